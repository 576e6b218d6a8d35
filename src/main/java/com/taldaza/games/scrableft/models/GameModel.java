/*
 * Holds one game's record: its id, opponent, tiles left, language and sorting codes, reverse-order
 * choice, end-of-game state, letters and last-played time. Both constructors read the default
 * sorting and reverse order from the preference store through AppUtil. The setters keep a dirty
 * state: most of them set modifiedFlag only once newFlag has been cleared with setNew(false),
 * while setLetters and setEndOfGame always set it, and markDeleted clears it. toString relies on
 * describeValues to turn the numeric codes and the timestamp into readable labels.
 */
package com.taldaza.games.scrableft.models;

import android.util.Log;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.AppUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GameModel implements Serializable
{
    /**
     * Starts as Integer.MIN_VALUE widened to long; the three-argument constructor never assigns
     * gameId, so this initializer is what it keeps until setGameId runs.
     */
    private long gameId = Integer.MIN_VALUE;
    private String opponentName;
    private int tilesLeft;
    /**
     * Uses codes 0 to 11 as mapped in describeValues; the default constructor stores
     * Short.MIN_VALUE, which describeValues shows as "??" and logs as an error.
     */
    private short language;
    /**
     * Uses codes 2 alphabetical, 3 tiles left, 5 value and Short.MAX_VALUE smart order; any other
     * code is shown as "??".
     */
    private short sorting;
    private boolean reverseOrder;
    /**
     * Records that setReverseOrder was called at least once; isReverseOrderActive combines it with
     * a sorting of Short.MIN_VALUE.
     */
    private boolean reverseOrderSet;
    private boolean endOfGame;
    /**
     * Time in seconds, since describeValues multiplies it by 1000 to get the milliseconds that
     * SimpleDateFormat expects.
     */
    private long lastPlayed;
    private String letters;
    private boolean modifiedFlag;
    /**
     * Stays true while the game is unsaved, and while it does, setLanguage, setReverseOrder,
     * setOpponentName, setSorting and setTilesLeft leave modifiedFlag untouched.
     */
    private boolean newFlag;
    private boolean deletedFlag;
    private boolean resetFlag;

    //<editor-fold desc="Default constructor">
    public GameModel()
    {
        this.gameId = Integer.MIN_VALUE;
        this.opponentName = "Player ?";
        this.language = Short.MIN_VALUE;
        // The int preference is cast to short, so a new game follows the user's current
        // tile-ordering setting, and the explicit sorting argument has no effect.
        this.sorting = (short)AppUtil.getIntPreference(R.string.prefKeySortTile);
        this.reverseOrder = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile);
        this.reverseOrderSet = false;
        this.endOfGame = false;
        this.letters = "";
        this.modifiedFlag = false;
        this.newFlag = true;
        this.deletedFlag = false;
        this.resetFlag = false;
        this.lastPlayed = 0;
    }
    //</editor-fold>

    //<editor-fold desc="Constructor">
    /**
     * Constructeur pour créer un nouveau jeu.
     * @param opponentName  nom du joueur adverse
     * @param language      langue des tuiles
     * @param sorting       non utilisé ; l'ordre de tri vient des préférences
     */
    public GameModel(final String opponentName, final short language, final short sorting)
    {
        this.opponentName = opponentName;
        this.language = language;
        this.sorting = (short)AppUtil.getIntPreference(R.string.prefKeySortTile);
        this.reverseOrder = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile);
        this.reverseOrderSet = false;
        this.endOfGame = false;
        this.letters = "";
        this.modifiedFlag = false;
        this.newFlag = true;
        this.deletedFlag = false;
        this.resetFlag = false;
        // Stamps the game with the current time, whereas the default constructor leaves lastPlayed
        // at 0, which formats as the epoch.
        this.lastPlayed = AppUtil.currentUnixTime();
    }
    //</editor-fold>

    /**
     * Transforme les valeurs int ou short en chaîne de caractères.
     * @return  tableau des chaîne de caractères correspondant aux différentes valeurs
     */
    private String[] describeValues()
    {
        // Holds five labels in a fixed order (language, sorting, reverse order, mode, played),
        // which toString reads back by position.
        final String[] values = new String[5];
        final String lang;
        final String sorted;
        final String revers;
        final String ending;
        final String played;

        // Codes 0 to 11 follow the same numbering as the GameSettingModel constructor cases.
        switch (this.language)
        {
            case 0:
                lang = "spa";
                break;

            case 1:
                lang = "eng";
                break;

            case 2:
                lang = "fra";
                break;

            case 3:
                lang = "ita";
                break;

            case 4:
                lang = "cat";
                break;

            case 5:
                lang = "deu";
                break;

            case 6:
                lang = "glg";
                break;

            case 7:
                lang = "eus";
                break;

            case 8:
                lang = "por";
                break;

            case 9:
                lang = "nor";
                break;

            case 10:
                lang = "swe";
                break;

            case 11:
                lang = "nld";
                break;

            default:
                lang = "??";
                Log.e("GameModel", "Could not find a suitable language!");
                break;
        }
        switch (this.sorting)
        {
            case 2:         // Ordre alphabétique
                sorted = "Alpha";
                break;

            // Short.MAX_VALUE is the value TileComparator treats as its game-defined order.
            case Short.MAX_VALUE:     // Ordre alphabétique/lettres restantes
                sorted = "Smart";
                break;

            case 3:         // Lettres restantes
                sorted = "Left";
                break;

            case 5:         // Valeur des lettres
                sorted = "Value";
                break;

            default:
                sorted = "??";
                break;
        }
        revers = this.reverseOrder ? "YES" : "NO";
        ending = this.endOfGame ? "EoG" : "Std";
        if (ScrabLeftApp.DEBUG_MODE)
            Log.d("GameModel", "mLastPlayed = " + String.valueOf(this.lastPlayed));
        // Converts seconds to milliseconds (for example, 1 becomes 1000) and formats the result in
        // the JVM's default time zone with the French locale.
        played = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).format(this.lastPlayed * 1000);

        values[0] = lang;
        values[1] = sorted;
        values[2] = revers;
        values[3] = ending;
        values[4] = played;

        return values;
    }

    public void setLanguage(final short value)
    {
        this.language = value;
        // Changes made before the game is saved do not count as modifications; only after
        // setNew(false) do they set modifiedFlag.
        if (!this.newFlag)
            this.modifiedFlag = true;
    }

    public void setEndOfGame(final boolean value)
    {
        this.endOfGame = value;
        // Unlike most other setters, this one sets modifiedFlag even while newFlag is true, and so
        // does setLetters.
        this.modifiedFlag = true;
    }

    public void setReverseOrder(final boolean value)
    {
        this.reverseOrder = value;
        this.reverseOrderSet = true;
        if (!this.newFlag)
            this.modifiedFlag = true;
    }

    public void setResetFlag(final boolean value)
    {
        this.resetFlag = value;
    }

    public void setOpponentName(final String value)
    {
        this.opponentName = value;
        if (!this.newFlag)
            this.modifiedFlag = true;
    }

    public void setLetters(final String value)
    {
        this.letters = value;
        this.modifiedFlag = true;
    }

    public void setLastPlayed(final long value)
    {
        // Leaves modifiedFlag unchanged, so updating the timestamp alone never marks the game as
        // modified.
        this.lastPlayed = value;
    }

    public void setGameId(final long value)
    {
        this.gameId = value;
        // Setting an id also sets newFlag to true again, so later setters stop marking
        // modifications until setNew(false) is called.
        this.newFlag = true;
    }

    public void setSorting(final short value)
    {
        this.sorting = value;
        if (!this.newFlag)
            this.modifiedFlag = true;
    }

    public void setTilesLeft(final int value)
    {
        this.tilesLeft = value;
        if (!this.newFlag)
            this.modifiedFlag = true;
    }

    public void setNew(final boolean value)
    {
        this.newFlag = value;
    }

    public long getGameId()
    {
        return gameId;
    }

    public String getOpponentName()
    {
        return opponentName;
    }

    public boolean isEndOfGame()
    {
        return endOfGame;
    }

    public String getLetters()
    {
        return letters;
    }

    public short getLanguage()
    {
        return language;
    }

    public short getSorting()
    {
        return sorting;
    }

    public boolean isReverseOrder()
    {
        return this.reverseOrder;
    }

    public boolean isReverseOrderActive()
    {
        // Returns true when reverseOrder is set, or when setReverseOrder was called while sorting
        // is Short.MIN_VALUE; for example, with sorting at Short.MIN_VALUE, setReverseOrder(false)
        // still makes this true.
        return (this.reverseOrderSet && this.sorting == Short.MIN_VALUE) || this.reverseOrder;
    }

    public int getTilesLeft()
    {
        return tilesLeft;
    }

    public boolean hasNoTilesLeft()
    {
        // No constructor assigns tilesLeft, so it starts at 0 and a fresh game reports true here
        // until setTilesLeft is called.
        return this.tilesLeft == 0;
    }

    public long getLastPlayed()
    {
        return lastPlayed;
    }

    public boolean isModified()
    {
        return this.modifiedFlag;
    }

    public boolean isNew()
    {
        return this.newFlag;
    }

    public boolean isDeleted()
    {
        return this.deletedFlag;
    }

    public void markDeleted()
    {
        this.deletedFlag = true;
        // Clears modifiedFlag, so a deleted game is no longer reported as modified.
        this.modifiedFlag = false;
    }

    public boolean isResetFlag()
    {
        return this.resetFlag;
    }

    @Override
    public String toString()
    {
        final String[] values = describeValues();

        // Starts with the platform line separator so that each game begins on its own line when a
        // list of games is logged.
        String str = String.format("%n");

        str += "[num=" + this.gameId + ", ";
        str += "opponent=" + this.opponentName + ", ";
        str += "left=" + this.tilesLeft + ", ";
        str += "lang=" + values[0] + ", ";
        str += "sorting=" + values[1] + ", ";
        str += "rev_order=" + values[2] + ", ";
        str += "mode=" + values[3] + ", ";
        str += "Played=" + values[4] + ", ";
        str += "Modified=" + (this.modifiedFlag ? "YES" : "NO") + ", ";
        str += "New=" + (this.newFlag ? "YES" : "NO") + ", ";
        str += "Deleted=" + (this.deletedFlag ? "YES" : "NO") + ", ";
        str += "ResetFlag=" + (this.resetFlag ? "YES" : "NO") + "]";

        return str;
    }
}
