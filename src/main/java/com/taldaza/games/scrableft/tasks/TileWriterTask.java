package com.taldaza.games.scrableft.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.database.GameDao;
import com.taldaza.games.scrableft.database.TileDAO;
import com.taldaza.games.scrableft.models.TileModel;

import java.lang.ref.WeakReference;

/**
 * Class extending AsyncTask, used to persist to SQL data base data about the Tiles removed or re-added to the available letters being set on the board
 */
class TileWriterTask extends AsyncTask<TileModel, Void, Boolean> {
    /** db access object for Tile table */
    private TileDAO tileDao;
    /** db access object for Game table */
    private GameDao gameDao;

    /** Number of operations made on the database */
    private int operationCount;

    /** weak reference to calling Fragment, so that it isn't kept in memory while not needed. */
    private WeakReference<TileDataFragment> listenerRef;


    /**
     * Constructor of an AsyncTask that writes tiles of a game to the SQL database
     *
     * @param listener parent fragment that is waiting for db write result (UI thread)
     */
    public TileWriterTask(TileDataFragment listener) {
        tileDao = new TileDAO();
        gameDao = new GameDao();

        listenerRef = new WeakReference<>(listener);
    }
    /**
     * Automatically invoked immediately after the AsyncTask is started
     *
     * Nothing is written when the game the tiles belong to is no longer in the database.
     *
     * @param tiles Array of TileModel elements
     *                 as queued data ready to be written to database.
     * @return true if at least one write succeeded
     */
    protected Boolean writeTiles(TileModel... tiles) {
        // Both are reset on every run; showResult reads operationCount later on the UI thread.
        boolean ok = false;
        operationCount = 0;

        if (tiles.length > 0) {
            // Only the first tile's game id is checked.
            if (gameDao.getGame(tiles[0].getGameId()) != null) {
                for (TileModel tile : tiles) {
                    // Every tile is stored under the first tile's game id, so one run must hold
                    // tiles of a single game. ok sits after the || so the insert is still made
                    // after an earlier success; the result is true if any insert succeeded.
                    ok = tileDao.insertTile(tiles[0].getGameId(), tile) || ok;
                    // Counts attempts, not successes.
                    operationCount++;
                }
            }
            else if (ScrabLeftApp.DEBUG_MODE)
                Log.w("TILE WRITER AsyncTask", "Tile data set provided but game was erased! - Bypassing.");

            // Runs whenever tiles were given, even when the game was missing and nothing was
            // inserted.
            tileDao.compactTable();
        } else {
        	Log.e("TILE WRITER AsyncTask", "AsynTask started but no data was provided!");
        }

        return ok;
    }

    /**
     * Method invoked upon termination in the UI thread.
     *
     * @param tilesUpdated inserts result
     */
    protected void showResult(Boolean tilesUpdated) {
        if (ScrabLeftApp.DEBUG_MODE) {
            // Any attempted insert counts as an update here; tilesUpdated false with operations
            // made means none of the inserts succeeded.
            if (tilesUpdated || operationCount != 0) {
                Log.d("TILE WRITER AsyncTask", "Tile Table has been updated! " + String.valueOf(operationCount) + " operations made.");
                if (!tilesUpdated)
                    Log.w("TILE WRITER AsyncTask", "At least one operation failed!");
            } else if (ScrabLeftApp.DEBUG_MODE)
                Log.w("TILE WRITER AsyncTask", "No data to update!");
        }
        // signal end of async task execution:
        ScrabLeftApp.decrementRunningTasks();

        // Asked only after this task's decrement, so its own end is already counted.
        if (ScrabLeftApp.consumeTasksFinished())
            Toast.makeText(ScrabLeftApp.getAppContext(),
                    ScrabLeftApp.getAppContext().getString(R.string.toastGamesSaved), Toast.LENGTH_SHORT).show();

        super.onPostExecute(tilesUpdated);
    }


    @Override
    protected Boolean doInBackground(TileModel... tiles) {
        // Runs on the worker thread; the result reaches onPostExecute on the UI thread.
        return writeTiles(tiles);
    }

    @Override
    protected void onPostExecute(Boolean inserted) {
        showResult(inserted);
    }
}
