package com.taldaza.games.scrableft.tasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.database.PlayerDAO;
import com.taldaza.games.scrableft.ui.GameListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Class extending AsyncTask, used to read from SQL data base data about the players
 */
public class PlayerReaderTask extends AsyncTask<Void, Void, ArrayList> {

    private GameListFragment fragment;
    private short dialogId;
    private Bundle args;

    /** db access object for Player table */
    private PlayerDAO playerDao;

    /** retrieved data to be returned to calling fragment */
    private ArrayList playerList;

    /** weak reference to calling Fragment, so that it isn't kept in memory while not needed. */
    private WeakReference<PlayerDataFragment> listenerRef;


    /**
     * Constructor for an AsyncTask that reads from the SQL database the names of players.
     *
     * @param fragment game list fragment receiving the players
     * @param bundle container with i.e. the dialog the list of names is read for
     * @param dataFrag parent fragment that is waiting for db read result (UI thread)
     */
    public PlayerReaderTask(GameListFragment fragment, Bundle bundle, PlayerDataFragment dataFrag) {
        playerDao = new PlayerDAO();

        this.args = bundle;
        this.fragment = fragment;
        if (this.args != null) {
            // Short.MIN_VALUE marks "no dialog"; it matches neither 100 nor 101, so only the list
            // fragment gets the players.
            dialogId = this.args.getShort("INTEGER_Dialog_ID", Short.MIN_VALUE);
        } else {
            dialogId = Short.MIN_VALUE;
        }
        listenerRef = new WeakReference<>(dataFrag);
    }

    /**
     * Automatically invoked immediately after the AsyncTask is started.
     * <pre>
     * Reads the players from the db to return them to the UI thread.
     * </pre>
     *
     * @param nothing to be read at this point
     * @return parsed list of data from SQL database
     */
    protected ArrayList loadPlayers(Void... nothing) {

        // The constructor always sets the DAO; it is rebuilt here only if it was cleared since.
        if (playerDao == null)
            playerDao = new PlayerDAO();
        playerList = playerDao.loadPlayers();

        return playerList;
    }

    /**
     * Method invoked upon termination in the UI thread - hands the players to the game list fragment
     * and, if requested, to the dialog they were read for.
     *
     * @param playerList db read result with updated list of players
     */
    protected void deliverPlayers(ArrayList playerList) {
        if (ScrabLeftApp.DEBUG_MODE)
            Log.d("PLAYER READER AsyncTask", "Player Table has been parsed!");

        // Nothing is delivered once the waiting data fragment has been collected; the task count
        // is still decremented below.
        if (listenerRef.get() != null) {
            // When no fragment was passed in, it is looked up through the main activity under the
            // tag "Fragment_Game_List".
            if (fragment == null)
                fragment = (GameListFragment) ScrabLeftApp.getMainActivity().getSupportFragmentManager().findFragmentByTag("Fragment_Game_List");

            fragment.setPlayers(playerList);
            // dialogId can only be 101 or 100 when a bundle was given. For 101 the list travels
            // inside that bundle; for 100 it is handed on its own.
            if (dialogId == 101) {
                args.putSerializable("ARRAYLIST_PlayerModel", playerList);
                AppUtil.showDialog(dialogId, args);
            } else if (dialogId == 100) {
                AppUtil.showDialog(dialogId, playerList);
            }

        }

        // Decremented whether or not the players were delivered.
        ScrabLeftApp.decrementRunningTasks();

        super.onPostExecute(playerList);
    }

    @Override
    protected ArrayList doInBackground(Void... nothing) {
        // Runs on the worker thread; the result reaches onPostExecute on the UI thread.
        return loadPlayers(nothing);
    }

    @Override
    protected void onPostExecute(ArrayList retrieved) {
        deliverPlayers(retrieved);
    }
}
