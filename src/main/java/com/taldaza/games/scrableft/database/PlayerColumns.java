/*
 * Defines the players table and its DDL: an auto-assigned row id, the name as typed, an
 * upper-cased copy of it that must be unique, and a small integer frequency.
 */
package com.taldaza.games.scrableft.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PlayerColumns implements BaseColumns {

	/*============================= Data Members ============================*/

	public static final String TABLE_NAME = "TB_Players";
	public static final String NAME = "Name";
	public static final String RAW_NAME = "RawName";
	public static final String FREQUENCY = "Frequency";

	/**
	 * PlayerDAO reads cursor columns by position, so this order (id, name, raw name, frequency)
	 * must match its getString(1), getString(2) and getShort(3) calls.
	 */
	public static final String[] columns = new String[] {
			_ID, 
			NAME,
			RAW_NAME,
			FREQUENCY
	};

	public static final String[] defaultProjection = columns;

	/*============================= Public Methods ==========================*/

	static void createTable(final SQLiteDatabase database) {
		database.execSQL("CREATE TABLE IF NOT EXISTS "+
				TABLE_NAME + " (" +
				_ID +" INTEGER PRIMARY KEY, "+
				NAME +" varchar(35) not null, " +
				RAW_NAME +" varchar(35) not null UNIQUE, " +
				FREQUENCY +" tinyint not null" +
				");");
	}
}
