package com.taldaza.games.scrableft.listeners;

import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.ui.TileGridFragment;

/**
 * Submits the typed word from the editor's action key.
 */
public class WordEditorListener implements TextView.OnEditorActionListener {

	//========================= Data Members ==========================//

	private TileGridFragment wordEntry;

	//========================= Constructor ============================//

	public WordEditorListener(TileGridFragment wordView) {
		this.wordEntry = wordView;
	}

	//========================= Methods ================================//

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// True tells the editor the action was consumed.
		boolean result = true;

		if(ScrabLeftApp.DEBUG_MODE)
			Log.d("WordListener", "Editor Listener triggered with event = "+
					String.valueOf(actionId) +" & text = "+
					v.getText().toString());

		/*
		 * Submit on "Done" or "Next", or on Enter when the device has
		 * a hardware keyboard.
		 */
		if(	actionId == EditorInfo.IME_ACTION_DONE 
				|| 
				actionId == EditorInfo.IME_ACTION_NEXT 
				|| 
				(   actionId == EditorInfo.IME_NULL
				&&  ScrabLeftApp.getMainActivity().getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS)) {

			// Enter arrives as IME_NULL, once for key down and once for key up; only the down
			// event plays the word. Without a hardware keyboard it is left to default handling.
			if(event == null || event.getAction() == KeyEvent.ACTION_DOWN)
				wordEntry.submitInput();

		} else {
			// Other actions fall through to the system.
			result = false;
		}

		return result;
	}
}
