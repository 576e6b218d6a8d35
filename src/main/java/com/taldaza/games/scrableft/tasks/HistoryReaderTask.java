/*
 * Reads the scored-word history of one game off the UI thread and hands the list to the tile grid
 * fragment. HistoryDataFragment.readHistory counts the task up before executing it, and
 * onPostExecute counts it down in every case.
 */
package com.taldaza.games.scrableft.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.database.HistoryDao;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.ui.TileGridFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * To read History Database asynchronously
 */

public class HistoryReaderTask extends AsyncTask<GameModel, Void, ArrayList> {
	private TileGridFragment tileGridFragment; 
	private HistoryDao historyTable; 
	private WeakReference fragmentRef; //WeakReference garbage collected when needed
	private ArrayList history;

	public HistoryReaderTask(TileGridFragment tileGridFragment, HistoryDataFragment historyDataFragment) {
		this.tileGridFragment = tileGridFragment;
		fragmentRef = new WeakReference(historyDataFragment);
		historyTable = new HistoryDao();
	}
	
	@Override
	protected ArrayList doInBackground(GameModel... selectedGame) {
		if(selectedGame.length>0) {
			// Only the first game passed is read; with none, the history field keeps its prior
			// value and is returned.
			history = historyTable.getHistory(selectedGame[0].getGameId());
		} else {
			Log.e("HISTORY READER AsyncTask","AsynTask started but no data was provided!");
		}
		return history;
	}
	
	@Override
	protected void onPostExecute(ArrayList history) {
		if(ScrabLeftApp.DEBUG_MODE) { Log.d("HISTORY READER AsyncTask","History Table has been parsed!"); }
		// The result is delivered only while the starting data fragment is still reachable through
		// the weak reference.
		if(fragmentRef.get()!=null) {
			// When no grid was known at start, the main activity is asked for its current game
			// fragment; if there is still none, an error is logged instead.
			if(tileGridFragment==null) { tileGridFragment = ScrabLeftApp.getMainActivity().getGameFragment(); }
			if(tileGridFragment!=null) {
				//Reporting the result to the history list fragment
				if (history.size()==0) { Log.w("HISTORY READER AsyncTask","Returning empty HistoryList!"); }
				tileGridFragment.setHistory(history);
			} else { 
				Log.e("HISTORY READER AsyncTask","ERROR: no parent to initHistory!");
			}
		}
        ScrabLeftApp.decrementRunningTasks();
		super.onPostExecute(history);
	}

}
