package com.taldaza.games.scrableft.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.models.ScoredWordModel;

import java.util.ArrayList;

/**
 * SQLite db access object for History table.
 */
public class HistoryDao {


    private SQLiteDatabase database;
    private ContentValues values;
    private Cursor cursor;
    private ArrayList results;

    private boolean ok;


    /**
     * No argument Constructor for creating db data access object.
     */
    public HistoryDao() {
        this.database = ScrabLeftApp.getDatabase();
    }

    private ScoredWordModel readEntry(Cursor cursor) {
        ScoredWordModel entry = new ScoredWordModel();

        // column 0 holds the row id, which is not needed:
        entry.setId(cursor.getInt(1));
        entry.setName(cursor.getString(3));
        entry.setCount(cursor.getInt(2));
        // Entries read back are inactive, so HistoryWriterTask does not insert them again if they
        // are handed back unchanged.
        entry.setActive(false);

        return entry;
    }

    /**
     * Runs a query on the SQL database.
     *
     * @param gameId the unique identifier (ID) for the game.
     * @return entries List retrieved from rows of table &quot;TB_History&quot; of SQLite database.
     */
    public ArrayList getHistory(long gameId) {
        // A fresh list on each call, so lists returned earlier are not changed by later reads.
        results = new ArrayList<ScoredWordModel>();

        // Filter results WHERE "GameID" row contains given ID:
        String selection = HistoryTable.columns[1] + "=" + gameId;

        // How you want the results sorted in the resulting Cursor:
        String sortOrder =
                HistoryTable.columns[2] + " ASC";

        // Query TB_History
        cursor = database.query(
                "TB_History",   // The table to query
                HistoryTable.projection,   // The columns to return
                selection,          // The columns for the WHERE clause
                null,                        // The values for the WHERE clause
                null,       // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        // walk the Cursor and parse its values into the resulting ArrayList
        if (cursor.moveToFirst()) {
            // Rows come ordered by Position, ascending.
            while (!cursor.isAfterLast()) {
                results.add(readEntry(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return results;
    }

    /**
     * Rebuilds the history table once its highest row id exceeds the row guard value.
     */
    public void trimHistory() {

        // Query TB_History
        cursor = database.query(
                "TB_History",   // The table to query
                new String[]{HistoryTable.columns[0]}, // read only the ID column to save CPU & memory
                null,                   // The columns for the WHERE clause
                null,                   // The values for the WHERE clause
                null,            // don't group the rows
                null,                   // don't filter by row groups
                HistoryTable.columns[0] + " DESC LIMIT 1" // The sort order
        );

        if (cursor.moveToFirst()) {
            // The highest _id is compared, not the row count: 600 rows whose latest id is above
            // 500000 still trigger a rebuild.
            int latestHistoryRowId = cursor.getInt(0);

            if (latestHistoryRowId > HistoryTable.MAX_ROW_COUNT) {
                // read all entries, drop and re-create the table, then re-add them
                Cursor oldHistory = database.query(
                        "TB_History",
                        HistoryTable.projection,
                        null,   // The columns for the WHERE clause
                        null,                        // The values for the WHERE clause
                        null,            // don't group the rows
                        null,                   // don't filter by row groups
                        null               // The sort order
                );
                // Re-inserted rows get fresh ids counting up from 1 in the new table, which brings
                // the highest id back down; the old ids are not copied.
                // All rows are read before the drop, and the rebuild is one transaction, so a
                // failure leaves the old table as it was.
                ArrayList<ScoredWordModel> entries = new ArrayList<>();
                oldHistory.moveToFirst();
                while (!oldHistory.isAfterLast()) {
                    entries.add(readEntry(oldHistory));
                    oldHistory.moveToNext();
                }
                oldHistory.close();
                database.beginTransaction();
                try {
                    // empty the table:
                    database.execSQL("DROP TABLE IF EXISTS TB_History;");
                    // re-create the table:
                    HistoryTable.createTable(database);

                    // A failed insertEntry rolls back the whole rebuild.
                    for (ScoredWordModel entry : entries)
                        insertEntry(entry);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } else {
            // No entries to retrieve from TB_History:
            if (ScrabLeftApp.DEBUG_MODE)
                Log.w("HistoryDAO", "Table TB_History is empty!");
        }

        // The id cursor is closed on both paths, after any rebuild is done.
        cursor.close();
    }

    /**
     * Inserts an entry to the SQL database.
     *
     * @param entry the data (ScoredWord Model) to be persisted to a SQL DataBase row
     * @return true of successfully added
     */
    public boolean insertEntry(ScoredWordModel entry) {

        ok = false;
        values = new ContentValues();
        // GameID comes from the entry's id, Position from its count and Word from its name.
        values.put(HistoryTable.columns[1], entry.getId());
        values.put(HistoryTable.columns[2], entry.getCount());
        values.put(HistoryTable.columns[3], entry.getName());

        // endTransaction in the finally block rolls the insert back when insertOrThrow threw.
        database.beginTransaction();
        try {
            // A row with the same GameID and Position is replaced through the table's ON CONFLICT
            // REPLACE, so writing a position again overwrites its word instead of failing.
            this.database.insertOrThrow(
                    "TB_History",
                    null,
                    this.values
            );
            this.database.setTransactionSuccessful();
            ok = true;
        } catch (Exception err) {
            Log.e("HistoryDAO", "CATCH error: " + err.toString());
        } finally {
            database.endTransaction();
        }

        return ok;
    }

    /**
     * method for deleting all history data for a game in the SQL database.
     *
     * @param gameId the unique identifier (ID) for the game
     * @return true if at least one row was deleted
     */
    public boolean deleteGameHistory(long gameId) {

        // deleted ends true when at least one row was deleted and false when none matched.
        boolean deleted = true;
        // Define 'where' part of query.
        String deleteParams = "GameID =?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(gameId)};

        int count = database.delete("TB_History", deleteParams, selectionArgs);
        if (ScrabLeftApp.DEBUG_MODE)
            Log.d("HistoryDAO", "Deleted "+ count + " lines in table `TB_History` with game ID =" + String.valueOf(gameId));


        if (count == 0)
            deleted = false;

        return deleted;
    }
    /**
     * method for deleting 1 history data for a game in the SQL database.
     *
     * @param entry a ScoredWord object (containing gameid + board position) to delete a persisted entry for
     * @return true if at least one row was deleted
     */
    public boolean deleteEntry(ScoredWordModel entry) {
        boolean deleted = true;
        // Define 'where' part of query.
        String deleteParams = "GameID =? AND " + HistoryTable.columns[2] + "=?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(entry.getId()), String.valueOf(entry.getCount())};

        int count = database.delete("TB_History", deleteParams, selectionArgs);
        if (ScrabLeftApp.DEBUG_MODE)
            Log.d("HistoryDAO", "Deleted "+ count + " lines in table `TB_History` with game ID =" + String.valueOf(entry.getId()));


        if (count == 0)
            deleted = false;

        return deleted;
    }


}
