/*
 * Shows the player's games in a list and handles the actions on them: opening, renaming,
 * resetting, deleting and sorting games, and creating new ones. onAttach asks the game and player
 * task fragments to read their data, and the results come in through setGameSet and setPlayers.
 * Until the game set arrives, a progress bar stands in for the list. Menu and context actions
 * either change gameSet directly and refresh the adapter, or open dialogs through
 * AppUtil.showDialog, whose results come back through handleCallback under the same codes.
 * selectedPosition is mirrored into ScrabLeftApp, and onPause writes players, finished games and
 * the selection back out.
 */
package com.taldaza.games.scrableft.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.listeners.ButtonClickListener;
import com.taldaza.games.scrableft.listeners.ItemClickListener;
import com.taldaza.games.scrableft.models.CompleteGameSetModel;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.models.WordModel;
import com.taldaza.games.scrableft.tasks.GameDataFragment;
import com.taldaza.games.scrableft.tasks.PlayerDataFragment;
import com.taldaza.games.scrableft.ui.adapters.GameListAdapter;
import com.taldaza.games.scrableft.ui.callbacks.TileListener;

import java.util.ArrayList;

public class GameListFragment extends Fragment {

	/**
	 * Set only at the end of onCreateView; setGameSet, refreshAdapter and handleCallback check it
	 * before touching the list views.
	 */
	private boolean viewCreated;
	/**
	 * Cached result of hasPlayers(), recomputed whenever the list is replaced or gains a name; it
	 * decides whether a dialog can open at once or must wait for the players to be read.
	 */
	private boolean hasPlayers;

	private LayoutInflater inflater;

	private ListView gameList;

	private GameListAdapter adapter;
	private GameDataFragment gameTask;
	private PlayerDataFragment playerTask; 

	private View rootView;

	private FragmentSwitcher helper;
	private FragmentActivity_Main activity;
	private TileListener switcher;	
	private FragmentManager fragmentManager;

	private TextView newGameView;
	private TextView closeHelpView;
	
	/**
	 * Rebuilt for each dialog request and handed to AppUtil.showDialog or to the player task
	 * fragment.
	 */
	private Bundle args;

	/**
	 * Replaced each time the view is inflated.
	 */
	private Context appContext;
	
	/**
	 * Loaded by loadPreferences and re-read in onResume when the activity reports that the
	 * matching preference changed.
	 */
	private boolean openOnCreate;
	private boolean safeDelete;
	private boolean displayHelp;
	/**
	 * Taken from ScrabLeftApp.isFullView in onCreateView; when true, opening, resetting and
	 * creating games also drive the tile view through switcher.
	 */
	private boolean isLegacy;
	
	/**
	 * Raw list whose elements are used as WordModel, one per opponent name with a play count.
	 */
	private ArrayList players;
	
	/**
	 * Integer.MIN_VALUE means no selection; every check in this class compares against that value
	 * rather than against a negative range.
	 */
	private int selectedPosition = Integer.MIN_VALUE;
	
	private ProgressBar progressBar;
	
	/**
	 * Null until setGameSet or saved state supplies it; while null, bindViews shows the progress
	 * bar instead of the list.
	 */
	private CompleteGameSetModel gameSet = null;

	/**
	 * Hides the progress bar, shows the list and builds a new adapter over the current games, so
	 * gameSet must already be non-null.
	 */
	private void showList() {
		progressBar.setVisibility(View.GONE);
		gameList.setVisibility(View.VISIBLE);
		
		setupAdapter();
	}

	/**
	 * Notifies only when sortGames returns true and the view exists; with no game set, nothing
	 * happens.
	 */
	private void refreshAdapter() {
		if(gameSet != null)
			if(gameSet.sortGames() && this.viewCreated) 
				adapter.notifyDataSetChanged();
	}

	/**
	 * Needs rootView inflated; the initial visibilities follow gameSet and displayHelp at the time
	 * of the call.
	 */
	private void bindViews() {
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.pbWaitList);
		
		newGameView  = (TextView)  rootView.findViewById(R.id.tvGameNewGame);
		gameList 	 = (ListView)  rootView.findViewById(R.id.lvGames);
		closeHelpView = (TextView) rootView.findViewById(R.id.tvGameCloseHelp);
		closeHelpView.setOnClickListener(new ButtonClickListener(R.id.tvGameCloseHelp));

		gameList.setOnItemClickListener(new ItemClickListener(R.id.lvGames));
		newGameView.setOnClickListener(new ButtonClickListener(this, R.id.tvGameNewGame));
		
		gameList.setVisibility(gameSet == null ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(gameSet == null ? View.VISIBLE : View.GONE);
		closeHelpView.setVisibility(displayHelp ? View.VISIBLE : View.GONE);
	}

	private void loadPreferences() {
		displayHelp = AppUtil.getBooleanPreference(R.string.prefKeyDisplayHelp);
		safeDelete = AppUtil.getBooleanPreference(R.string.prefKeySafeDelelete);
		openOnCreate = AppUtil.getBooleanPreference(R.string.prefKeyOpenOnCreate);
	}
	
	/**
	 * Reads the preference again instead of the cached field, and needs closeHelpView bound, so it
	 * only works after onCreateView.
	 */
	private void updateHelpVisibility() {
		displayHelp = AppUtil.getBooleanPreference(R.string.prefKeyDisplayHelp);
		closeHelpView.setVisibility(displayHelp ? View.VISIBLE : View.GONE);
	}

	/**
	 * A fresh adapter is made over gameSet.getGames(), then refreshAdapter sorts the games and
	 * redraws the list if the order changed.
	 */
	private void setupAdapter() {
		adapter = new GameListAdapter(appContext, gameSet.getGames());
		gameList.setAdapter(adapter);
		refreshAdapter();
	}
	
	/**
	 * A transparent background when the no-background preference is set, otherwise whatever
	 * AppUtil.applyBackground sets on the root view.
	 */
	private void updateBackground() {
		if(AppUtil.getBooleanPreference(R.string.prefKeyNoAppBackground)) rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		else AppUtil.applyBackground(rootView);	
	}

	// Counts the opponent in the known players, or adds it when new (default names are ignored)
	private void addPlayer(final String opponentName) {
			if(!opponentName.startsWith(getString(R.string.defaultPlayerName))) {
				boolean exists = false;
				// Matching ignores case, so "ann" raises the count of an entry whose upper name is
				// "ANN" from 3 to 4 instead of adding a duplicate.
				for(WordModel model : (ArrayList<WordModel>)players) {
					if(model.getUpperName().equalsIgnoreCase(opponentName)) {
						model.setCount((short)(model.getCount() + 1));
						exists = true;
						break;
					}
				}
				if(!exists) { 		
					players.add(new WordModel(opponentName));
					// Recomputed so that hasPlayers turns true once the first name is added to an
					// empty list.
					hasPlayers();
				}
			}	
	}
	
	/**
	 * The list is redrawn before the game is opened, and the reset game is opened when
	 * openOnCreate is set or in the full view.
	 */
	private void resetGame(int gamePosition) {
		gameSet.resetGame(gamePosition);
		adapter.notifyDataSetChanged();
		if(openOnCreate || isLegacy)
			openGame(gamePosition);
		Toast.makeText(appContext, getString(R.string.toastResetTiles), Toast.LENGTH_LONG).show();
	}
	
	 void clearSelection() {
		// With no list the count is 0, so no row is unchecked; for example, selectedPosition 5 in
		// a list of 3 only clears the field.
		int count = gameList == null ? 0 : gameList.getCount();
		if(gameList != null && selectedPosition >= 0 && selectedPosition < count )
			gameList.setItemChecked(selectedPosition, false);
		selectedPosition = Integer.MIN_VALUE;
	}
	
	public ArrayList getPlayers() {
		return players;
	}
	
	/**
	 * Stores as well as returns the result, which keeps the hasPlayers field in step with players.
	 */
	boolean hasPlayers() {
		hasPlayers = players != null && !players.isEmpty();
		return hasPlayers;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(ScrabLeftApp.DEBUG_MODE) Log.w("GAME Fragment", "ON CREATE VIEW");
		
		loadPreferences();

		this.isLegacy = ScrabLeftApp.isFullView();
		
		// Needs activity, which onAttach sets; views are inflated with the activity's theme id,
		// and the inflater argument is not used.
		appContext = new ContextThemeWrapper(activity, activity.getThemeId());
		this.inflater	 = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = this.inflater.inflate(R.layout.fragment_game_list, container, false);
		
		if(AppUtil.getBooleanPreference(R.string.prefKeyNoAppBackground)) rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		bindViews();
		
        if (isLegacy && getResources().getBoolean(R.bool.Legacy))
        	gameList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	
    	// Single choice lets the selected game stay checked, and registering the list routes long
    	// presses to onCreateContextMenu.
    	gameList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    	registerForContextMenu(gameList);
		
		// The adapter is built here if the games arrived before this view did. Otherwise
		// setGameSet builds it later through showList, because viewCreated is then true.
		if(!(gameSet == null)) {
			setupAdapter();
            showList();
			
            // In the full view, the restored selection is checked again in the new list.
            if(isLegacy && gameList != null)
            	if (selectedPosition != Integer.MIN_VALUE)
                gameList.setItemChecked(selectedPosition, true);
		}
		
		viewCreated = true;
		return rootView;
	}

	void deleteAllGames() {
		// With games present, they are archived, the selection is cleared in both this fragment
		// and ScrabLeftApp, and in the full view the tile view is told that no game is selected.
		if(gameSet.isEmpty()) Toast.makeText(appContext, getString(R.string.toastNoGameToDelete), Toast.LENGTH_SHORT).show();
		else {
			gameSet.archiveAllGames();
			adapter.notifyDataSetChanged();
            selectedPosition = Integer.MIN_VALUE;
            // The cleared selection is also stored through setSelectedPosition, so a later restore
            // through getSelectedPosition finds no selection.
            ScrabLeftApp.setSelectedPosition(selectedPosition);
			if(isLegacy) switcher.setTileSelected(null, true);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if(ScrabLeftApp.DEBUG_MODE) Log.w("GAME Fragment", "ON ATTACH");
		
		// Publishes the activity to ScrabLeftApp before anything else reads it.
		ScrabLeftApp.setMainActivity((FragmentActivity_Main) activity);
		
		// Fields that are already set are kept, so a later attach does not replace activity,
		// fragmentManager or helper.
		if(this.activity == null) this.activity = (FragmentActivity_Main) activity;
		if(fragmentManager == null) fragmentManager = getActivity().getSupportFragmentManager();
		if(helper == null) helper = this.activity.getSwitcher();
		
		try {
			switcher = ((FragmentActivity_Main) activity).getSwitcher();
		} catch (ClassCastException e) {
			Log.e("GAME Fragment", "Fragment Swticher does not implements the GameFragment callback");
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}

		// Games and players are read only when they are not already held, for example after
		// onActivityCreated restored them.
		if(gameSet == null) {
			gameTask = (GameDataFragment) this.activity.getSwitcher().getTaskFragment("AsyncTask_GAME");
			gameTask.readGames();
		}
		
		if(!hasPlayers) {
			playerTask = (PlayerDataFragment) this.activity.getSwitcher().getTaskFragment("AsyncTask_PLAYER");
			playerTask.readPlayers();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(ScrabLeftApp.DEBUG_MODE) Log.w("GAME Fragment", "ON CREATE");
		// Without this flag, the options menu callbacks below are never called for this fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// Only while the game list is the current fragment is the game menu group shown and the
		// tile and history groups hidden.
		if(ScrabLeftApp.getCurrentTag() == "Fragment_Game_List"){
			menu.setGroupVisible(R.id.menuGroupTile, false);
			menu.setGroupVisible(R.id.menuGroupHisto, false);
			menu.setGroupVisible(R.id.menuGroupGame, true);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_game_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void setGameSet(CompleteGameSetModel gameSet) {
		this.gameSet = gameSet;
		// Before onCreateView has run, only the field is stored, and onCreateView builds the
		// adapter from it.
		if(viewCreated) showList();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(ScrabLeftApp.getCurrentTag() == "Fragment_Game_List"){
			if (item.getItemId() == R.id.menuNew) {
				// With players known, dialog 100 opens at once; otherwise the dialog id goes into
				// a bundle and the player task reads the players first.
				if(hasPlayers) AppUtil.showDialog((short) 100, players);
				else {
					args = new Bundle(); 
					args.putShort("INTEGER_Dialog_ID", (short) 100);
					
					PlayerDataFragment playerFragment = (PlayerDataFragment) activity.getSwitcher().getTaskFragment("AsyncTask_PLAYER");
					
					// A detached task fragment takes the bundle as its fragment arguments; an
					// attached one takes it through setArgs.
					if(playerFragment.isDetached())
						playerFragment.setArguments(args);
					else playerFragment.setArgs(args);
					playerFragment.readPlayers();
				}
			}
			else if (item.getItemId() == R.id.menuDelAll) {
				// Dialog 120 asks for confirmation, and its result reaches handleCallback case
				// 120, which runs the same deleteAllGames.
				if(safeDelete) AppUtil.showDialog((short) 120, null);
				else deleteAllGames(); }
			else if (item.getItemId() == R.id.menuSortGames) AppUtil.showDialog((short) 110, null);
		}
		else {
			// When another fragment is current, the selected game and its position are stored as
			// intent extras instead.
			activity.getIntent().putExtra("currentGame", gameSet.getGame(selectedPosition));
			activity.getIntent().putExtra("currentGamePosition", selectedPosition);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDetach() {
		if(ScrabLeftApp.DEBUG_MODE) Log.w("GAME Fragment", "ON DETACH");
		// openGame, deleteGame and deleteAllGames use switcher, so they need the fragment to be
		// attached.
		switcher = null;
		super.onDetach();
	}
	
	void openGame(int gamePosition) {
		// Reopening the shown game keeps notifyChange false: with game 2 selected, opening 2 again
		// passes game 2 with false, while opening 3 stores 3 and passes true.
		final boolean notifyChange = selectedPosition != gamePosition;
		
		// In the full view, the rows are redrawn so that they reflect the game being opened.
		if(isLegacy) gameList.invalidateViews();
		if(notifyChange) {
			selectedPosition = gamePosition;
            ScrabLeftApp.setSelectedPosition(selectedPosition);
		}
		switcher.setTileSelected(gameSet.getGame(selectedPosition), notifyChange);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position is recorded before reset and rename, which read selectedPosition rather
        // than info.position. Open records it itself once it has compared it with the shown game.
        if(item.getItemId() != R.id.ctxMenuOpen) selectedPosition = info.position;
		ScrabLeftApp.setSelectedPosition(selectedPosition);
		
		if(item.getItemId() == R.id.ctxMenuOpen) openGame(info.position);
		else if (item.getItemId() == R.id.ctxMenuDelete) deleteGame(info.position);
		else if (item.getItemId()  == R.id.ctxMenuChangeName) {
			args = new Bundle();  
			// The rename dialog starts from the current opponent name and language of the game at
			// the recorded position.
			args.putString("STRING_Game_OpponentName", gameSet.getGame(selectedPosition).getOpponentName());
			args.putShort("INTEGER_Game_GameLang", gameSet.getGame(selectedPosition).getLanguage());
			
			if(hasPlayers) {
				args.putSerializable("ARRAYLIST_PlayerModel", players);
				AppUtil.showDialog((short) 101, args);
			}
			else  {
				// The players are read first; the bundle above, with the opponent name and
				// language, asks the player task for dialog 101.
				args.putShort("INTEGER_Dialog_ID", (short) 101);
				// Here the player task is found by its tag in the support fragment manager rather
				// than through the switcher.
				PlayerDataFragment playerFragment = (PlayerDataFragment) activity.getSupportFragmentManager().findFragmentByTag("AsyncTask_PLAYER");
				playerFragment.setArgs(args);
				playerFragment.readPlayers();				
			}
		}
		else if (item.getItemId() ==  R.id.ctxMenuResetGame) resetGame(selectedPosition);
		else Log.w("GAME Fragment", "Unchecked case: " + item.getItemId() + "!");
				
		return super.onContextItemSelected(item);
	}

	public void setPlayers(ArrayList players) {
		this.players = players;
		hasPlayers();
	}
	
	void setGameOption(final short option, final boolean reversed) {
		// refreshAdapter then sorts in the new order and redraws the list only if the order
		// changed.
		gameSet.setSortOrder(option, reversed);
		refreshAdapter();
	}
	
	void notifyGameChanged(final int position) {
		// The position is not used; the whole list is redrawn, and nothing happens before an
		// adapter exists.
		if(adapter != null) adapter.notifyDataSetChanged();
	}
	
	void createNewGame(final GameModel newGame) {
		if(ScrabLeftApp.DEBUG_MODE) Log.w("GAME Fragment", "createNewGame");
		// The new game goes to the top, so position 0 refers to it for the rest of this method.
		gameSet.insertGame(0, newGame);
		if(isLegacy) openGame(0);
		// Read back from the set after insertion, so the opponent is counted under the stored
		// name.
		addPlayer(gameSet.getGame(0).getOpponentName());
		if(openOnCreate && (!isLegacy)) activity.getSwitcher().showGame(gameSet.getGame(0), true);
		// The selection is cleared last, after any opening of game 0 has used it.
		selectedPosition = Integer.MIN_VALUE;
		adapter.notifyDataSetChanged();
	}
	
	void handleCallback(GameModel selectedGame, int from) {
	
		if(ScrabLeftApp.DEBUG_MODE) Log.d("GAME Fragment", "GameFragment receiving callback from FragmentSwticher");
		
		// 900 restores the selection and refreshes the list, 101 applies a renamed opponent, and
		// 120 deletes all games after confirmation; any other code is only logged.
		switch(from){
			case 900:
				if(selectedPosition == Integer.MIN_VALUE) 
					selectedPosition = ScrabLeftApp.getSelectedPosition();
				refreshAdapter();
				if(isLegacy && gameList != null)
					if (selectedPosition != Integer.MIN_VALUE)
	                gameList.setItemChecked(selectedPosition, true);
				break;
				
			case 101:				
				// When no selection is held, this falls back to the position stored through
				// setSelectedPosition.
				if(selectedPosition == Integer.MIN_VALUE) 
					selectedPosition = ScrabLeftApp.getSelectedPosition();
				// Needs a valid position; the new name from the dialog result is copied into the
				// stored game and then counted as a player.
				gameSet.getGame(selectedPosition).setOpponentName(selectedGame.getOpponentName());
				addPlayer(selectedGame.getOpponentName());
				adapter.notifyDataSetChanged();
				break;				

			case 120:
				deleteAllGames();
				break;
				
			default: 
				Log.e("GAME Fragment","GameFragment received WRONG callback from FragmentSwticher!" + selectedPosition);
			break;
		}
		
		// When a game is given and the view exists, the selection moves to that game's current
		// index in the set, so a game now at index 4 is selected and scrolled to at 4.
		if(selectedGame != null && gameSet != null)
			if(viewCreated) {
				selectedPosition = gameSet.indexOf(selectedGame);
				gameList.setSelection(selectedPosition);
				gameList.smoothScrollToPosition(selectedPosition);
			}		
	}
	
	void deleteGame(int gamePosition) {
		// The list is redrawn before clearSelection so that the selection is checked against the
		// shorter row count, and the tile view then drops its selection too.
		gameSet.archiveGame(gamePosition);
		adapter.notifyDataSetChanged();
		clearSelection();
		Toast.makeText(appContext, appContext.getString(R.string.toastGameDeleted), Toast.LENGTH_SHORT).show();		
		switcher.clearSelection();
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if(ScrabLeftApp.DEBUG_MODE) Log.w("GAME Fragment", "ON ACTIVITY CREATED");
		
		// Values already delivered while attaching win over saved ones, since games and players
		// are restored only when still missing.
		if(savedInstanceState != null) {
			if(gameSet == null)
				gameSet = savedInstanceState.getParcelable("currentGameList");
			
			if(!hasPlayers) {
				players = (ArrayList<WordModel>) savedInstanceState.getSerializable("currentPlayerList");
				hasPlayers();
			}
			
			selectedPosition = ScrabLeftApp.getSelectedPosition();
		}
		super.onActivityCreated(savedInstanceState);
	}	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if(ScrabLeftApp.DEBUG_MODE) Log.w("GAME Fragment", "ON SAVE INSTANCE STATE");
		
		// Uses the same keys that onActivityCreated reads back.
		savedInstanceState.putParcelable("currentGameList", gameSet);
		savedInstanceState.putSerializable("currentPlayerList", players);

		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		 if (v.getId() == R.id.lvGames) {
			    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			    // The menu title is built from the opponent of the long-pressed row.
			    menu.setHeaderTitle(String.format(getString(R.string.tvListCellPlayerName), gameSet.getGame(info.position).getOpponentName()));
			    menu.setHeaderIcon(R.drawable.ic_menu);
			    getActivity().getMenuInflater().inflate(R.menu.game_context_menu, menu);
		} 
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public void onResume() {
		if(ScrabLeftApp.DEBUG_MODE) Log.w("GAME Fragment", "ON RESUME");
		// Re-applies the preferences that changed while the fragment was not visible
		if(ScrabLeftApp.isPrefUpdated()) {
			
			if(activity.isDisplayHelpChanged()) {
                updateHelpVisibility();
            }
			if(activity.isGameSortChanged()) {
                setGameOption((short) AppUtil.getIntPreference(R.string.prefKeySortGame), AppUtil.getBooleanPreference(R.string.prefKeyRevOrderGame));
            }
			if(activity.isOpenOnCreateChanged()) {
                openOnCreate =  AppUtil.getBooleanPreference(R.string.prefKeyOpenOnCreate);
            }
			if(activity.isSafeDeleteChanged()) {
                safeDelete =  AppUtil.getBooleanPreference(R.string.prefKeySafeDelelete);
            }
			if(activity.isBackgroundChanged()) {
                updateBackground();
            }

			// The shared update flag is cleared here only when ScrabLeftApp reports the tile grid
			// as updated as well; otherwise it stays set.
			if(ScrabLeftApp.isTileGridUpdated())
                ScrabLeftApp.setPrefUpdated(false);

			if (ScrabLeftApp.DEBUG_MODE) Log.d("GAME Fragment", "onResume - isPrefUPdated");
			
			// The game list marks the changes as applied at the end of every pass through this block.
			ScrabLeftApp.setGameListUpdated(true);
		}
		
		super.onResume();
	}

	@Override
	public void onPause() {
		if(ScrabLeftApp.DEBUG_MODE) Log.w("GAME Fragment", "ON PAUSE");
		
		// Players are written only when there are some; finished games are written whenever a game
		// set exists.
		if(hasPlayers) {
			if(playerTask == null) playerTask = (PlayerDataFragment) activity.getSwitcher().getTaskFragment("AsyncTask_PLAYER");
			playerTask.writePlayers(players);
		}
		
		if(gameTask == null) gameTask = (GameDataFragment) activity.getSwitcher().getTaskFragment("AsyncTask_GAME");
		if(gameSet != null) {
			gameTask.writeGames(gameSet.getFinishedGames());
			activity.getIntent().putExtra("currentGameList", (Parcelable) gameSet);
		}
		
		if(hasPlayers) activity.getIntent().putExtra("currentPlayerList", (ArrayList<WordModel>)players);
	
		// The position is always stored, Integer.MIN_VALUE included, but the game itself only when
		// a selection exists.
		activity.getIntent().putExtra("currentGamePosition", selectedPosition);

		if(selectedPosition != Integer.MIN_VALUE) activity.getIntent().putExtra("currentGame", gameSet.getGame(selectedPosition));
		activity.getIntent().putExtra("currentDisplayedFragment", ScrabLeftApp.getCurrentTag());
		
		super.onPause();
	}
}
