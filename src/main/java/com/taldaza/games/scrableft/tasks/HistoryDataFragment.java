package com.taldaza.games.scrableft.tasks;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.models.ScoredWordModel;
import com.taldaza.games.scrableft.ui.TileGridFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Retained Fragment to Handle AsyncTask I/O on Database (History table)
 */

public class HistoryDataFragment extends Fragment {
	/**
	 * Taken from the game fragment at construction and again at each read or clear, since this
	 * retained fragment outlives a recreated activity's grid. Null if no main activity was set;
	 * HistoryReaderTask looks it up again in that case.
	 */
	private TileGridFragment tileGridFragment;

    private HistoryReaderTask historyReader;
    private WeakReference historyReaderRef;
    private HistoryWriterTask historyWriter;
    private WeakReference historyWriterRef;
    private HistoryCleanerTask historyCleaner;
    private WeakReference historyCleanerRef;

	public HistoryDataFragment() {
        if(ScrabLeftApp.getMainActivity()!=null) {
            tileGridFragment = ScrabLeftApp.getMainActivity().getGameFragment();
        }
	}

	@Override
	public void onCreate(Bundle saveInstanceBundle) {
		setRetainInstance(true);
		super.onCreate(saveInstanceBundle);
	}
	
	public void readHistory(GameModel submittedGame) {
        if(ScrabLeftApp.getMainActivity()!=null) {
            tileGridFragment = ScrabLeftApp.getMainActivity().getGameFragment();
        }
        // Read History Asynchronously
        ScrabLeftApp.incrementRunningTasks();
		historyReader = new HistoryReaderTask(tileGridFragment, this);
        historyReaderRef = new WeakReference(historyReader);
		historyReader.execute(submittedGame);
	}
	
	public void saveHistory(ArrayList history) {
        if(ScrabLeftApp.getMainActivity()!=null) {
            tileGridFragment = ScrabLeftApp.getMainActivity().getGameFragment();
        }
        // Counted once, whichever branch starts a task.
        ScrabLeftApp.incrementRunningTasks();
		// A null list means clear the current game's history instead of saving.
		if (history!=null) {
            ScoredWordModel[] array = new ScoredWordModel[history.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = (ScoredWordModel) history.get(i);
            }
            // Save History Asynchronously
            historyWriter = new HistoryWriterTask(this);
            historyWriterRef = new WeakReference(historyWriter);
            historyWriter.execute(array);
		} else {
            // Clear the current game's History Asynchronously
            historyCleaner = new HistoryCleanerTask(this);
            historyCleanerRef = new WeakReference(historyCleaner);
            // Uses the game held by tileGridFragment, so that fragment must be non-null here,
            // unlike in readHistory().
            historyCleaner.execute(tileGridFragment.getGame().getGameId());
		}
	}

}
