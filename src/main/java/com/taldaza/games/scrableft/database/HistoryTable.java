package com.taldaza.games.scrableft.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Class to contain all Column information for the "History Table" of the SQLite database
 */
public class HistoryTable implements BaseColumns {


	/** Kind of enum defining DB columns static access names */
	public final static String columns[] = {
            HistoryTable._ID,
            "GameID", // integer
            "Position", // tinyint
            "Word" // varchar(15)
    };
    /**
     * The same array as columns, not a copy; a change to one shows in the other.
     */
    public final static String projection[] = columns;


	
	/**
	 * Creates the &quot;TB_History&quot; SQLite Table if it doesn't exist.
	 */
	static void createTable(SQLiteDatabase db) {
		// Rows are unique per GameID and Position. ON CONFLICT REPLACE removes the older row, so
		// each replacement takes a new, higher _id; that is why ids can outgrow the row count and
		// trimHistory checks the highest id.
		db.execSQL("CREATE TABLE IF NOT EXISTS TB_History (" +
                HistoryTable._ID + " INTEGER PRIMARY KEY" +
                ", " + HistoryTable.columns[1] + " integer" +
                ", " + HistoryTable.columns[2] + " tinyint" +
                ", " + HistoryTable.columns[3] + " varchar(15)" +
                ", FOREIGN KEY (" + HistoryTable.columns[1] + ") " +
                "REFERENCES TB_Games(" + GameTable._ID + ")" +
                ", UNIQUE (" + HistoryTable.columns[1] +", "+ HistoryTable.columns[2] +", "+ HistoryTable.columns[1] +
                ") ON CONFLICT REPLACE" +
                ");"
		);
	}

	/**
	 * Row guard value of the history table. Once the highest row id exceeds it, the table is rebuilt.
	 */
	final static int MAX_ROW_COUNT = 500000;

}
