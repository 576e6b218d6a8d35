package com.taldaza.games.scrableft.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * Gathers all the tiles for a given pairing, in a single set.
 */
public class CompleteTileSetModel extends ArrayList implements Parcelable, Serializable {

    private boolean reverseOrder;
    private boolean endOfGameMode;
    /**
     * In standard mode, one TileModel per letter with its left count. In end-of-game mode, a "+"
     * entry followed by one reference per remaining tile, with the same object repeated.
     */
    private ArrayList<TileModel> tiles;
    /**
     * Per-letter snapshot used in end-of-game mode; getTiles returns it instead of tiles then.
     */
    private ArrayList<TileModel> allTiles;
    private short sortMode;
    private int language;
    /**
     * Sum of left counts. Callers compare it with 14 to switch modes.
     */
    private int tileCount;

    public static final Parcelable.Creator CREATOR = new CompleteTileSetModelCreator();

    /**
     * Creates a CompleteTileSetModel and initialize the tiles list
     */
    public CompleteTileSetModel() {
        sortMode = (short) AppUtil.getIntPreference(R.string.prefKeySortTile);
        reverseOrder = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile);
        tiles = new ArrayList<>();
        allTiles = new ArrayList<>();
    }

    public CompleteTileSetModel(int language, short sortMode, boolean reverseOrder) {
        this.sortMode = sortMode;
        this.reverseOrder = reverseOrder;
        this.language = language;
        this.tiles = new ArrayList<>();
        allTiles = new ArrayList<>();
    }

    public CompleteTileSetModel(int language, short sortMode, boolean reverseOrder, long gameId) {
        this.sortMode = sortMode;
        this.reverseOrder = reverseOrder;
        this.language = language;
        this.tiles = new ArrayList<>();
        allTiles = new ArrayList<>();
        initTiles(gameId);
    }

    public CompleteTileSetModel(Parcel in) {

        // No field has an initializer, so both lists start null here.
        if (tiles == null) tiles = new ArrayList<>();
        else tiles.clear();

        if (allTiles == null) allTiles = new ArrayList<>();

        // Extract the values we saved in 'writeToParcel'
        this.language = in.readInt();
        // Read order matches writeToParcel: language, endOfGameMode, tileCount, sortMode,
        // reverseOrder, tiles, allTiles.
        this.endOfGameMode = (Boolean) in.readValue(null);
        this.tileCount = in.readInt();
        // sortMode was written as a boxed Short and this cast unboxes it, so the field must stay
        // short on both sides.
        this.sortMode = (short) in.readValue(null);
        this.reverseOrder = (boolean) in.readValue(null);
        int entryCount = in.readInt();
        for (int i = 0; i < entryCount; i++) {
            tiles.add((TileModel) in.readSerializable());
        }

        int allTileCount = in.readInt();
        for (int i = 0; i < allTileCount; i++) {
            allTiles.add((TileModel) in.readSerializable());
        }
    }

    /**
     * Initializes the list of tiles
     *
     * @param gameId the id of the game currently played (becomes the parent for all the tiles)
     * @return the amount of tiles processed
     */
    private int initTiles(long gameId) {

        int letters = R.array.letters_ES;

        // Only tiles is reset; allTiles is left for the caller to clear.
        tiles.clear();

        tileCount = 0;

        switch (language) {
            case 0:
                letters = R.array.letters_ES;
                break;
            case 1:
                letters = R.array.letters_EN;
                break;
            case 2:
                letters = R.array.letters_FR;
                break;
            case 3:
                letters = R.array.letters_IT;
                break;
            case 4:
                letters = R.array.letters_CA;
                break;
            case 5:
                letters = R.array.letters_DE;
                break;
            case 6:
                letters = R.array.letters_ES;
                break;
            case 7:
                letters = R.array.letters_EU;
                break;
            case 8:
                letters = R.array.letters_PT;
                break;
            case 9:
                letters = R.array.letters_NO;
                break;
            case 10:
                letters = R.array.letters_SE;
                break;
            case 11:
                letters = R.array.letters_NL;
                break;
            default:
                Log.e("CompleteTileSetModel", "WRONG language for this game:" + String.valueOf(language));
                // Resource id 0 makes getStringArray below throw Resources.NotFoundException.
                letters = 0;
                break;
        }

        String[] allLetters = ScrabLeftApp.getAppContext().getResources().getStringArray(letters);

        // Initialize  the collection of tiles which will be displayed when the app starts-up
        for (short i = 0; i < allLetters.length; i++) {
            // Each entry holds the letter, the number of tiles and the value
            String[] nextTile = allLetters[i].trim().split(" ");
            // An entry such as "E 12 1" creates tile E with both counts 12 and value 1, and adds
            // 12 to tileCount. A double space makes Short.valueOf throw NumberFormatException.
            tiles.add(new TileModel(nextTile[0], gameId, Short.valueOf(nextTile[1]),
                    Short.valueOf(nextTile[1]), Short.valueOf(nextTile[2])));
            // Set the initial rank (position in the initial list)
            tiles.get(i).setRank(i);
            tileCount += Short.valueOf(nextTile[1]);

            if (ScrabLeftApp.DEBUG_MODE)
                Log.d("CompleteTileSetModel", "Adding letter '" + nextTile[0] + "' " + nextTile[1] + " times; " +
                        String.valueOf(tileCount) + " tiles found so far.");
        }

        // Sorts with the finished tileCount, which TileComparator receives.
        applySort();
        if (ScrabLeftApp.DEBUG_MODE)
            Log.d("CompleteTileSetModel", "initTiles found " + String.valueOf(tileCount) + " tiles in this game.");

        return tileCount;
    }

    /**
     * Takes the newly updated string of letters, and updates the tile set
     * by subtracting those letters from tiles in the given collection.
     */
    private void decrementTiles(ArrayList<TileModel> tileArray, String[] newChosenLetters) {
        // The string is already split in individual letters

        for (String letter : newChosenLetters) {
            // Each letter decrements only the first matching tile, ignoring case. tileCount is not
            // updated here; callers run recountTiles.
            for (TileModel tile : tileArray) {
                // Empty strings, which split("") can produce, are skipped.
                if (letter.length() == 0) break;
                else if (letter.equalsIgnoreCase(tile.getLetter())) {
                    tile.setLeft((short) (tile.getLeft() - 1));
                    break;
                }
            }
        }
    }

    private void incrementTiles(String[] takenLetters) {
        for (String takenLetter : takenLetters) {
            for (TileModel tile : tiles) {
                // Case-insensitive, like decrementTiles. Every tile with that letter is raised up
                // to its maximum, and tileCount follows directly.
                if (tile.getLetter().equalsIgnoreCase(takenLetter)) {
                    // Return the tiles to the pile up until the starting number of tiles.
                    if (tile.getLeft() < tile.getMaxValue()) {
                        tile.setLeft(tile.getLeft() + 1);
                        tileCount++;
                    }
                }
            }
        }
    }

    private void addBackTiles(String[] takenLetters) {
        for (String takenLetter : takenLetters) {
            for (TileModel originalTile : allTiles) {
                // Each returned letter raises its allTiles entry up to its maximum and appends
                // that same object to tiles, keeping one reference per tile.
                if (originalTile.getLetter().equalsIgnoreCase(takenLetter)) {
                    // Return the tiles to the pile up until the starting number of tiles.
                    if (originalTile.getLeft() < originalTile.getMaxValue()) {
                        originalTile.setLeft(originalTile.getLeft() + 1);
                        tiles.add(originalTile);
                        tileCount++;
                    }
                }
            }
        }
        // Leaves end-of-game mode if the count now exceeds 14.
        resetToFullSet();
    }

    /**
     * Returns false when the tile is already at its maximum; tileCount is then unchanged.
     */
    private boolean incrementTileAt(int index) {
        boolean retVal = false;
        if (tiles.get(index).getLeft() < tiles.get(index).getMaxValue()) {
            tiles.get(index).setLeft(tiles.get(index).getLeft() + 1);
            retVal = true;
            tileCount++;
        }
        return retVal;
    }

    private boolean takeTileFromAll(int index, boolean isRealIndex) {
        // If we are given the index of the corresponding tile in ALL sets, process
        // if we have to figure that out, we get it from standard tiles set
        int realIndex = isRealIndex ? index : allTiles.indexOf(tiles.get(index));

        // A tiles index is mapped through indexOf, which finds the allTiles entry because tiles
        // holds references to those same objects.
        TileModel reStored = allTiles.get(realIndex);
        boolean redrawIcons = false;

        if (reStored.getLeft() < reStored.getMaxValue()) {
            reStored.setLeft(reStored.getLeft() + 1);
            tiles.add(reStored);
            // Alphabetical sort keeps the new reference next to the other copies of its letter.
            sortTiles(2, false);
            tileCount++;
            // May switch back to standard mode if more than 14 tiles are now left.
            resetToFullSet();
            redrawIcons = true;
        }
        return redrawIcons;
    }

    /**
     * Splits a string into single letters, keeping each '/' together with the two characters
     * that follow it.
     *
     * @param updatedTiles the letters to split
     * @return the split letters
     */
    private String[] splitLetters(String updatedTiles) {
        // For example, "A/LLB" gives "A", "/LL", "B". Each '/' must be followed by two characters,
        // or charAt throws StringIndexOutOfBoundsException.
        ArrayList<String> letters = new ArrayList<>();
        if (updatedTiles.contains(AppUtil.separator)) {
            for (int letterIndex = 0; letterIndex < updatedTiles.length(); letterIndex++) {
                if (updatedTiles.charAt(letterIndex) != '/')
                    letters.add(String.valueOf(updatedTiles.charAt(letterIndex)));
                else {
                    String longTile = String.valueOf(updatedTiles.charAt(letterIndex)) +
                            String.valueOf(updatedTiles.charAt(letterIndex + 1)) +
                            String.valueOf(updatedTiles.charAt(letterIndex + 2));
                    letters.add(longTile);
                    letterIndex = letterIndex + 2;
                }
            }
            return letters.toArray(new String[letters.size()]);
        } else {
            // It's safe to just split at each individual character
            return updatedTiles.split("");
        }
    }

    /**
     * In end-of-game mode, tiles repeats each letter once per remaining tile, so the sum comes
     * from allTiles. A letter with 3 left would count 9 if summed over tiles.
     */
    private void recountTiles() {
        tileCount = 0;
        if (!endOfGameMode)
            for (TileModel tile : tiles) {
                tileCount = tileCount + tile.getLeft();
            }
        else
            for (TileModel originalTile : allTiles) {
                tileCount = tileCount + originalTile.getLeft();
            }
    }

    /**
     * Only the first call copies tiles, sorted by mode 3, into allTiles; later calls rebuild from
     * that snapshot. A with 2 left and B with 1 give "+" plus two A and one B references.
     */
    private void rebuildRack() {
        if (!endOfGameMode) {
            sortTiles(3, false);
            allTiles.clear();
            allTiles.addAll(tiles);
            endOfGameMode = true;
        }
        tiles.clear();
        tiles.add(new TileModel("+", -1));
        for (TileModel originalTile : allTiles) {
            // Letters with nothing left are omitted from the rack.
            if (originalTile.getLeft() != 0) {
                for (short i = 0; i < originalTile.getLeft(); i++) {
                    tiles.add(originalTile);
                }
            }
        }
    }

    /**
     * @return the labels of the language, the sort order, the ascending order and the
     * distribution mode.
     */
    private String[] getSettingLabels() {
        // These labels are only used by toString; unmatched values show "??".
        String languageLabel = "??";
        switch (language) {
            case 0:
                languageLabel = "spa";
                break;
            case 1:
                languageLabel = "eng";
                break;
            case 2:
                languageLabel = "fra";
                break;
            case 3:
                languageLabel = "ita";
                break;
            case 4:
                languageLabel = "cat";
                break;
            case 5:
                languageLabel = "deu";
                break;
            case 6:
                languageLabel = "glg";
                break;
            case 7:
                languageLabel = "eus";
                break;
            case 8:
                languageLabel = "por";
                break;
            case 9:
                languageLabel = "nor";
                break;
            case 10:
                languageLabel = "swe";
                break;
            case 11:
                languageLabel = "nld";
                break;
            default:
                Log.e("CompleteTileSetModel", "Could not find a suitable language!");
                break;
        }

        String sortLabel = "??";
        switch (sortMode) {
            case 0:
                sortLabel = "ID";
                break;
            case 2:
                sortLabel = "Alpha";
                break;
            case 3:
                sortLabel = "Left";
                break;
            case 5:
                sortLabel = "Value";
                break;
            case Short.MAX_VALUE:
                sortLabel = "Smart";
                break;
        }
        String orderLabel = "ASC";
        if (reverseOrder) orderLabel = "DESC";
        String modeLabel = "Std";
        if (endOfGameMode) modeLabel = "EoG";
        return new String[]{languageLabel, sortLabel, orderLabel, modeLabel};
    }

    private void resetToFullSet() {
        // Only above 14 does it return to standard mode with one entry per letter. At 14 or fewer
        // nothing changes.
        if (tileCount > 14) {
            endOfGameMode = false;
            tiles.clear();
            tiles.addAll(allTiles);
            applySort();
        }
    }

    /**
     * For example, 20 tiles left gives 6 and 10 gives 0.
     */
    public int getExcessTiles() {
        // If there are 14 tiles left you can end the pairing, ergo excess tiles should be 0
        return tileCount - 14 < 0 ? 0 : tileCount - 14;
    }

    /**
     * Works out the index of a tile (given its string value) from the complete set of tiles.
     *
     * @param tileValue the string value of the tile for which we want to find the index of
     * @return the index of the tile in the complete set
     */
    public int indexOfTile(String tileValue) {
        // tileValue must be present in allTiles, or get throws IndexOutOfBoundsException. The
        // match is case-sensitive.
        int index = 0;
        while (!allTiles.get(index).getLetter().equals(tileValue)) index++;
        return index;
    }

    public int startGame(boolean playNow, long pairId) {
        // Short.MIN_VALUE marks an undefined sort mode
        if (sortMode == Short.MIN_VALUE) {
            sortMode = (short) AppUtil.getIntPreference(R.string.prefKeySortTile);
            reverseOrder = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile);
        }
        // The preference may also hold the sentinel, so 2, the alphabetical mode, is the final
        // fallback.
        if (sortMode == Short.MIN_VALUE) {
            sortMode = 2;
        }
        // Rebuilds from resources when asked, when leaving end-of-game mode, or when nothing is
        // loaded. Otherwise every tile is refilled to its maximum.
        if (playNow || endOfGameMode || this.tiles.isEmpty()) {
            initTiles(pairId);
        } else {
            // Refill the existing set of tiles
            for (TileModel tile : tiles) {
                tile.setLeft(tile.getMaxValue());
            }
        }
        endOfGameMode = false;
        // Drops the end-of-game snapshot so the mode flag and allTiles are reset together.
        allTiles.clear();
        sortTiles(sortMode, reverseOrder);
        // Returns the recounted total, not the value initTiles produced.
        recountTiles();
        return tileCount;
    }

    public TileModel getTile(int index) {
        return tiles.get(index);
    }

    public ArrayList<TileModel> getTiles() {
        // Callers get the per-letter list in end-of-game mode, but getTile, get and size still
        // index tiles.
        return endOfGameMode ? allTiles : tiles;
    }

    /**
     * An empty list is ignored. Otherwise the caller's list is kept by reference, and the rack
     * switches to end-of-game layout at 14 or fewer tiles.
     */
    public void setTiles(ArrayList<TileModel> newTiles) {
        if (!newTiles.isEmpty()) {
            tiles = newTiles;
            recountTiles();
            if (tileCount <= 14) {
                rebuildRack();
            }
        }
    }

    /**
     * Stores settings without re-sorting or reloading tiles for the new language.
     */
    public void setSettings(short lang, short sort, boolean reverse) {
        this.language = lang;
        this.sortMode = sort;
        this.reverseOrder = reverse;
        recountTiles();
    }

    /**
     * Increments a TileModel by a single digit in the collections.
     * @param index the position of the TileModel to take
     * @return true if a tile was taken, otherwise it is safe to assume we are out of tiles
     */
    public boolean takeTile(int index, boolean isRealIndex) {
        // isRealIndex only matters in end-of-game mode.
        return endOfGameMode ? takeTileFromAll(index, isRealIndex) : incrementTileAt(index);
    }

    /**
     * Order the stored tiles (kept in memory) in the desired order.
     * The use of these constants prompts the corresponding comparator to be used.
     *
     * @param orderOption the order type by which the stored order should be sorted.
     * @param reversed true if the elements should be sorted in reverse order.
     */
    public void sortTiles(int orderOption, boolean reversed) {
        if (!tiles.isEmpty()) {
            // tileCount is passed to the comparator, so the order can depend on how many tiles are
            // left.
            Collections.sort(tiles, new TileComparator(orderOption, reversed, tileCount));
        }
    }

    /**
     * Returns the boolean indicating if the letters we are displaying are the ones used
     * at the END of the game (including the '+') or if it is in standard mode.
     *
     * @return true if the letters being displayed are the ones used in the ending sequence of this game.
     */
    public boolean isEndOfGameMode() {
        return endOfGameMode;
    }

    /**
     * Takes the updated list of letters picked, removes them from the tiles and sorts them.
     *
     * @param newDisplayedTiles the letters in the rack as indicated by the user
     * @return true if the game is in end-of-game mode, otherwise false.
     */
    public boolean takeLetters(String newDisplayedTiles) {
        // Steps are: split, sort the letters, sort tiles alphabetically, then decrement the active
        // list. In end-of-game mode the rack is rebuilt from the updated allTiles.
        String[] newTiles = splitLetters(newDisplayedTiles);
        Arrays.sort(newTiles);
        sortTiles(2, false);
        if (!endOfGameMode) {
            decrementTiles(tiles, newTiles);
        } else {
            decrementTiles(allTiles, newTiles);
            rebuildRack();
        }
        recountTiles();
        if (tileCount <= 14 && !endOfGameMode) {
            // Switch to the end-of-game rack once few tiles are left
            rebuildRack();
        }
        // tiles is already in ascending alphabetical order (mode 2) from above, so a re-sort is
        // only needed when the chosen mode or direction differs.
        if (!endOfGameMode && (sortMode == Short.MAX_VALUE && tileCount <= 20 || sortMode != 2 || reverseOrder)) {
            applySort();
        }
        return endOfGameMode;
    }

    /**
     * Returns the chosen letters and adds the same number
     * of returned letters back to the tile collection, to restore the tile collection to a previous state.
     *
     * @param newDisplayedTiles a String to be split into each of its elements
     * @return true if the game is in end-of-game mode, otherwise false.
     */
    public boolean returnLetters(String newDisplayedTiles) {
        String[] newTiles = splitLetters(newDisplayedTiles);
        Arrays.sort(newTiles);
        sortTiles(2, false);
        if (endOfGameMode) {
            addBackTiles(newTiles);
        } else {
            incrementTiles(newTiles);
        }

        // The alphabetical order set above is kept only when it is the chosen order.
        if (!endOfGameMode && (sortMode != 2 || reverseOrder)) {
            applySort();
        }

        return endOfGameMode;
    }

    /**
     * Empties the tiles
     */
    @Override
    public void clear() {
        // tileCount and endOfGameMode are left as they are.
        tiles.clear();
        allTiles.clear();
    }


    public void applySort() {
        if (!tiles.isEmpty()) {
            Collections.sort(tiles, new TileComparator(sortMode, reverseOrder, tileCount));
        }
    }

    @Override
    public Object get(int index) {
        return getTile(index);
    }

    @Override
    public boolean isEmpty() {
        return tiles.isEmpty();
    }

    @Override
    public int size() {
        return tiles.size();
    }

    // The inherited storage stays empty, so for-each runs over the tiles as well.
    @Override
    public Iterator iterator() {
        return tiles.iterator();
    }

    /**
     * Handy method to track the tiles loading flow
     */
    @Override
    public String toString() {

        String[] settingsLabels = getSettingLabels();

        String output = "[count=" + String.valueOf(tileCount) + ", ";
        output = output.concat("Mode=" + settingsLabels[3] + ", ");
        output = output.concat("Lang=" + settingsLabels[0] + ", ");
        output = output.concat("Sort=" + settingsLabels[1] + ", ");
        output = output.concat("Order=" + settingsLabels[2] + ", ");
        if (!tiles.isEmpty()) {
            for (TileModel tile : tiles) {
                output = output.concat(tile.toString());
            }
        }
        return output + "]";
    }

    // Basic methods required by the interface

    // Empty method required by the interface
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * And now the method which takes all the fields of the Model, and writes them to a stream.
     * This stream is a Parcel. The values that we write from here need to
     * be retrieved in the same order in the CompleteTileSetModel(Parcel) constructor
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor. sortMode and the booleans use
        // writeValue, so their boxed types must match the casts there.
        dest.writeInt(this.language);
        dest.writeValue(this.endOfGameMode);
        dest.writeInt(this.tileCount);
        dest.writeValue(this.sortMode);
        dest.writeValue(this.reverseOrder);
        dest.writeInt(this.tiles.size());
        for (TileModel tile : this.tiles) {
            dest.writeSerializable(tile);
        }
        dest.writeInt(this.allTiles.size());
        for (TileModel originalTile : this.allTiles) {
            dest.writeSerializable(originalTile);
        }
    }
}
