package com.taldaza.games.scrableft.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.database.GameDao;
import com.taldaza.games.scrableft.database.HistoryDao;

import java.lang.ref.WeakReference;

/**
 * To delete a game's lines in the History table asynchronously
 */
class HistoryCleanerTask extends AsyncTask<Long, Void, Boolean> {
	private HistoryDao historyTable;
	private GameDao gameTable;
	private WeakReference fragmentRef; //WeakReference garbage collected when needed

	public HistoryCleanerTask(HistoryDataFragment historyDataFragment) {
		historyTable = new HistoryDao();
		gameTable = new GameDao();
		fragmentRef = new WeakReference(historyDataFragment);
	}

    /** Deletes the history lines of the given game */
	@Override
	protected Boolean doInBackground(Long... gameId) {
		// Only the first id is used; calling with no argument throws
		// ArrayIndexOutOfBoundsException.
		return historyTable.deleteGameHistory(gameId[0]);
	}
	
	@Override
	protected void onPostExecute(Boolean reportResult) {
		// The result is only logged, and only in debug mode.
		if(ScrabLeftApp.DEBUG_MODE) { 
			if (reportResult) {
				Log.d("HISTORY CLEANER AsyncTask","Lines have been deleted in History Table!"); 
			} else {
				Log.w("HISTORY CLEANER AsyncTask","No data updated!");
			}
		}
		// saveHistory counted this task when it started it.
		ScrabLeftApp.decrementRunningTasks();
		super.onPostExecute(reportResult);
	}

}
