package com.taldaza.games.scrableft.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Container for all the games, the open ones and the finished ones.
 */
public class CompleteGameSetModel extends ArrayList implements Parcelable, Serializable {

    /**
     * get, remove(int), add(int, Object), size, isEmpty, indexOf, iterator and clear are
     * overridden to work on games and finishedGames instead of the inherited ArrayList storage.
     */
    private boolean reverseOrder;
    /**
     * Highest id handed out so far. insertGame increments it before use, so new ids start at
     * lastRow + 1.
     */
    private long lastRow;
    private int sortMode;

    private ArrayList<GameModel> games;
    /**
     * This initializer runs before the Parcel constructor body, so there finishedGames is already
     * an empty list and is only cleared.
     */
    private ArrayList<GameModel> finishedGames = new ArrayList<>();
    public static final Parcelable.Creator CREATOR = new GameSetCreator();

    public CompleteGameSetModel() {
        sortMode = AppUtil.getIntPreference(R.string.prefKeySortGame);
        reverseOrder = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderGame);
        games = new ArrayList<>();
        finishedGames = new ArrayList<>();
    }

    public CompleteGameSetModel(Parcel in) {

        // games has no initializer, so it is always null here and a new list is created.
        if (games == null) games = new ArrayList<>();
        else games.clear();

        if (finishedGames == null) finishedGames = new ArrayList<>();
        else finishedGames.clear();


        // Extract the values we saved in 'writeToParcel'
        lastRow = in.readLong();

        // Read order must match writeToParcel exactly: lastRow, open count and games, finished
        // count and games, sortMode, reverseOrder.
        int gameCount = in.readInt();
        for (int i = 0; i < gameCount; i++) {
            games.add((GameModel) in.readSerializable());
        }

        int finishedCount = in.readInt();
        for (int i = 0; i < finishedCount; i++) {
            finishedGames.add((GameModel) in.readSerializable());
        }

        sortMode = in.readInt();
        // writeValue stored a boxed Boolean, so this cast relies on writeToParcel keeping
        // writeValue for this field.
        reverseOrder = (Boolean) in.readValue(null);
    }

    /**
     * Only stores the settings; the games are not re-sorted until sortGames is called.
     */
    public void setSortOrder(short newSortOrder, boolean newReverseOrder) {
        this.sortMode = newSortOrder;
        this.reverseOrder = newReverseOrder;
    }

    /**
     * Keeps the caller's list itself, so later changes through either reference are shared. Null
     * becomes an empty list.
     */
    public void setGames(ArrayList<GameModel> newGames) {
        if (newGames == null)
            this.games = new ArrayList<>();
        else this.games = newGames;
    }

    public void setLastRow(long newLastRow) {
       lastRow = newLastRow;
    }

    /**
     * Sets the number of tiles left of a game to the maximum for its language.
     * @param gameIndex position of the game
     * @return the new number of tiles left
     */
    private short generateSeed(int gameIndex) {
        // Resets tiles left to the language's full maximum; unlike insertGame, 14 is not
        // subtracted here.
        GameSettingModel currentLanguage = new GameSettingModel(games.get(gameIndex).getLanguage());
        games.get(gameIndex).setTilesLeft(currentLanguage.getMaxValue());
        return currentLanguage.getMaxValue();
    }

    public boolean sortGames() {
        // Returns false without sorting when there are no open games.
        if (games.isEmpty()) return false;
        else {
            Collections.sort(games, new GameModelComparator(this.sortMode, this.reverseOrder));
            return true;
        }
    }


    /**
     * Insert a new game in the ArrayList
     *
     * @param position the position at which to insert the new game
     * @param newGame  the game to insert
     */
    public void insertGame(int position, GameModel newGame) {
        // If this game is going to be inserted as the first, we want to adjust its number of tiles
        // according to the letter distribution of the corresponding game
        if (position == 0) {
            // Only a game inserted at the front is adjusted. Tiles left becomes the second entry
            // of that language's settings array minus 14, e.g. 100 gives 86.
            switch (newGame.getLanguage()) {
                case 0:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_ES)[1] - 14);
                    break;
                // Different games for the different languages
                case 1:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_EN)[1] - 14);
                    break;
                case 2:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_FR)[1] - 14);
                    break;
                case 3:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_IT)[1] - 14);
                    break;
                case 4:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_CA)[1] - 14);
                    break;
                case 5:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_DE)[1] - 14);
                    break;
                case 6:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_ES)[1] - 14);
                    break;
                case 7:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_EU)[1] - 14);
                    break;
                case 8:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_PT)[1] - 14);
                    break;
                case 9:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_NO)[1] - 14);
                    break;
                case 10:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_SE)[1] - 14);
                    break;
                case 11:
                    newGame.setTilesLeft(ScrabLeftApp.getMainActivity()
                            .getResources()
                            .getIntArray(R.array.settings_NL)[1] - 14);
                    break;
                // An unknown language only logs, and the game keeps the tiles left it already had.
                default:
                    Log.e("Complete GAME set", "Could not find a suitable language to set the number of tiles left");
                    break;
            }
        }
        // Incremented before assignment so each inserted game gets a new id, e.g. lastRow 7 gives
        // id 8.
        lastRow++;
        newGame.setGameId(lastRow);
        newGame.setLastPlayed(AppUtil.currentUnixTime());
        // An empty opponent name becomes the default player name followed by the id, e.g. "8" for
        // id 8.
        if (newGame.getOpponentName().length() == 0) {
            newGame.setOpponentName(ScrabLeftApp.getAppContext().getResources().getString(R.string.defaultPlayerName) +
                    String.valueOf(lastRow));
        }
        // Throws IndexOutOfBoundsException if position is below 0 or above size().
        games.add(position, newGame);
    }

    /**
     * Return a game by its position in the ArrayList
     *
     * @param index item position
     * @return the game if the index is within range, null otherwise
     */
    public GameModel getGame(int index) {
        // An out-of-range index yields null instead of an exception, and get(int) passes this on.
        return index < this.games.size() && index >= 0 ? games.get(index) : null;
    }

    @Override
    public Object get(int index) {
        return getGame(index);
    }

    public ArrayList<GameModel> getGames() {
        return games;
    }

    /**
     * Removes a game from the collection.
     * Marks the item as deleted and moves it to the finished games.
     *
     * @param toRemove position of the item to remove
     * @return the last finished game or null if there is none
     */
    public GameModel archiveGame(int toRemove) {
        // Every archived game is marked deleted and kept in finishedGames, so that its stored rows
        // are deleted too: a new game is stored as soon as it is opened or the app pauses.
        games.get(toRemove).markDeleted();
        finishedGames.add(games.get(toRemove));
        games.remove(toRemove);
        // Returns the last finished game, which is this one.
        return finishedGames.isEmpty() ? null : finishedGames.get(finishedGames.size() - 1);
    }

    @Override
    public Object remove(int position) {
        // List-style removal archives the game instead of discarding it.
        return archiveGame(position);
    }

    /**
     * Unlike archiveGame, this moves every open game regardless of isNew or the preference.
     */
    public void archiveAllGames() {
        for (GameModel game : games) {
            game.markDeleted();
            finishedGames.add(game);
        }
        games.clear();
    }

    public ArrayList<GameModel> getFinishedGames() {
        // Open games are appended to a copy of finishedGames, with duplicates skipped via
        // contains, so the set itself still holds only the finished ones.
        ArrayList<GameModel> result = new ArrayList<>(finishedGames);
        for (GameModel game : games) {
            if (!result.contains(game)) result.add(game);
        }
        return result;
    }

    public void resetGame(int position) {
        games.get(position).setEndOfGame(false);
        // generateSeed has already set tiles left; the returned value is stored again.
        games.get(position).setTilesLeft(generateSeed(position));
        games.get(position).setLetters(ScrabLeftApp.getAppContext().getString(R.string.etTilesDefault));
        games.get(position).setResetFlag(true);
    }

    @Override
    public boolean isEmpty() {
        return games.isEmpty();
    }

    @Override
    public int indexOf(Object object) {
        // A non-GameModel argument throws ClassCastException.
        return games.indexOf((GameModel) object);
    }

    @Override
    public int size() {
        return games.size();
    }

    // The inherited storage stays empty, so for-each runs over the open games as well.
    @Override
    public Iterator iterator() {
        return games.iterator();
    }

    @Override
    public void add(int location, Object object) {
        // Routed through insertGame so the id, timestamp and default name are applied.
        insertGame(location, (GameModel) object);
    }

    @Override
    public void clear() {
        // Discards both lists without archiving. lastRow is kept, so ids are not reused.
        games.clear();
        finishedGames.clear();
    }


    @Override
    public String toString() {
        String output = "[lastRow=" + String.valueOf(this.lastRow);
        if (!games.isEmpty()) {
            for (GameModel game : games) {
                output = output.concat(game.toString());
            }
        } else {
            output = output.concat("mGameList [-empty-]");
        }
        return output.concat("]");
    }

    // Basic methods required by the interface

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * And now the method which takes all the fields of the CompleteGameSet, and
     * writes them to a stream. This stream is a Parcel. The values that we write
     * from here need to be retrieved in the same order in the CompleteGameSet(Parcel)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor, so change both together. Each
        // game goes through Java serialization.
        dest.writeLong(this.lastRow);

        dest.writeInt(this.games.size());
        for (GameModel mGame : this.games) {
            dest.writeSerializable(mGame);
        }

        dest.writeInt(this.finishedGames.size());
        for (GameModel mFinishedGame : this.finishedGames) {
            dest.writeSerializable(mFinishedGame);
        }

        dest.writeInt(this.sortMode);
        dest.writeValue(this.reverseOrder);
    }

}
