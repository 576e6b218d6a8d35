/*
 * Defines the per-game tile table and its DDL. Each row holds one letter of one game, how many of
 * it are left, its maximum count and its point value.
 */
package com.taldaza.games.scrableft.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TileColumns implements BaseColumns {

	/*============================= Data Members ============================*/

	public static final String TABLE_NAME = "TB_Tiles";
	public static final String GAME_NUM = "GameNum";
	public static final String LETTER = "Letter";
	public static final String LEFT = "Left";
	public static final String MAX_VALUE = "Max";
	public static final String VALUE = "Value";

	/**
	 * TileDAO.readTile reads by position and the user sort orders by 1-based column number, so
	 * reordering this array changes both.
	 */
	public static final String[] columns = new String[] {
			_ID, 
			GAME_NUM,
			LETTER,
			LEFT,
			MAX_VALUE,
			VALUE
	};

	public static final String[] defaultProjection = columns;

	/*============================= Public Methods ==========================*/

	static void createTable(final SQLiteDatabase database) {
		database.execSQL("CREATE TABLE IF NOT EXISTS "+
				TABLE_NAME +" ("+
				_ID +" INTEGER PRIMARY KEY, "+
				GAME_NUM +" tinyint not null, "+
				LETTER +" varchar(3) not null, "+
				LEFT +" tinyint not null, "+
				MAX_VALUE +" tinyint not null, "+
				VALUE +" tinyint not null, "+
				"FOREIGN KEY ("+ GAME_NUM +") REFERENCES "+
				"TB_Games("+
				_ID +"), "+
				"UNIQUE ("+ GAME_NUM +", "+
				LETTER +") ON CONFLICT REPLACE);");
	}	
}
