/*
 * Writes a batch of games off the UI thread, deleting, updating or inserting each one by its
 * flags, and returns a failure count. Deleting a game first removes its tiles and its history.
 * GameDataFragment.writeGames counts the task up, and onPostExecute counts it down and may then
 * show a saved toast.
 */
package com.taldaza.games.scrableft.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.database.GameDao;
import com.taldaza.games.scrableft.database.HistoryDao;
import com.taldaza.games.scrableft.database.TileDAO;
import com.taldaza.games.scrableft.models.GameModel;

import java.lang.ref.WeakReference;

/**
 * To write Game Table asynchronously
 */
public class GameWriterTask extends AsyncTask<GameModel, Void, Integer> {
	private GameDao gameTable;
    private HistoryDao historyTable;
    private TileDAO tileTable;
	private WeakReference fragmentRef; //WeakReference garbage collected when needed
	private long currentId;
    /**
     * Database calls made in this run; a deletion counts as three.
     */
    private int operationCount;

	public GameWriterTask(GameDataFragment gameDataFragment) {
		tileTable = new TileDAO();
		historyTable = new HistoryDao();
		gameTable = new GameDao();
		fragmentRef = new WeakReference(gameDataFragment);
	}
	
	@Override
	protected Integer doInBackground(GameModel... games) {
		int result;
        operationCount = 0;
        // Starts at 1, so an empty batch reports one failure; otherwise it is reset to the batch
        // size and lowered for each game that succeeds.
        int failureCounter=1;
		if (games.length>0) {
            failureCounter = games.length;
            for(GameModel game : games) {
                currentId = game.getGameId();
                //Delete games tagged as deleted in the dataSet
                if (game.isDeleted()) {
                    tileTable.deleteTilesForGame(currentId);
                    operationCount++;
                    historyTable.deleteGameHistory(currentId);
                    operationCount++;
                    result = gameTable.deleteGame(currentId);
                    operationCount++;
                    failureCounter = failureCounter - result;
                } else if (game.isModified() && ! game.isNew()) {
                    result = gameTable.updateGame(game);
                    operationCount++;
                    failureCounter = failureCounter - result;
                } else if (tileTable.loadTiles(currentId,0, false,0).isEmpty()) { //no tiles stored yet: insert the game
                    currentId = gameTable.insertGame(game);
                    // The insert counts as a success unless it returns Integer.MIN_VALUE; the
                    // returned id replaces currentId.
                    if (currentId!=Integer.MIN_VALUE) { failureCounter--; }
                    operationCount++;
                } else if (game.isModified()&&game.isNew()) {
                    result = gameTable.updateGame(game);
                    operationCount++;
                    failureCounter = failureCounter - result;
                } else {
                    // An unchanged game with stored tiles needs no write and counts as a success.
                    failureCounter--;
                }
            }
		} else {
			Log.e("GAME WRITER AsyncTask","AsynTask started but no data was provided!");
		}
		// For example, three games whose delete, update and insert each succeed with a return of 1
		// or a real id end at 0.
		return failureCounter;
	}
	
	@Override
	protected void onPostExecute(Integer failureCounter) {
		if(ScrabLeftApp.DEBUG_MODE && failureCounter==0) { Log.d("GAME WRITER AsyncTask","Game Table has been updated! "+String.valueOf(operationCount)+" operations made on the database."); }
		else if (failureCounter!=0) { Log.e("GAME WRITER AsyncTask","Something went wrong while writing TB_Games: ("+String.valueOf(failureCounter)+" error"+(failureCounter>1?"s":"")+")."); }
        ScrabLeftApp.decrementRunningTasks();
        // True only when no task is left running and the counter reached three at some earlier
        // increment; the flag is then cleared, so the toast shows once.
        if(ScrabLeftApp.consumeTasksFinished()) {
			Toast.makeText(ScrabLeftApp.getAppContext(), ScrabLeftApp.getAppContext().getString(R.string.toastGamesSaved), Toast.LENGTH_SHORT).show();
			Log.w("GAME WRITER AsyncTask","onPostExecute - GAME");
        }
		super.onPostExecute(failureCounter);
	}

}
