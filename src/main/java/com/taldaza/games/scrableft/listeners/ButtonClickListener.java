/*
 * Handles clicks on the tile and game screens and their sort dialogs, choosing the action by the
 * clicked view's id. The new-game and word-entry buttons call into the fragment passed to the
 * constructor, so the id-only constructor suits the other buttons. Sort radio buttons enable or
 * disable the matching reverse-order checkbox, as PreferenceListener does on the preference
 * screen.
 */
package com.taldaza.games.scrableft.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.tasks.PlayerDataFragment;
import com.taldaza.games.scrableft.ui.GameListFragment;
import com.taldaza.games.scrableft.ui.TileGridFragment;

import java.util.ArrayList;

public class ButtonClickListener implements View.OnClickListener {

	//============================= Data Members ==========================//

	private static final int MAX_SMART_SORTED_TILES = 20;
	/**
	 * Read once when the class loads, so the application context must already be available by
	 * then.
	 */
	private static final Context context = ScrabLeftApp.getAppContext();
	private TileGridFragment wordEntry;
	private GameListFragment gameScreen;
	private CompoundButton checkBox;
	private int helpViewId = Integer.MIN_VALUE;
	private ArrayList pendingList;
	private PlayerDataFragment playerTask;
	private Bundle args;

	//============================= Constructors ==========================//

	// Used to close help button only.
	public ButtonClickListener(int viewId) {
		this.helpViewId = viewId;
	}

	public ButtonClickListener(Fragment fragment, int viewId) {
		this.helpViewId = viewId;
		if(fragment instanceof TileGridFragment)
			this.wordEntry = (TileGridFragment) fragment;
		else if(fragment instanceof GameListFragment)
			this.gameScreen = (GameListFragment) fragment;
		else
			Log.e("ButtonClickListener", 
					"Constructor received WRONG activity instance");
	}

	//============================= Methods ===============================//

	@SuppressLint("CutPasteId")
	@Override
	public void onClick(View view) {

		if(view.getId() == R.id.tvTileCloseHelp 
		|| view.getId() == R.id.tvGameCloseHelp) {

			// The help view is looked up among the clicked view and its children, then hidden; the
			// saved preference keeps it hidden, and the updated flag tells the app that
			// preferences changed.
			view.findViewById(helpViewId).setVisibility(View.GONE);
			AppUtil.setPreference(R.string.prefKeyDisplayHelp, false);
			ScrabLeftApp.setPrefUpdated(true);

		} else if(view.getId() == R.id.tvGameNewGame) {
			/*
			 * In case players have already been loaded, just send them
			 * otherwise let the player task fragment read them.
			 */
			pendingList = gameScreen.getPlayers();

			// Dialog 100 gets the players directly when the game screen already holds them; when
			// that list is null, the player task fragment reads them, and it receives the same
			// dialog id in its args first.
			if(pendingList != null)
				AppUtil.showDialog((short) 100, pendingList);
			else {
				args = new Bundle();
				args.putShort("INTEGER_Dialog_ID", (short) 100);
				playerTask = (PlayerDataFragment) ScrabLeftApp.getMainActivity().getSwitcher().getTaskFragment("AsyncTask_PLAYER");
				playerTask.setArgs(args);
				playerTask.readPlayers();
			}

		} else if(view.getId() == R.id.btnAddWord) {
			/*
			 * Add word button, calls submit input method
			 */
			wordEntry.submitInput();

		} else if(view.getId() == R.id.btnBackspace) {
			/*
			 * Custom back button, sends backspace event
			 */
			wordEntry.pressBackspace();

		} else if(view.getId() == R.id.rbDlgSortSmart) {
			/*
			 * Smart sort only available for up to 20 tiles.
			 */
			checkBox = (CompoundButton) ((View)view.getParent().getParent()).
					findViewById(R.id.cbDlgSortReverseOrderTile);
			// The reverse checkbox sits in the radio button's grandparent view; it is unchecked as
			// well as disabled because smart sort chooses its own direction in TileDAO.
			checkBox.setEnabled(false);
			checkBox.setChecked(false);
			
			Toast.makeText(
					context, 
					String.format(context.getString(R.string.toastSmartSortTiles), MAX_SMART_SORTED_TILES), 
					Toast.LENGTH_LONG).show();
			
		} else if(view.getId() == R.id.rbDlgSortByLastPlayed) {
			/*
			 * Reverse order is off-limit to user.
			 */
			checkBox = (CompoundButton) ((View)view.getParent().getParent()).
					findViewById(R.id.cbDlgSortReverseOrderGame);
			checkBox.setEnabled(false);
			checkBox.setChecked(false);
			
		} else if(view.getId() == R.id.rbDlgSortByLetter
				|| view.getId() == R.id.rbDlgSortByLeft_tiles
				|| view.getId() == R.id.rbDlgSortByValue) {
			checkBox = (CompoundButton) ((View)view.getParent().getParent()).
					findViewById(R.id.cbDlgSortReverseOrderTile);
			// Re-enabling leaves the checkbox unchecked, so the user must tick it again after
			// leaving smart sort.
			checkBox.setEnabled(true);

		} else if (view.getId() == R.id.rbDlgSortByLang
				|| view.getId() == R.id.rbDlgSortByLeft_games
				|| view.getId() == R.id.rbDlgSortByOpponent) {
			checkBox = (CompoundButton) ((View)view.getParent().getParent()).
					findViewById(R.id.cbDlgSortReverseOrderGame);
			checkBox.setEnabled(true);
			
		} else if (view.getId() == R.id.btnDlgAboutBuyApp) {
			AppUtil.openStorePage();
		}
	}
}
