/*
 * Loads every game and the highest game id from the database off the UI thread, then hands the set
 * to the game list fragment on the UI thread. GameDataFragment.readGames counts the task up before
 * executing it, and onPostExecute counts it down whether or not a result is delivered.
 */
package com.taldaza.games.scrableft.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.database.GameDao;
import com.taldaza.games.scrableft.models.CompleteGameSetModel;
import com.taldaza.games.scrableft.ui.GameListFragment;

import java.lang.ref.WeakReference;

/**
 * To read Game Table asynchronously
 */
public class GameReaderTask extends AsyncTask<Void, Void, CompleteGameSetModel> {
	private GameListFragment gameListFragment;
	private GameDao gameTable; 
	/**
	 * Weak link to the data fragment that started the task; once it has been collected, the result
	 * is dropped.
	 */
	private WeakReference fragmentRef;
	private long tableId;
	private CompleteGameSetModel result;

	public GameReaderTask(GameListFragment gameListFragment,
                          GameDataFragment gameDataFragment) {
		gameTable = new GameDao();
		fragmentRef = new WeakReference(gameDataFragment);
		this.gameListFragment = gameListFragment;
		tableId = 0;
	}
	
	@Override
	protected CompleteGameSetModel doInBackground(Void... params) {
		// returns the CompleteGameSetModel of data requested
		if (gameTable==null) { gameTable = new GameDao(); }

        // Read before the game list and stored as the set's last row.
        tableId = gameTable.getLastGameId();

        result = new CompleteGameSetModel();
        result.setGames(gameTable.getAllGames());
		result.setLastRow(tableId);

        return result;
	}
	
	@Override
	protected void onPostExecute(CompleteGameSetModel gameSet) {
		if(ScrabLeftApp.DEBUG_MODE) { Log.d("GAME READER AsyncTask","Game Table has been parsed!"); }
		//Send the result back to the Game List Fragment
		if(fragmentRef.get()!=null) {
			// The list fragment is looked up by tag only when none was passed in at construction.
			if(gameListFragment==null) { gameListFragment = (GameListFragment) ScrabLeftApp.getMainActivity().getSupportFragmentManager().findFragmentByTag("Fragment_Game_List"); }
			gameListFragment.setGameSet(gameSet);
		}
        ScrabLeftApp.decrementRunningTasks();
		super.onPostExecute(gameSet);
	}

}
