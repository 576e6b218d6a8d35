package com.taldaza.games.scrableft.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.database.PlayerDAO;
import com.taldaza.games.scrableft.models.WordModel;

import java.lang.ref.WeakReference;

/**
 *  Class extending AsyncTask, used to persist to SQL data base data about the names of the players
 *
 */
public class PlayerWriterTask extends AsyncTask<WordModel, Void, Boolean> {

    /** db access object for Player table */
    private PlayerDAO playerDao;
    /** weak reference to calling Fragment, so that it isn't kept in memory while not needed. */
    private WeakReference<PlayerDataFragment> listenerRef;

    /**
     * Constructor for an AsyncTask that (un)persists to the SQL database the names of players
     * and their usage frequency.
     *
     * @param listener parent fragment that is waiting for db read/write result (UI thread)
     */
    public PlayerWriterTask(PlayerDataFragment listener) {
        playerDao = new PlayerDAO();
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Automatically invoked immediately after the AsyncTask is started.
     * <pre>
     * Checks if data must really be written to database (depending on the fields flags status)
     * Calls each necessary db write operations to insert/update/remove the players.
     * </pre>
     *
     * @param players elements to be written to the SQL database
     * @return result of the last db write operation (false if none was made)
     */
    protected Boolean writePlayers(WordModel... players) {
        // Each write replaces this value, so an earlier failure is hidden by a later success; it
        // stays false when no branch matches.
        boolean ok = false;

        if (players.length > 0) {
            // The constructor always sets the DAO; it is rebuilt here only if it was cleared
            // since.
            if (playerDao == null)
                playerDao = new PlayerDAO();
            for (WordModel player : players) {
                // Branch to the method to call, based on corresponding flags fields values;
                if (player.isPending()) { // delete entry:
                    // Pending is checked first, so a pending player is deleted even when it is
                    // also active or changed.
                    ok = playerDao.deletePlayer(player.getName());
                } else if (
                        player.isActive() && !player.getName().equals("")) { // insert new entry;
                    // An empty name is never inserted; an active player with an empty name falls
                    // through to the update branch if it is changed.
                    ok = playerDao.addPlayer(player.getName(), player.getCount());
                    // A player stored at an earlier pause is there already: its count is rewritten.
                    if (!ok) ok = playerDao.updateFrequency(player.getName(), player.getCount());
                } else if (player.isChanged()) { // update 1 entry's count value:
                    // Reached only for players that are neither pending nor insertable; it
                    // rewrites the stored count for that name.
                    ok = playerDao.updateFrequency(player.getName(), player.getCount());
                }
            }
        } else {
            Log.e("PLAYER WRITER AsyncTask", "AsynTask started but no data was provided!");
        }

        return ok;
    }

    /**
     * Method invoked upon termination in the UI thread.
     *
     * @param saved db write result
     */
    protected void showResult(Boolean saved) {
        if (ScrabLeftApp.DEBUG_MODE) {
            if (saved) {
                Log.d("PLAYER WRITER AsyncTask", "Player Table has been updated!");
            } else {
                if (ScrabLeftApp.DEBUG_MODE)
                    Log.w("PLAYER WRITER AsyncTask", "No data to update!");
            }
        }
        // signal end of async task execution:
        ScrabLeftApp.decrementRunningTasks();

        // Asked only after this task's decrement, so its own end is already counted.
        if (ScrabLeftApp.consumeTasksFinished()) {
            Toast.makeText(ScrabLeftApp.getAppContext(),
                    ScrabLeftApp.getAppContext().getString(R.string.toastGamesSaved), Toast.LENGTH_SHORT).show();
            Log.w("PLAYER WRITER AsyncTask", "onPostExecute - PLAYER");
        }

        super.onPostExecute(saved);
    }


    @Override
    protected Boolean doInBackground(WordModel... players) {

        // Runs on the worker thread; the result reaches onPostExecute on the UI thread.
        return writePlayers(players);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }
}
