/*
 * Creates and upgrades the app's SQLite file and keeps one writable handle in a static field that
 * every instance shares. The constructor opens that handle once. Opening it lets SQLiteOpenHelper
 * run onCreate on a fresh file, or onUpgrade when the stored version is below DATABASE_VERSION.
 * openDatabase then hands the handle out after a trial empty transaction, and closeDatabase closes
 * it, after which openDatabase opens it again. The table classes supply the DDL, and this class
 * decides when each runs.
 */
package com.taldaza.games.scrableft.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.taldaza.games.scrableft.ScrabLeftApp;

public class DatabaseHelper extends SQLiteOpenHelper {

	/*============================ Constructor ==============================*/

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The handle is static, so only the first instance opens it; later instances reuse
		// whatever handle is stored, open or closed.
		if(writableDb == null)
			writableDb = getWritableDatabase();
	}

	/*============================= Data Members ============================*/

	private static final String DATABASE_NAME = "mdb.db";
	/**
	 * Raising this number makes the next open call onUpgrade, passing the version stored in the
	 * file as oldVersion.
	 */
	private static final int DATABASE_VERSION = 2;
	private static boolean transactionSuccessful = false;
	private static SQLiteDatabase writableDb = null;

	/*============================= Public Methods ==========================*/

	public synchronized SQLiteDatabase openDatabase() {
		transactionSuccessful = false;
		// A handle closed by closeDatabase is opened again.
		if(!writableDb.isOpen())
			writableDb = getWritableDatabase();
		// An empty transaction is begun and ended as a check that the handle takes writes; if
		// setTransactionSuccessful throws, the error is logged and null is returned instead of the
		// handle.
		writableDb.beginTransaction();
		try {
			writableDb.setTransactionSuccessful();
			transactionSuccessful = true;

		} catch(Exception e) {
			transactionSuccessful = false;
			Log.e("SQL Open Helper", "Could not open Database!");
			Log.e("SQL Open Helper", "Opening database threw the following exception: "+e.toString());
		} finally {
			writableDb.endTransaction();
		}
		return (transactionSuccessful)? writableDb : null;
	}

	public void closeDatabase() {
		transactionSuccessful = false;
		writableDb.beginTransaction();
		try {
			writableDb.setTransactionSuccessful();
			transactionSuccessful = true;

		} catch(Exception e) {
			transactionSuccessful = false;
			Log.e("SQL Open Helper", "Could not open Database!");
			Log.e("SQL Open Helper", "Opening database threw the following exception: "+e.toString());
		} finally {
			writableDb.endTransaction();
		}
		// The static handle is closed itself, whichever instance opened it.
		while(writableDb.isOpen())
			writableDb.close();
	}

	@Override
    public void onCreate (SQLiteDatabase database) {
		// SQLiteOpenHelper calls this only when the file has no schema yet, from inside
		// getWritableDatabase, so the static field is set here before the constructor assigns the
		// same handle.
		writableDb = database;
		GameTable.createTable(writableDb);
		TileColumns.createTable(writableDb);
		PlayerColumns.createTable(writableDb);
		HistoryTable.createTable(writableDb);
	}

	@Override
	public void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {
		if(database.isReadOnly())
			Log.e("SQL Open Helper", "DB is read only!");

		Log.w("SQL Open Helper", "Calling onUpgrade for SQL Helper");
		transactionSuccessful = false;

		if(newVersion >= oldVersion) {
			// Only a file at version 1 has an upgrade step, which changes the games table; any
			// other stored version is logged as unknown.
			switch(oldVersion) {
				case 1:
					GameTable.upgradeTable(database);
					if(ScrabLeftApp.DEBUG_MODE)
						Log.d("SQL Open Helper","Upgrading from DB_"+oldVersion+" to DB_"+newVersion+".");
					break;

				default:
					Log.e("SQL Open Helper","Database version unknown!");
					break;
			}
		}
		else
			Log.e("SQL Open Helper","Downgrade not supported!");

		if(transactionSuccessful) {
			transactionSuccessful = false;
			database.beginTransaction();

			try {
				database.setVersion(DATABASE_VERSION);
				database.setTransactionSuccessful();
				transactionSuccessful = true;
			} catch (Exception e) {
				Log.e("GameSQLData","onUpgrade failed! Exception thrown:"+e.toString());
				transactionSuccessful = false;
			} finally{
				database.endTransaction();
				if(transactionSuccessful)
					Log.d("SQL Open Helper", "Database "+ DATABASE_NAME +" successfully upgraded to version "+String.valueOf(DATABASE_VERSION)+"!");
			}
		}
	}
}
