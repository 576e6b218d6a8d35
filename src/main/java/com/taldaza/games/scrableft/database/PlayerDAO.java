/*
 * Reads and writes player rows on the shared database from ScrabLeftApp. Deletes, updates and the
 * uniqueness check all match on the upper-cased raw name, so names that differ only in case count
 * as one player. loadPlayers returns players with the most frequent first.
 */
package com.taldaza.games.scrableft.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.models.WordModel;

import java.util.ArrayList;
import java.util.Locale;

public class PlayerDAO {

	/*=========================== Data Members ==============================*/

	private SQLiteDatabase database = null;
	private Cursor cursor;
	private ContentValues values;
	private boolean inserted;


	/*============================ Constructor ==============================*/

	public PlayerDAO() {
		database = ScrabLeftApp.getDatabase();
	}

	/*============================ Public Methods ===========================*/

	public ArrayList loadPlayers() {
		ArrayList<WordModel> pendingList = new ArrayList<WordModel>();

		// DISTINCT with GROUP BY RawName gives one row per raw name, which the UNIQUE constraint
		// already ensures, sorted by Frequency from highest down.
		cursor = database.query(true, PlayerColumns.TABLE_NAME, 
				PlayerColumns.defaultProjection,
				null, null, PlayerColumns.RAW_NAME, null, 
				PlayerColumns.FREQUENCY +" DESC", null);

		cursor.moveToFirst();
		if(cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				pendingList.add(new WordModel(cursor.getString(1), 
						cursor.getString(2), cursor.getShort(3), false));

				cursor.moveToNext();
			}
		}
		cursor.close();

		return pendingList;
	}

	public boolean deletePlayer(String name) {

		// Raw names are stored upper case
		int rows =  database.delete(
				PlayerColumns.TABLE_NAME,
				PlayerColumns.RAW_NAME +" =?", 
				new String[] {name.toUpperCase(Locale.US)});

		if (ScrabLeftApp.DEBUG_MODE)
			Log.d("PlayerDAO","Deleted "+ rows +" lines in table `" +
					PlayerColumns.TABLE_NAME +"`");

		// True when at least one row matched; with RawName unique, that is zero or one row.
		return (!(rows == 0));
	}

	public boolean addPlayer(String name, int frequency) {
		inserted = false;

		values = new ContentValues();
		values.put(PlayerColumns.NAME, name);
		values.put(PlayerColumns.RAW_NAME, name.toUpperCase(Locale.US));
		values.put(PlayerColumns.FREQUENCY, frequency);

		try {
			// insertOrThrow raises on the UNIQUE RawName constraint, so adding "bob" after "Bob"
			// (both stored as "BOB") logs the error and returns false.
			database.insertOrThrow(PlayerColumns.TABLE_NAME, null, values);
			inserted = true;
		} catch(Exception e) {
			Log.e("PlayerDAO", "CATCH error: "+e.toString());
		}

		return inserted;
	}

	public boolean updateFrequency(String name, int frequency) {

		values = new ContentValues();
		values.put(PlayerColumns.FREQUENCY, frequency);

		// The name is upper-cased, as RAW_NAME stores it.
		int rows = database.update(PlayerColumns.TABLE_NAME, values, 
				PlayerColumns.RAW_NAME +"=?", new String[] {name.toUpperCase(Locale.US)});
		// False when no player has that name.
		return (rows == 1);
	}
}
