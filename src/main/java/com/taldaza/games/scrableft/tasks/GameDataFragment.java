package com.taldaza.games.scrableft.tasks;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.ui.GameListFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Retained Fragment to Handle AsyncTask I/O on Database (Game table)
 */
public class GameDataFragment extends Fragment {
    /**
     * Looked up by tag at construction and again at each read, since this retained fragment
     * outlives a list fragment whose activity is recreated. It stays null if no main activity was
     * set yet; GameReaderTask then looks it up again.
     */
    private GameListFragment gameListFragment;

    private GameReaderTask gameReader;
    private WeakReference gameReaderRef;
    private GameWriterTask gameWriter;
    private WeakReference gameWriterRef;

	public GameDataFragment() {
        if(ScrabLeftApp.getMainActivity()!=null) {
            gameListFragment = (GameListFragment) ScrabLeftApp.getMainActivity().getSupportFragmentManager().findFragmentByTag("Fragment_Game_List");
        }
	}
	
	public void readGames() {
        if(ScrabLeftApp.getMainActivity()!=null) {
            gameListFragment = (GameListFragment) ScrabLeftApp.getMainActivity().getSupportFragmentManager().findFragmentByTag("Fragment_Game_List");
        }
        // Counted before the task starts; GameReaderTask.onPostExecute() decrements it.
        ScrabLeftApp.incrementRunningTasks();
        // Read Games Asynchronously
		gameReader = new GameReaderTask(gameListFragment, this);
        gameReaderRef = new WeakReference(gameReader);
        gameReader.execute();
	}

    @Override
	public void onCreate(Bundle saveInstanceBundle) {
		setRetainInstance(true);
		super.onCreate(saveInstanceBundle);
	}

	/** Save Games Asynchronously */
	public void writeGames(List games) {
        ScrabLeftApp.incrementRunningTasks();
        // Copied into an array for execute(); every element must be a GameModel or the cast
        // throws.
        GameModel[] array = new GameModel[games.size()];
        for (int i=0; i<array.length; i++) {
            array[i]=(GameModel) games.get(i);
        }
		gameWriter = new GameWriterTask(this);
        gameWriterRef = new WeakReference(gameWriter);
        gameWriter.execute(array);
	}
}
