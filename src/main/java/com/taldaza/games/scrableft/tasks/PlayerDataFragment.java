package com.taldaza.games.scrableft.tasks;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.models.WordModel;
import com.taldaza.games.scrableft.ui.GameListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Retained Fragment to Handle AsyncTask I/O on Database (Players table)
 */
public class PlayerDataFragment extends Fragment {

	/**
	 * Passed to PlayerReaderTask; setArgs() replaces the value taken at construction.
	 */
	private Bundle args;
	private GameListFragment gameListFragment;

    private PlayerReaderTask playerReader;
    private WeakReference playerReaderRef;
    private PlayerWriterTask playerWriter;
    private WeakReference playerWriterRef;

	public PlayerDataFragment() {
        args = getArguments();
        if(ScrabLeftApp.getMainActivity()!=null) {
            gameListFragment = (GameListFragment) ScrabLeftApp.getMainActivity().getSupportFragmentManager().findFragmentByTag("Fragment_Game_List");
        }
	}
	
	public void readPlayers() {
        // Looked up again, as this retained fragment outlives a recreated activity's list.
        if(ScrabLeftApp.getMainActivity()!=null) {
            gameListFragment = (GameListFragment) ScrabLeftApp.getMainActivity().getSupportFragmentManager().findFragmentByTag("Fragment_Game_List");
        }
        // Read Players Asynchronously
        ScrabLeftApp.incrementRunningTasks();
		// Uses args as they are at call time, so setArgs() must be called before this. The dialog
		// they ask for is asked once: a later read, as after a recreation, opens none.
		playerReader = new PlayerReaderTask(gameListFragment, args, this);
		args = null;
        playerReaderRef = new WeakReference(playerReader);
        playerReader.execute();
	}

    @Override
	public void onCreate(Bundle saveInstanceBundle) {
		setRetainInstance(true);
		super.onCreate(saveInstanceBundle);
	}
	
	/** Save Players asynchronously */
	public void writePlayers(ArrayList players) {
        ScrabLeftApp.incrementRunningTasks();
        // Every element must be a WordModel or the cast throws ClassCastException.
        WordModel[] array = new WordModel[players.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (WordModel) players.get(i);
        }
        // Update Player Table asynchronously
		playerWriter = new PlayerWriterTask(this);
        playerWriterRef = new WeakReference(playerWriter);
		playerWriter.execute(array);	
	}

	public void setArgs(Bundle args) {
		this.args = args;
	}

}
