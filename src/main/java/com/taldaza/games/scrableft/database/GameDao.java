package com.taldaza.games.scrableft.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.models.GameModel;

import java.util.ArrayList;

/**
 * SQLite db access object for Game table.
 */
public class GameDao {

    private SQLiteDatabase database;
    private ContentValues values;
    /**
     * Every query method assigns this shared field and closes it before returning, so one instance
     * is not meant to run queries from several threads at once.
     */
    private Cursor cursor;

    /** db access object for Tiles table */
    private TileDAO tileDao;

    /** db access object for History table */
    private HistoryDao historyDao;

    /** Flag which state indicates if the last insert was a success */
    private boolean insertSucceeded;


    /**
     * No argument Constructor for creating db data access object.
     */
    public GameDao() {
        // The tile and history DAOs are built here because insertGame populates tiles and
        // deleteGame removes tiles and history.
        this.database = ScrabLeftApp.getDatabase();
        this.tileDao = new TileDAO();
        this.historyDao = new HistoryDao();
    }


    private GameModel readGame(Cursor cursor) {
        // Indices follow GameTable.columns: the reset flag is column 8 and LastPlayed is column 9.
        final int IS_RESET_INDEX = 8;
        GameModel gameMetaData = new GameModel();
        // The id goes through getInt, so it is read as a 32-bit value before being widened to
        // long.
        gameMetaData.setGameId(cursor.getInt(0));
        gameMetaData.setOpponentName(cursor.getString(1));
        gameMetaData.setLanguage(cursor.getShort(2));
        gameMetaData.setTilesLeft(cursor.getInt(3));

        gameMetaData.setSorting(cursor.getShort(4));
        // Only 1 counts as true for these flags; any other stored value reads as false.
        gameMetaData.setReverseOrder(cursor.getInt(5) == 1);
        gameMetaData.setEndOfGame(cursor.getInt(6) == 1);
        gameMetaData.setLetters(cursor.getString(7));
        gameMetaData.setLastPlayed(cursor.getInt(9));

        gameMetaData.setResetFlag(cursor.getInt(IS_RESET_INDEX) != 0); // Flag field for resets; non-zero for "true"
        gameMetaData.setNew(false); // not new - not just created

        return gameMetaData;
    }

    /**
     * Method to parse SharedPrefs and get user choosen order for query data
     *
     * @return SQL ORDER BY expression based on last used pref. setting for that
     */
    private String buildSortClause() {
        int sortOption = AppUtil.getIntPreference(R.string.prefKeySortGame);
        boolean sortReverse = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderGame);
        String orderBy = null;

        // safety check to not pass wrong data to query:
        if (sortOption > 0 && sortOption <= 9) {
            // build the order by clause with sorting parameters read from SharedPrefs:
            orderBy = new StringBuilder()
                    .append(sortOption == Short.MIN_VALUE ? GameTable.columns[1] : sortOption)
                    .append(sortReverse ? " DESC" : "").toString();
        }
        // Null when the stored option is outside 1 to 9, which leaves the query unsorted; SQLite
        // has no column position 0.
        // Otherwise the number is used as an ORDER BY column position, e.g. option 2 with reverse
        // gives "2 DESC", sorting by the second projected column, OpponentName, descending.
        return orderBy;
    }

    /**
     * method for inserting a game header and its properties to the db
     *
     * @param gameData a GameModel object to persist to db
     * @return the new row id, Long.MIN_VALUE if the insert failed
     */
    public long insertGame(GameModel gameData) {

        // Reset on every call; the finally block reads it so tiles are populated only after a
        // successful insert.
        insertSucceeded = false;
        long newRowId = Long.MIN_VALUE;

        // insert a row in the Game table for that game:
        this.values = new ContentValues();
        // The model's own id is written to _id, so inserting an id that already exists throws, is
        // caught below, and Long.MIN_VALUE is returned.
        this.values.put(GameTable.columns[0], gameData.getGameId());
        this.values.put(GameTable.columns[1], gameData.getOpponentName());
        this.values.put(GameTable.columns[2], gameData.getLanguage());
        this.values.put(GameTable.columns[3], gameData.getTilesLeft());
        this.values.put(GameTable.columns[4], gameData.getSorting());
        this.values.put(GameTable.columns[5], gameData.isReverseOrder());
        // Written here as 1 or 0, while updateGame passes the boolean itself.
        this.values.put(GameTable.columns[6], gameData.hasNoTilesLeft() ?
                1 : 0);
        this.values.put(GameTable.columns[7], gameData.getLetters());
        // Named directly because columns[9] holds the name together with its type for the table
        // definition.
        this.values.put("LastPlayed", gameData.getLastPlayed());
        this.values.put(GameTable.columns[8], gameData.isResetFlag());

        try {
            // insertOrThrow throws on a failed insert instead of returning -1, which is what
            // leaves insertSucceeded false.
            newRowId = database.insertOrThrow("TB_Games", null, values);

            insertSucceeded = true;
        } catch (Exception err) {
            Log.e("GameDAO", "CATCH error: " + err.toString());
        } finally {
            // if game was saved properly to database, populate its tiles:
            if (insertSucceeded)
                this.tileDao.populateTiles(newRowId, gameData.getLanguage(), false);
        }
        return newRowId;
    }

    /**
     * Read a single game from the SQL database and returns it.
     *
     * @param gameid the Game ID numerically casted to address row in Game table
     * @return the game's retrieved header information under a GameModel object, null if not found
     */
    public GameModel getGame(long gameid) {
        GameModel gameData = null;

        // The id is inlined as a quoted literal; the integer type of the _id column lets it still
        // match the stored integer.
        cursor = database.query(
                "TB_Games",   // The table to query
                GameTable.projection,   // The columns to return
                GameTable.columns[0] + "='" + gameid + "'",   // The columns for the WHERE clause
                null,           // The values for the WHERE clause
                null,            // don't group the rows
                null,                   // don't filter by row groups
                null       // The sort order
        );
        // Null when no row matches; the writer tasks take that as a sign the game was erased and
        // skip their writes.
        if (cursor.moveToFirst()) {
            gameData = readGame(cursor);
        }
        cursor.close();

        return gameData;
    }

    /**
     * Runs a query on the SQL database.
     *
     * @return the game List retrieved from all rows of &quot;TB_Games&quot; table of SQLite database.
     */
    public ArrayList getAllGames() {
        String sortOrder = buildSortClause();

        // Build a Cursor object and run the query:
        cursor = database.query(
                "TB_Games",   // The table to query
                GameTable.projection,   // The columns to return
                null,          // The columns for the WHERE clause
                null,                        // The values for the WHERE clause
                null,            // don't group the rows
                null,                   // don't filter by row groups
                sortOrder       // The sort order
        );
        // walk the Cursor and parse in ArrayList structure to be returned to caller:
        cursor.moveToFirst();
        ArrayList result = new ArrayList<GameModel>();

        // On an empty table isAfterLast is already true, so an empty list is returned.
        while (!cursor.isAfterLast()) {
            result.add(readGame(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * Method to delete a game from the database.
     * Deletes the tiles and the history belonging to it as well.
     *
     * @param gameId the unique identifier (ID) for the game to destroy.
     * @return the number of rows AFFECTED by the delete operation
     */
    public int deleteGame(long gameId) {

        // Tiles and history go before the game row they refer to, so no rows are left pointing at
        // a deleted game.
        this.tileDao.deleteTilesForGame(gameId);
        this.historyDao.deleteGameHistory(gameId);

        // Define 'where' part of query.
        String deleteParams = "_id=?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(gameId)};

        // 0 when no game has that id.
        int count = database.delete("TB_Games", deleteParams, selectionArgs);
        if (ScrabLeftApp.DEBUG_MODE)
            Log.d("GameDAO", "Deleted " + count + " games/lines in table `TB_Games` with game ID =" + String.valueOf(gameId));

        return count;
    }

    /**
     * Update a game header in the SQL database, using the passed in {@link GameModel} class instance.
     *
     * @param gameData game (saved) data to be written to db.
     * @return the number of rows AFFECTED by the update operation.
     */
    public int updateGame(GameModel gameData) {
        int count;

        this.values = new ContentValues();
        this.values.put(GameTable.columns[1], gameData.getOpponentName());
        this.values.put(GameTable.columns[2], gameData.getLanguage());
        this.values.put(GameTable.columns[3], gameData.getTilesLeft());
        this.values.put(GameTable.columns[4], gameData.getSorting());
        this.values.put(GameTable.columns[5], gameData.isReverseOrder());
        this.values.put(GameTable.columns[6], gameData.hasNoTilesLeft());
        this.values.put(GameTable.columns[7], gameData.getLetters());
        this.values.put("LastPlayed", gameData.getLastPlayed());
        this.values.put(GameTable.columns[8], gameData.isResetFlag());

        // Which row to update, based on the ID
        String selection = "_id=?";
        // The id only selects the row; _id is not among the updated values and never changes here.
        String gameID = String.valueOf(gameData.getGameId());
        String[] selectionArgs = {gameID};

        // 0 when no game has that id, e.g. one that was never inserted.
        count = database.update(
                "TB_Games",
                this.values,
                selection,
                selectionArgs);

        return count;
    }


    /**
     * Retrieves the highest game ID from the database & returns it.
     *
     * @return value retrieved from database, 0 if there is no game.
     */
    public long getLastGameId() {

        // How you want the results sorted in the resulting Cursor:
        String sortOrder = GameTable.columns[0] + " DESC";

        // 1st Call read from TB_Games
        cursor = database.query(
                "TB_Games",   // The table to query
                new String[]{GameTable.columns[0]}, // read only the ID column to save CPU & memory
                null,                   // The columns for the WHERE clause
                null,               // The values for the WHERE clause
                null,            // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        // Read and set the parsed value
        long result = 0L;
        // With ids sorted descending the first row holds the highest; an empty table leaves 0.
        if (cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        cursor.close();

        return result;
    }

}
