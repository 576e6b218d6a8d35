package com.taldaza.games.scrableft.tasks;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.models.TileModel;
import com.taldaza.games.scrableft.ui.TileGridFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Retained Fragment to Handle AsyncTask I/O on Database (Tile table)
 */
public class TileDataFragment extends Fragment {
	/**
	 * Taken from the game fragment at construction and again at each read, since this retained
	 * fragment outlives a recreated activity's grid; stays null if no main activity was set yet.
	 */
	private TileGridFragment tileGridFragment;

    private TileReaderTask tileReader;
    private WeakReference tileReaderRef;
    private TileWriterTask tileWriter;
    private WeakReference tileWriterRef;

	public TileDataFragment() {
        if(ScrabLeftApp.getMainActivity()!=null) {
            tileGridFragment = ScrabLeftApp.getMainActivity().getGameFragment();
        }
	}

	@Override
	public void onCreate(Bundle saveInstanceBundle) {
		setRetainInstance(true);
		super.onCreate(saveInstanceBundle);
	}

	public void readTiles(GameModel submittedGame) {
        if(ScrabLeftApp.getMainActivity()!=null) {
            tileGridFragment = ScrabLeftApp.getMainActivity().getGameFragment();
        }
        // Each read and each write adds one to the app's running-task count, which decides when
        // the save toast can show.
        ScrabLeftApp.incrementRunningTasks();
        // Read Tiles Asynchronously
		tileReader = new TileReaderTask(tileGridFragment, this);
        tileReaderRef = new WeakReference(tileReader);
		tileReader.execute(submittedGame);
	}

	public void writeTiles(ArrayList tiles) {
        ScrabLeftApp.incrementRunningTasks();
        // Every element must be a TileModel or the cast throws ClassCastException.
        TileModel[] array = new TileModel[tiles.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (TileModel) tiles.get(i);
        }
        // Update Letter Bag Asynchronously
		tileWriter = new TileWriterTask(this);
        tileWriterRef = new WeakReference(tileWriter);
		tileWriter.execute(array);
	}

}
