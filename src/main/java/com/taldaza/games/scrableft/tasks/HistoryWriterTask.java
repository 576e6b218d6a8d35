package com.taldaza.games.scrableft.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.database.GameDao;
import com.taldaza.games.scrableft.database.HistoryDao;
import com.taldaza.games.scrableft.models.ScoredWordModel;

import java.lang.ref.WeakReference;

/**
 * Class extending AsyncTask, used to persist to SQL data base data about the History of played words in a game
 */
class HistoryWriterTask extends AsyncTask<ScoredWordModel, Void, Boolean> {
    /** db access object for History table */
    private HistoryDao historyDao;
    /** db access object for Game table */
    private GameDao gameDao;
    /** weak reference to calling Fragment, so that it isn't kept in memory while not needed. */
    private WeakReference<HistoryDataFragment> listenerRef;


    /**
     * Constructor for an AsyncTask that writes the history of played words of a game
     * to the SQL database.
     *
     * @param listener parent fragment that is waiting for db write result (UI thread)
     */
    public HistoryWriterTask(HistoryDataFragment listener) {
        gameDao = new GameDao();
        historyDao = new HistoryDao();

        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Automatically invoked immediately after the AsyncTask is started.
     * <pre>
     * Nothing is written when the game the entries belong to is no longer in the database.
     *
     * An active entry is inserted into the db, a pending entry is removed from it.
     *
     * Once done, the history table is rebuilt if its row ids grew too large.
     * </pre>
     *
     * @param entries Array of ScoredWordModel elements that were removed or added to the History table
     *             as queued data ready to be written to database.
     * @return result of the last write operation, false if no write was made.
     */
    protected Boolean writeHistory(ScoredWordModel... entries) {
        // Each write replaces this value, so the result is that of the last entry handled, not of
        // all of them; it stays false when nothing is written.
        boolean ok = false;

        if (entries.length > 0) {
            // Only the first entry's id is checked, so every entry passed to one run must belong
            // to the same game. The history trim below runs whenever entries were given, even when
            // this check fails and nothing is written.
            if (gameDao.getGame(entries[0].getId()) != null) {
                for (ScoredWordModel scoredWord : entries) {
                    // Active is tested before pending, so an entry with both flags is inserted and
                    // one with neither is skipped without changing ok.
                    if (scoredWord.isActive()) {
                        ok = historyDao.insertEntry(scoredWord);
                    } else if (scoredWord.isPending()) {
                        ok = historyDao.deleteEntry(scoredWord);
                    }
                }
            } else if (ScrabLeftApp.DEBUG_MODE)
                Log.w("HISTORY WRITER AsyncTask", "History data set provided but game was erased! - Bypassing.");

            // rebuild the history table if needed:
            historyDao.trimHistory();
        } else {
        	Log.e("HISTORY WRITER AsyncTask", "AsynTask started but no data was provided!");
        }

        return ok;
    }

    /**
     * Method invoked upon termination in the UI thread.
     *
     * @param saved databse write result
     */
    protected void showResult(Boolean saved) {
        if (ScrabLeftApp.DEBUG_MODE) {
            if (saved) {
                Log.d("HISTORY WRITER AsyncTask", "History Table has been updated!");
            } else if (ScrabLeftApp.DEBUG_MODE)
                Log.w("HISTORY WRITER AsyncTask", "No data to update!");
        }
        // Runs on every completion, whatever the result, so each finished task is counted.
        ScrabLeftApp.decrementRunningTasks();
        // Asked only after this task's own decrement, so its end is already counted when the toast
        // is decided.
        if (ScrabLeftApp.consumeTasksFinished()) {
            Toast.makeText(ScrabLeftApp.getAppContext(),
                    ScrabLeftApp.getAppContext().getString(R.string.toastGamesSaved), Toast.LENGTH_SHORT).show();
            Log.w("HISTORY WRITER AsyncTask", "onPostExecute - HISTO");
        }

        super.onPostExecute(saved);
    }


    @Override
    protected Boolean doInBackground(ScoredWordModel... entries) {
        // Runs on the worker thread, keeping database work off the UI thread.
        return writeHistory(entries);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread, where the Toast in showResult has to be shown.
        showResult(result);
    }
}
