package com.taldaza.games.scrableft.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Class to contain all Column information for the "Game Table" of the SQLite database
 */
public class GameTable implements BaseColumns {

	/** Kind of enum defining DB columns static access names */
    public final static String columns[] = {
		GameTable._ID,							// ID | Primary Key
		"OpponentName",							// OpponentName | 35 (Characters)
		"Lang",									// Lang | tinyint
		"TilesLeft",							// TilesLeft | tinyint
		"SortOption",							// SortOption | tinyint
		"SortReverse",							// SortReverse | tinyint
		"GridMode",								// GridMode | tinyint (true/false)
        "LastWord",                             // LastWord | String
        "IsReset",                              // true/false | tinyint
        "LastPlayed BIGINT"                     // Time-Date checkpoint of last play | bigint
    };
    /**
     * The same array as columns, not a copy; a change to one shows in the other.
     */
    public final static String projection[] = columns;

	
	/**
	 * Creates the &quot;TB_Games&quot; SQLite Table if it doesn't exist.
	 */
	static void createTable(SQLiteDatabase db) {
		// Column order must match the indices read in GameDao.readGame. columns[9] already carries
		// its type, so it is appended without one.
		db.execSQL("CREATE TABLE IF NOT EXISTS TB_Games"
						+ " (" + GameTable._ID + " INTEGER PRIMARY KEY"
                        + ", " + GameTable.columns[1] + " varchar(35) NOT NULL"
						+ ", " + GameTable.columns[2] + " tinyint NOT NULL"
						+ ", " + GameTable.columns[3] + " TINYINT"
						+ ", " + GameTable.columns[4] + " TINYINT"
						+ ", " + GameTable.columns[5] + " TINYINT"
						+ ", " + GameTable.columns[6] + " TINYINT"
                        + ", " + GameTable.columns[7] + " VARCHAR(15)"
                        + ", " + GameTable.columns[8] + " TINYINT"
                        + ", " + GameTable.columns[9]
						+ ");");
	}
	
	/**
	 * Static and shared by all calls; every run sets it, in the try or in the catch, before it is
	 * read.
	 */
	private static boolean upgradeSucceeded;

	/**
	 * Creates the &quot;TB_Games&quot; SQLite Table if missing, else adds the LastPlayed column to it.
	 * Lets know in the written log if the upgrade was OK or not.
	 */
	static boolean upgradeTable(SQLiteDatabase db) {
		
		// The table change runs inside a transaction; endTransaction rolls it back unless
		// setTransactionSuccessful was reached.
		db.beginTransaction();
		try {
			// Scan existing tables for TB_Games:
	    	Cursor data = db.query("sqlite_master", new String[] {"name"}, "type=? AND name=?",
                    new String[] {"table", "TB_Games"}, null, null, null);
	    	data.moveToFirst();
	    	// A count of 0 means TB_Games is absent. Any existing table is taken to lack
	    	// LastPlayed; if it already has it, ALTER TABLE throws and false is returned.
	    	int tables = data.getCount();
	    	data.close();
	    	if (tables == 0)
				// no TB_Games table found; re-create it:
			    db.execSQL("CREATE TABLE IF NOT EXISTS TB_Games"
                            + " (" + GameTable._ID + " INTEGER PRIMARY KEY"
                            + ", " + GameTable.columns[1] + " varchar(35) NOT NULL"
                            + ", " + GameTable.columns[2] + " tinyint NOT NULL"
                            + ", " + GameTable.columns[3] + " TINYINT"
                            + ", " + GameTable.columns[4] + " TINYINT"
                            + ", " + GameTable.columns[5] + " TINYINT"
                            + ", " + GameTable.columns[6] + " TINYINT"
                            + ", " + GameTable.columns[7] + " VARCHAR(15)"
                            + ", " + GameTable.columns[8] + " TINYINT"
                            + ", " + GameTable.columns[9]
                            + ");"
			    );
			else {
            	// add the last played column:
                db.execSQL("ALTER TABLE TB_Games ADD COLUMN " + GameTable.columns[9] + ";");
			}
            db.setTransactionSuccessful();
			upgradeSucceeded = true;
            
		} catch (Exception ex){
        	Log.e("GameSQLData", "onUpgrade failed! Exception thrown:" + ex.toString());
			upgradeSucceeded = false;
        } finally {
        	db.endTransaction();
            // Success is logged only here; failures are logged in the catch.
            if (upgradeSucceeded)
            	Log.d("GameSQLData", "Table TB_Games successfully upgraded!");
        }
		
		return upgradeSucceeded;
	}
 
}
