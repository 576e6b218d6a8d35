/*
 * Loads, seeds, inserts and deletes tile rows for a game on the shared database. populateTiles
 * fills a game from a language's string-array resource. loadTiles reads a game's tiles in the
 * order picked by a sort code; for the user code, sortOrder builds that order from saved
 * preferences. compactTable rebuilds the whole table once row ids grow past a threshold. The
 * cursor, values and inserted fields are reused by each call rather than passed.
 */
package com.taldaza.games.scrableft.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.models.TileModel;

import java.util.ArrayList;

public class TileDAO {

	/*=========================== Data Members ==============================*/

	/* Tile sort orders */
	private static final int SORTED_ALPHABETICALLY = 2;
	private static final int SORTED_BY_AVAILABLE = 3;
	private static final int SORTED_BY_MAX_VALUE = 4;
	private static final int SORTED_BY_VALUE = 5;
	/**
	 * Smart sort picks its own column and direction from the number of tiles left; see loadTiles.
	 */
	private static final int SORTED_SMART = Short.MAX_VALUE;
	private static final int SORTED_BY_USER = Short.MIN_VALUE;

	/* Game languages */
	private static final int game_ES = 0;
	private static final int game_EN = 1;
	private static final int game_FR = 2;
	private static final int game_IT = 3;
	private static final int game_CA = 4;
	private static final int game_DE = 5;
	private static final int game_EU = 7;
	private static final int game_PT = 8;
	private static final int game_NO = 9;
	private static final int game_SE = 10;
	private static final int game_NL = 11;

	private SQLiteDatabase database = ScrabLeftApp.getDatabase();
	private Cursor cursor;
	private ContentValues values;
	private boolean inserted;


	/*============================== Methods ================================*/

	private TileModel readTile(Cursor cursor) {
		// Columns are read by position in defaultProjection order, and the row's _id goes into
		// rank.
		TileModel tile = new TileModel();

		tile.setGameId(cursor.getInt(1));
		tile.setLetter(cursor.getString(2));
		tile.setLeft(cursor.getInt(3));
		tile.setMaxValue(cursor.getShort(4));
		tile.setValue(cursor.getShort(5));
		tile.setRank(cursor.getInt(0));

		return tile;
	}

	private String sortOrder() {
		int key = AppUtil.getIntPreference(R.string.prefKeySortTile);
		boolean reversed = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile);

		// An integer in ORDER BY sorts by that 1-based result column, so key 4 with reversed set
		// gives "4 DESC", which sorts by Left from highest down; a key outside 0 to 7 gives null,
		// so no ORDER BY is applied.
		return (key >= 0 && key <= 7)?
				String.valueOf( (key == SORTED_BY_USER)? TileColumns.LETTER:key ) 
				+
				((reversed)? " DESC":"" ) 
				:
					null;
	}

	public ArrayList loadTiles(long id, int sortOrder, boolean reverseOrder, int tilesLeft) {
		boolean revOrder = reverseOrder;
		String order = null;

		switch(sortOrder) {
		case SORTED_ALPHABETICALLY:
			order = TileColumns.LETTER;
			break;
		case SORTED_BY_AVAILABLE:
			order = TileColumns.LEFT;
			break;
		case SORTED_BY_MAX_VALUE:
			order = TileColumns.MAX_VALUE;
			break;
		case SORTED_BY_VALUE:
			order = TileColumns.VALUE;
			break;
		case SORTED_SMART:
			// With more than 20 tiles left the list is alphabetical; with 20 or fewer it is by
			// count left, highest first, and the caller's reverse flag is ignored either way.
			if(tilesLeft > 20) {
				revOrder = false;
				order = TileColumns.LETTER;
			} else {
				order = TileColumns.LEFT;
				revOrder = true;
			}
			break;
		case SORTED_BY_USER:
			// The preference's reverse flag is already in this text.
			order = sortOrder();
			revOrder = false;
			break;
		}

		// A sort code not in the switch leaves order null, and the query then has no ORDER BY.
		if(order != null)
			order = order + (revOrder? " DESC" : "");

		ArrayList<TileModel> pendingList = new ArrayList<TileModel>();

		cursor = database.query(
				TileColumns.TABLE_NAME, 
				TileColumns.defaultProjection, 
				TileColumns.GAME_NUM +"="+ id, 
				null, 
				null, 
				null, 
				order);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			pendingList.add(readTile(cursor));
			cursor.moveToNext();
		}
		cursor.close();

		return pendingList;
	}
	
	public void compactTable() {
		cursor = database.query(
				TileColumns.TABLE_NAME,
				new String[] {TileColumns._ID},
				null, null, null, null, "_id DESC LIMIT 1");
		
		// The orderBy text carries its own LIMIT, so this reads only the largest _id; once that
		// passes 500000 the table is rebuilt, and the re-inserted rows take ids from 1 upward.
		if(cursor.moveToFirst()) {
			if(cursor.getInt(0) > 500000) {
				Cursor allTiles = database.query(
						TileColumns.TABLE_NAME,
						TileColumns.defaultProjection,
						null, null, null, null, null);
				// All rows are read before the drop, and the rebuild is one transaction, so a
				// failure leaves the old table as it was.
				ArrayList<TileModel> rows = new ArrayList<TileModel>();
				allTiles.moveToFirst();
				while (!allTiles.isAfterLast()) {
					rows.add(readTile(allTiles));
					allTiles.moveToNext();
				}
				allTiles.close();
				database.beginTransaction();
				try {
					database.execSQL("DROP TABLE IF EXISTS "+ TileColumns.TABLE_NAME +";");
					TileColumns.createTable(database);

					for (TileModel tile : rows)
						// Re-inserted rows get new ids; the old _ID read into rank is not written
						// back. A failed insertTile rolls back the whole rebuild.
						insertTile(tile.getGameId(), tile);
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			}
		} else {
			Log.w("TileDAO", "Table "+ TileColumns.TABLE_NAME +" is empty!");
		}
		cursor.close();
	}

	public void deleteTilesForGame(long gameId) {

		// GameNum is compared with the id as quoted text; the column's integer affinity converts
		// that text to a number before comparing, so the game's rows still match.
		int rows =  database.delete(
				TileColumns.TABLE_NAME,
				TileColumns.GAME_NUM +" ='"+ String.valueOf(gameId) +"'", 
				null);

		if (ScrabLeftApp.DEBUG_MODE)
			Log.d("TileDAO","Deleted "+ rows +" lines in table `" +
					TileColumns.TABLE_NAME +
					"` with game ID ="+ String.valueOf(gameId));
	}

	public void populateTiles(long gameId, int language, boolean overwrite) {
		int arrayId;

		if(overwrite) {
			// With overwrite set, the game's old tiles are removed first; without it, letters
			// already present are still replaced one by one through the table's ON CONFLICT
			// REPLACE, and letters missing from the new set stay.
			deleteTilesForGame(gameId);
		}

		switch(language) {
		case game_ES:
		case 6: /* also uses the Spanish letter set */
			arrayId = R.array.letters_ES;
			break;
		case game_EN:
			arrayId = R.array.letters_EN;
			break;
		case game_FR:
			arrayId = R.array.letters_FR;
			break;
		case game_IT:
			arrayId = R.array.letters_IT;
			break;
		case game_CA:
			arrayId = R.array.letters_CA;
			break;
		case game_DE:
			arrayId = R.array.letters_DE;
			break;
		case game_EU:
			arrayId = R.array.letters_EU;
			break;
		case game_PT:
			arrayId = R.array.letters_PT;
			break;
		case game_NO:
			arrayId = R.array.letters_NO;
			break;
		case game_SE:
			arrayId = R.array.letters_SE;
			break;
		case game_NL:
			arrayId = R.array.letters_NL;
			break;
		default:
			arrayId = 0;
			break;
		}

		String[] letters = ScrabLeftApp.getAppContext().getResources().getStringArray(arrayId);

		for(String letter : letters) {
			// Each entry is "letter count value" separated by single spaces; for "A 12 1" the row
			// gets Letter A, Max 12, Left 12 and Value 1, so a new game starts with every tile
			// left.
			String[] value = letter.trim().split(" ");
			ContentValues values = new ContentValues();
			values.put(TileColumns.GAME_NUM, gameId);
			values.put(TileColumns.LETTER, value[0]);
			values.put(TileColumns.MAX_VALUE, value[1]);
			values.put(TileColumns.LEFT, value[1]);
			values.put(TileColumns.VALUE, value[2]);
			database.insert(TileColumns.TABLE_NAME,
					null,
					values);	
		}
	}

	public boolean insertTile(long gameId, TileModel tile) {
		inserted = false;
		values = new ContentValues();

		values.put(TileColumns.GAME_NUM, gameId);
		values.put(TileColumns.LETTER, tile.getLetter());
		values.put(TileColumns.LEFT, tile.getLeft());
		values.put(TileColumns.MAX_VALUE, tile.getMaxValue());
		values.put(TileColumns.VALUE, tile.getValue());

		database.beginTransaction();
		try {
			database.insertOrThrow(TileColumns.TABLE_NAME, null, values);
			database.setTransactionSuccessful();
			inserted = true;
		} catch(Exception e) {
			// Errors from insertOrThrow are caught and logged here, so callers learn of a failure
			// only through the false result.
			Log.e("TileDAO", "CATCH error: "+e.toString());
		} finally {
			database.endTransaction();
		}

		return inserted;
	}
}
