package com.taldaza.games.scrableft.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.listeners.ButtonClickListener;
import com.taldaza.games.scrableft.listeners.ItemClickListener;
import com.taldaza.games.scrableft.listeners.WordEditorListener;
import com.taldaza.games.scrableft.models.CompleteHistorySetModel;
import com.taldaza.games.scrableft.models.CompleteTileSetModel;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.models.ScoredWordModel;
import com.taldaza.games.scrableft.tasks.HistoryDataFragment;
import com.taldaza.games.scrableft.tasks.TileDataFragment;
import com.taldaza.games.scrableft.ui.adapters.TileGridAdapter;
import com.taldaza.games.scrableft.ui.callbacks.TileClickListener;

import java.util.ArrayList;
import java.util.Locale;

//
// This Fragment contains a GridView with the tiles yet to be played. It can be used in two ways (modes):
//
// 1. As a standalone on small to mid-sized screens.
// 2. As a part of the GameFragment on large screens.
//

public class TileGridFragment extends Fragment
{
    // The hosting main activity, set in onAttach.
    private FragmentActivity_Main mainActivity;

    // Themed context for the layout, the adapter and toast messages.
    private Context themedContext;

    // Flag to indicate that the view has been created.
    private boolean viewCreated = false;

    // Display mode flag, read from the app in onAttach.
    private boolean standalone;

    // Flag to store whether a list of tiles is available.
    private boolean hasTiles = false;

    // Flag to store whether a list of word history is available.
    private boolean hasHistory;

    // Flag to store whether a new game is being set up (history and tiles get reset)
    private boolean gameReset = false;

    // Preference for the soft keyboard.
    private boolean softKeyboardEnabled = false;

    // Preference for the display of help boxes in the app.
    private boolean helpEnabled = false;

    // Time of the last action (word entry or letter returned to the rack).
    private long lastTime;

    // The current tile set for this game.
    private CompleteTileSetModel tileSet;

    // Complete history set containing all words played in the current game.
    private CompleteHistorySetModel history;

    // The game for which this fragment is instantiated and displayed.
    private GameModel game;

    // View object containing the total view, including the tiles grid view, text views, etc.
    private View rootView;

    // Grid view showing the tiles for the current game.
    private GridView tilesGrid;

    // Adapter that provides the tiles for the grid view.
    private TileGridAdapter adapter;

    // Progress bar shown while no tiles are available.
    private ProgressBar waitProgress;

    // Callback that receives the updated game.
    TileClickListener gameCallback;

    // Item click handler for a tile click.
    private ItemClickListener itemClickListener;

    // Item long click handler for the tile grid.
    private ItemClickListener itemLongClickListener;

    // Edit text field showing the last word played in the game.
    private EditText lastWordInput;

    // Help text, closed by a click.
    private TextView closeHelpView;

    // Text view showing the player name for the opponent.
    private TextView playerView;

    // Text view showing the number of remaining tiles for the game.
    private TextView remainingTilesView;

    // Text view showing the list of letters yet to be played
    private TextView listOfTilesView;

    // Flag to indicate that the list of letters is at the end of the game.
    private boolean endOfGame;

    // Flag to indicate that the current list of sorting is reversed.
    private boolean reverseOrder = false;

    // Sort order for the tiles.
    private int sortOrder = Integer.MIN_VALUE;

    // Flag icon for the language of the current game.
    private ImageView flagImage;

    // LinearLayout for the flag image and the player's name.
    private LinearLayout flagLayout;

    // Index reference of the currently selected letter tile.
    private int letterIndex;

    // String for the last word added to the history in the current game.
    private String lastWord;


    //--------------------------------------------------------
    //
    //  Private support methods (initialisation)
    //
    //--------------------------------------------------------

    // Set references to all the views and objects in the fragment, except for the adapters.
    private void initViews()
    {
        waitProgress = (ProgressBar) rootView.findViewById(R.id.pbWaitGrid);
        lastWordInput = (EditText) rootView.findViewById(R.id.etTilesLastWord);
        tilesGrid = (GridView) rootView.findViewById(R.id.gvTilesLettersLeft);

        Button addWordButton = (Button) rootView.findViewById(R.id.btnAddWord);
        Button backspaceButton = (Button) rootView.findViewById(R.id.btnBackspace);
        closeHelpView = (TextView) rootView.findViewById(R.id.tvTileCloseHelp);

        playerView = (TextView) rootView.findViewById(R.id.tvTilesPlayer);
        remainingTilesView = (TextView) rootView.findViewById(R.id.tvTilesRemainingTiles);
        listOfTilesView = (TextView) rootView.findViewById(R.id.tvTilesListOfTiles);

        flagImage = (ImageView) rootView.findViewById(R.id.ivFlag);
        flagLayout = (LinearLayout) rootView.findViewById(R.id.llFlagTilesPlayer);

        lastWordInput.setOnEditorActionListener(new WordEditorListener(this));

        itemClickListener = new ItemClickListener(lastWordInput, R.id.gvTilesLettersLeft);
        tilesGrid.setOnItemClickListener(itemClickListener);

        itemLongClickListener = new ItemClickListener(R.id.gvTilesLettersLeft);
        tilesGrid.setOnItemLongClickListener(itemLongClickListener);

        addWordButton.setOnClickListener(new ButtonClickListener(this, R.id.btnAddWord));
        backspaceButton.setOnClickListener(new ButtonClickListener(this, R.id.btnBackspace));
        closeHelpView.setOnClickListener(new ButtonClickListener(R.id.tvTileCloseHelp));

        // Disable text input unless the device has a keyboard and the soft keyboard preference is set.
        if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS
                || !softKeyboardEnabled)
            lastWordInput.setInputType(InputType.TYPE_NULL);

        // Register the tile grid view for a context menu.
        registerForContextMenu(tilesGrid);

        // Set visibility of the help text, the tiles grid view and the progress bar.
        closeHelpView.setVisibility(helpEnabled ? View.VISIBLE : View.GONE);
        // checkHasTiles also refreshes hasTiles. Exactly one of the grid and the progress bar is
        // visible.
        tilesGrid.setVisibility(checkHasTiles() ? View.VISIBLE : View.GONE);
        waitProgress.setVisibility(checkHasTiles() ? View.GONE : View.VISIBLE);
    }

    // Set language flag and the opponent's name.
    private void updateFlagAndPlayer()
    {
        // In standalone mode the flag row is hidden and the player name is not set.
        if (standalone)
            flagLayout.setVisibility(View.GONE);
        else {
            // Languages 0 to 11 each have a flag; any other value shows the "none" flag.
            switch (game.getLanguage()) {
                case 0:
                    flagImage.setImageResource(R.drawable.ic_flag_small_es);
                    break;

                case 1:
                    flagImage.setImageResource(R.drawable.ic_flag_small_us);
                    break;

                case 2:
                    flagImage.setImageResource(R.drawable.ic_flag_small_fr);
                    break;

                case 3:
                    flagImage.setImageResource(R.drawable.ic_flag_small_it);
                    break;

                case 4:
                    flagImage.setImageResource(R.drawable.ic_flag_small_ca);
                    break;

                case 5:
                    flagImage.setImageResource(R.drawable.ic_flag_small_de);
                    break;

                case 6:
                    flagImage.setImageResource(R.drawable.ic_flag_small_gl);
                    break;

                case 7:
                    flagImage.setImageResource(R.drawable.ic_flag_small_eu);
                    break;

                case 8:
                    flagImage.setImageResource(R.drawable.ic_flag_small_pt);
                    break;

                case 9:
                    flagImage.setImageResource(R.drawable.ic_flag_small_no);
                    break;

                case 10:
                    flagImage.setImageResource(R.drawable.ic_flag_small_se);
                    break;

                case 11:
                    flagImage.setImageResource(R.drawable.ic_flag_small_nl);
                    break;

                default:  // Unknown language.
                    flagImage.setImageResource(R.drawable.ic_flag_small_none);
            }

            playerView.setText(String.format(getString(R.string.tvTilesGameWith), game.getOpponentName()));
        }
    }

    // Update the textview with the number of remaining tiles.
    @SuppressLint("DefaultLocale")
    private void updateRemainingText()
    {
        // Without tiles the count already stored in the game is shown unchanged.
        if (hasTiles) game.setTilesLeft(tileSet.getExcessTiles());

        final TextView titleBar = (TextView) rootView.findViewById(R.id.tvTitleBar);
        if (!standalone) {
            // Update the textview showing the number of remaining tiles only when not at the end of game.
            if (!endOfGame) {
                // Make sure the text view with the number of tiles left is visible.
                if (remainingTilesView.getVisibility() != View.VISIBLE)
                    remainingTilesView.setVisibility(View.VISIBLE);

                // For example, 0 tiles gives ("", none, ""), 1 gives ("1 ", singular, ""), and 7
                // gives ("7 ", plural), with "s" appended when the default locale is French.
                if (game.getTilesLeft() == 0)
                    remainingTilesView.setText(String.format(getString(R.string.tvTilesRemainingTiles),
                                    "", getString(R.string.tile_none), ""));
                else if (game.getTilesLeft() == 1)
                    remainingTilesView.setText(String.format(getString(R.string.tvTilesRemainingTiles),
                                    "1 ", getString(R.string.tile_singular), ""));
                else {
                    // Small language fix to pluralize the French word by adding an 's' at the end.
                    if (Locale.getDefault().toString().toLowerCase().startsWith("fr"))
                        remainingTilesView.setText(String.format(getString(R.string.tvTilesRemainingTiles),
                                game.getTilesLeft() + " ", getString(R.string.tile_plural), "s"));
                    else
                        remainingTilesView.setText(String.format(getString(R.string.tvTilesRemainingTiles),
                                game.getTilesLeft() + " ", getString(R.string.tile_plural)));
                }
            } else {
                // Make the number of remaining tiles invisible, but keep its space in the layout.
                remainingTilesView.setVisibility(View.INVISIBLE);
            }
        }

        // Three texts: end reached but the game not yet marked as ended, end reached and marked,
        // or normal play.
        if (endOfGame && !game.isEndOfGame())
            listOfTilesView.setText(getString(R.string.tvTilesLettersLeft1));
        else if (endOfGame && game.isEndOfGame())
            listOfTilesView.setText(String.format(getString(R.string.tvTilesLettersLeft0), game.getOpponentName()));
        else
            listOfTilesView.setText(getString(R.string.tvTilesLettersLeft));
    }

    // Set up a completely fresh game.
    private void resetGame() {
        // While this stays true, onTileSetChanged and setHistory drop their incoming data. Nothing
        // in resetGame clears it; it changes only when setGame reads the next game's reset flag.
        gameReset = true; // set flag to TRUE to ignore any future asyncTask results!
        lastTime = AppUtil.currentUnixTime();
        // The game's "no tiles left" state and its id are passed to the tile set.
        tileSet.startGame(game.hasNoTilesLeft(), game.getGameId());

        endOfGame = false;

        if (isAdded())
            lastWord = mainActivity.getString(R.string.etTilesDefault);
        else
            lastWord = ScrabLeftApp.getMainActivity().getString(R.string.etTilesDefault);

        if (history != null)
        {
            history.clear();
            hasHistory = false;

            // Save an empty history through a new history task.
	        historyTask = new HistoryDataFragment();
	        // This assigns a fresh task instance, and onPause reuses it because it only looks up
	        // the tagged task while historyTask is null.
	        historyTask.saveHistory(null);
        } else
            history = new CompleteHistorySetModel();

        // Update the game itself to reflect that it has been reset.
        game.setTilesLeft(tileSet.getExcessTiles());
        // endOfGame was just set to false, so the game is marked as not ended.
        game.setEndOfGame(endOfGame);
        game.setLetters("");
        game.setResetFlag(false);

        if (viewCreated) {
            // Update the text bar at the bottom and the list of letters left.
            updateRemainingText();
            // This re-sorts only when tiles are available.
            applyOrder();

            setInputHint(getString(R.string.etTilesDefault));
        }
    }

    // Update sorting of data in the grid.
    private void applyOrder()
    {
        if (hasTiles) {
            // The set keeps the order too, for the letters that an undo returns.
            tileSet.setSettings(game.getLanguage(), (short) sortOrder, reverseOrder);
            tileSet.sortTiles(sortOrder, reverseOrder);
            refreshGrid();
        }
    }


    //--------------------------------------------------------
    //
    //  Private support methods (grid and preferences)
    //
    //--------------------------------------------------------

    // Refresh the tile grid, creating the adapter if there is none yet.
    private void refreshGrid()
    {
        // adapter is null after setGame without a kept cache, after assignTileSet(null), or when
        // there were no tiles at creation.
        if (adapter == null)
            createAdapter();
        else
            adapter.notifyDataSetChanged();

        tilesGrid.invalidateViews();
    }

    // Create grid view adapter for the earlier initialized grid view and tile data.
    private void createAdapter()
    {
        if (hasTiles) {
            // The adapter is bound to the current tileSet, so a replaced set needs a new adapter.
            // When there are no tiles, adapter stays null.
            adapter = new TileGridAdapter(themedContext, tileSet);
            tilesGrid.setAdapter(adapter);
        }
    }

    // Load current hide/show soft keyboard and help usage preferences.
    private void loadKeyboardAndHelpPrefs()
    {
        softKeyboardEnabled = AppUtil.getBooleanPreference(R.string.prefKeyDisplaySoftKeyboard);
        helpEnabled = AppUtil.getBooleanPreference(R.string.prefKeyDisplayHelp);
    }

    // Initialise the order of the tiles.
    private void loadSortPrefs()
    {
	    sortOrder = game.getSorting();
	    // The game's reverse flag is used only when the game marks it active. If the game has no
	    // sort order, the preference value replaces it below anyway.
	    reverseOrder = game.isReverseOrderActive() ? game.isReverseOrder() : AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile);

	    // If the game has no sort order set, use the preference values.
	    if (sortOrder == Short.MIN_VALUE) {
		    sortOrder = AppUtil.getIntPreference(R.string.prefKeySortTile);
		    reverseOrder = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile);
	    }

	    // If still not set, fall back to the default sort order.
	    if (sortOrder == Short.MIN_VALUE)
		    sortOrder = 2;
    }

    // Disable or enable help textviews according to the help preference.
    private void refreshHelpVisibility()
    {
        // First retrieve the current status of the preference.
        helpEnabled = AppUtil.getBooleanPreference(R.string.prefKeyDisplayHelp);

        // If the view itself has been created, then the objects are rendered and can be switched on or off.
        if (viewCreated) {
            // The preference is read even without a view, so a view created later shows the right
            // state.
            closeHelpView.setVisibility(helpEnabled ? View.VISIBLE : View.GONE);
        }
    }

    // Update the order of the tiles to the preferences values.
    private void refreshSortPrefs()
    {
        // Unlike setSortOrder, the preference values here are not written back to the game.
        sortOrder = AppUtil.getIntPreference(R.string.prefKeySortTile);
        reverseOrder = AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile);

        applyOrder();
    }

    // Load or reset custom themes (background images).
    private void updateBackground()
    {
        // Choosing no background makes the root view transparent; otherwise the themed background
        // is applied.
        if (AppUtil.getBooleanPreference(R.string.prefKeyNoAppBackground))
            rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        else
            AppUtil.applyBackground(rootView);
    }

    // Make sure that the tile and word history data is set up.
    private void ensureModels()
    {
        // Only missing models are created; existing tiles and history are kept.
        if (tileSet == null) {
            // Without a game, the tile set is built with its default settings.
            if (game != null)
                tileSet = new CompleteTileSetModel(game.getLanguage(), game.getSorting(), game.isReverseOrder(), game.getGameId());
            else
                tileSet = new CompleteTileSetModel();
        }
        if (history == null) history = new CompleteHistorySetModel();
    }

    // Returns the selected letter to the tile set and gives back the message to show.
    private String returnLetter(boolean viaList)
    {
        final String letter;
        String toastMessage;
        boolean success;

        // Gets the tile from the CompleteTileSetModel.
        if (!viaList) {
            // With viaList false the index is a grid position from a long click. With viaList true
            // it comes from indexOfTile and points into the tile list.
            letter = tileSet.getTile(letterIndex).getLetter();
        } else // Gets the letter directly from the list of tiles.
            letter = tileSet.getTiles().get(letterIndex).getLetter();

        // The letter is read before takeTile so the toast can name it even after the set has
        // changed. The same viaList flag is used for both so the index means the same thing in
        // each.
        success = tileSet.takeTile(letterIndex, viaList);

        if (success)
            toastMessage = String.format(getString(R.string.toastLetterBack), letter);
        else
            toastMessage = String.format(getString(R.string.toastLetterBackError), letter);

        if (success) {
            lastTime = AppUtil.currentUnixTime();

            // Re-sort the tiles for the sort orders that depend on the tiles left.
            if (sortOrder == 3) {
                tileSet.sortTiles(sortOrder, reverseOrder);
            } else if (!tileSet.isEndOfGameMode() && (sortOrder == Short.MAX_VALUE)
                    && (tileSet.getExcessTiles() <= 20))
                tileSet.sortTiles(sortOrder, reverseOrder);

            adapter.notifyDataSetChanged();

            game.setTilesLeft(tileSet.getExcessTiles());
            game.setEndOfGame(tileSet.isEndOfGameMode());
            // endOfGame is computed after setTilesLeft, so it reflects the count just returned.
            endOfGame = game.hasNoTilesLeft();

            // Pass the game on to the callback or update the text views, according to the app mode.
            if (standalone)
                gameCallback.onTileClicked(game);
            else
                updateRemainingText();
        }

        return toastMessage;
    }

    // Set the hint of the input field and clear its text.
    private void setInputHint(String text)
    {
        // The text is cleared so the hint is shown instead of old input.
        lastWordInput.setHint(text);
        lastWordInput.setText("");
    }

    // Removes a word from the history list and then updates the views.
    private void removeFromHistory(String word)
    {
        lastTime = AppUtil.currentUnixTime();

        if (checkHasHistory()) {
            history.remove(word);
        }

        if (checkHasHistory()) {

            // Update the last word variable.
            lastWord = history.getItem(history.size() - 1).getName();
            setInputHint(lastWord);

        } else {
            // An empty lastWord makes the undo menu item show the "no undo word" toast instead of
            // the dialog.
            lastWord = "";
            setInputHint(getString(R.string.etTilesDefault));
        }

        // Notify the change to the grid view
        adapter.notifyDataSetChanged();

        refreshGrid();
        updateRemainingText();
    }


    //--------------------------------------------------------
    //
    //  Private support methods (word entry)
    //
    //--------------------------------------------------------

    // Play a word: take its letters from the tile set and add it to the history.
    @SuppressLint("NewApi")
    private void submitWord(String word)
    {
        // The word is stored in the game even when it is empty, so an empty submission clears the
        // game's letters and changes nothing else.
        lastWord = word;
        game.setLetters(lastWord);

        if (lastWord.length() > 0) {
            // Set the word as hint in the input field and take its letters from the tile set.
            setInputHint(lastWord.toUpperCase(Locale.US));
            tileSet.takeLetters(lastWord);

            // Add the word to the history.
            history.insertItem(history.size(), new ScoredWordModel(game.getGameId(), lastWord, history.size(), true));
            // Refreshes hasHistory, which decides whether the history menu group is enabled.
            checkHasHistory();

            game.setTilesLeft(tileSet.getExcessTiles());

            if (standalone) gameCallback.onTileClicked(game);

            // The dialog shows only the first time the tiles run out. After that endOfGame is
            // true, so later words take the second branch, which marks the game as ended once.
            if ((game.getTilesLeft() <= 0) && !endOfGame) {
                // Show the end of game dialog and set the endOfGame flag.
                AppUtil.showDialog((short) 230, null);
                endOfGame = true;

            } else if (endOfGame && !game.isEndOfGame()) {
                Toast.makeText(mainActivity, getString(R.string.toastOpponentsGameShown), Toast.LENGTH_LONG).show();

                // Change message to indicate that the opponent's tiles are shown.
                listOfTilesView.setText(String.format(getString(R.string.tvTilesLettersLeft0), game.getOpponentName()));
                game.setEndOfGame(endOfGame);
            }

            applyOrder();
            updateRemainingText();

            // Invalidate the options menu, through the support call before Honeycomb.
            if (mainActivity.getResources().getBoolean(R.bool.pre_HC))
                mainActivity.supportInvalidateOptionsMenu();
            else
                mainActivity.invalidateOptionsMenu();
        }
    }


    //--------------------------------------------------------
    //
    //  Public support methods (self-evident).
    //
    //--------------------------------------------------------

    // Play the word from the input field.
    public void submitInput() {
        lastTime = AppUtil.currentUnixTime();
        // Surrounding spaces are removed, so "  cat " plays "cat". Input made only of whitespace
        // becomes empty and plays nothing.
        submitWord(lastWordInput.getText().toString().trim());
    }

    // Fake a backspace key press to remove the last entered character.
    public void pressBackspace() {
        Log.d("TILE Fragment", "backspace pressed!");
        // Only a key-down event is sent.
        lastWordInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }


    //--------------------------------------------------------
    //
    //  Package-internal methods (self-evident).
    //
    //--------------------------------------------------------

    // Returns true if there are remaining tiles. Also sets the boolean accordingly.
    boolean checkHasTiles() {
        // A null or empty tile set counts as no tiles.
        hasTiles = !(tileSet == null || tileSet.isEmpty());
        return hasTiles;
    }

    // Returns true if there is a word history. Also sets the boolean accordingly.
    boolean checkHasHistory() {
        // A null or empty history counts as no history.
        hasHistory = !(history == null || history.isEmpty());
        return hasHistory;
    }

    // Gets the entire array holding all of the tiles.
    ArrayList getTileList() {
        return tileSet.getTiles();
    }

    // Gets the archived items of the history.
    ArrayList getArchivedHistory() {
        return history.getArchivedItems();
    }

    // Returns a reference to the game set.
    public GameModel getGame() {
        return game;
    }

	public long getLastTime() {
		return lastTime;
	}


	//--------------------------------------------------------
    //
    //  Public Fragment lifecycle and override methods.
    //
    //--------------------------------------------------------

    // (Re)create the view for this Fragment.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (ScrabLeftApp.DEBUG_MODE) Log.w("TILE Fragment", "ON CREATE VIEW");

	    loadKeyboardAndHelpPrefs(); // retrieve preferences for keyboard and help.

        // Themed context for the layout of this fragment.
        themedContext = new ContextThemeWrapper(mainActivity, mainActivity.getThemeId());

        // Inflater that uses the themed context.
	    LayoutInflater localInflater = (LayoutInflater) themedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the container adds the returned view itself.
        rootView = localInflater.inflate(R.layout.fragment_tile_grid, container, false);

        // If the background preference is set to Do Not Display Themed Background, set a transparent background.
        if (AppUtil.getBooleanPreference(R.string.prefKeyNoAppBackground))
            rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // initViews runs before the fill-in below because updateFlagAndPlayer, updateRemainingText
        // and setInputHint use the views it looks up.
        initViews();

        // On the first creation of the view, fill the views and create the adapter.
        if (!viewCreated) {
            viewCreated = true;

            if (game != null) {
                updateFlagAndPlayer();
                updateRemainingText();
                setInputHint(lastWord);

                // Assign the rack type to the tile grid listeners.
                itemClickListener.setRackType(game.getLanguage());
                itemLongClickListener.setRackType(game.getLanguage());
            }

            createAdapter();
            setViewsVisibility(hasTiles);
        }

        return rootView;
    }

    // Undo the last entered word and put the letters back in the tile set.
    void undoLastWord() {
        // The letters go back to the tile set before the word is removed from the history and the
        // views are refreshed.
        tileSet.returnLetters(lastWord);
        removeFromHistory(lastWord);
    }

    // Keep a reference to the main activity and set the callback.
    @Override
    public void onAttach(Activity mainActivity)
    {
        if (ScrabLeftApp.DEBUG_MODE) Log.w("TILE Fragment", "ON ATTACH");
        // This cast sits outside the try, so an activity of another type fails here with
        // ClassCastException.
        this.mainActivity = (FragmentActivity_Main) mainActivity;
        // The display mode is read once, when the activity is attached.
        standalone = !ScrabLeftApp.isFullView();

        try {
            gameCallback = this.mainActivity.getSwitcher();
        } catch (ClassCastException e) {
            Log.e("TILE Fragment", "Fragment Swticher does not implements the GameFragment callback");
            throw new ClassCastException(this.mainActivity.toString() + " must implement OnHeadlineSelectedListener");
        }

        super.onAttach(this.mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (ScrabLeftApp.DEBUG_MODE) Log.w("TILE Fragment", "ON CREATE");

        // Makes the tile and history models non-null before any view or menu code uses them.
        ensureModels();

        // lastTime stays 0 until the first word, returned letter or reset.
        lastTime = 0;

        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    // Sets the visibility of the menu groups depending on what Fragment is currently active.
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Only these two tags change the menu groups; for other tags the menu is left as it is.
        if ("Fragment_Tile_Grid_Large_Screens".equals(ScrabLeftApp.getCurrentTag())
                || "Fragment_Tile_Grid_Standalone".equals(ScrabLeftApp.getCurrentTag())) {
            menu.setGroupVisible(R.id.menuGroupTile, true);
            menu.setGroupVisible(R.id.menuGroupHisto, true);
            // Uses the hasHistory value from the last check; it is not recomputed here.
            menu.setGroupEnabled(R.id.menuGroupHisto, hasHistory);
            menu.setGroupVisible(R.id.menuGroupGame, false);

        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_tile_grid, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    //--------------------------------------------------------
    //
    //  Public asynchronous methods (populate data structures)
    //
    //--------------------------------------------------------

    // Called from the main activity to pass on the latest Tile data.
    public void onTileSetChanged(CompleteTileSetModel tileSet)
    {
        // Ignore the result once the game has been reset.
        if (!gameReset) {
            // The new set replaces the old one even if the view does not exist yet. The grid is
            // updated only when it does.
            this.tileSet = tileSet;

            checkHasTiles();

            if (hasTiles)
                this.tileSet.applySort();

            if (viewCreated && isAdded()) {
                if (hasTiles) { // NOT checkHasTiles() - otherwise boolean is never set!
                    game.setTilesLeft(this.tileSet.getExcessTiles());

                    // Compare flag isEndOfGame with the number of remaining tiles.
                    if (endOfGame != (game.getTilesLeft() == 0)) {
                        Log.e("TILE Fragment", "Status of isEndOfGame ("
                                + String.valueOf(endOfGame) + " vs. "
                                + String.valueOf(game.getTilesLeft()) + "tiles left)"
                                + " is not correct!");
                        endOfGame = (game.getTilesLeft() == 0);
                        game.setEndOfGame(endOfGame);
                    }

                    // Update the text bar at the bottom and the list of letters left.
                    updateRemainingText();

                    // A new adapter is built so the grid shows the new set and not the one it
                    // replaced.
                    createAdapter();
                    setViewsVisibility(true);
                }
            }
        }
    }

    // Set up a new game.
    void setGame(GameModel game, boolean keepCache) {
        // With keepCache true the current tiles, adapter and history are kept. Otherwise all of
        // them are dropped, so the next tile data starts clean.
        if (!keepCache) {
            lastTime = 0;
            hasTiles = false;
            adapter = null;
            tileSet = null;

            // Removes all entries from any prior game.
            if (history != null) {
                history.clear();
                hasHistory = false;
            } else
                history = new CompleteHistorySetModel();
        }

        this.game = game;
	    loadSortPrefs();

        // Set up fresh tiles and history if the game has its reset flag set.
        gameReset = this.game.isResetFlag();
        if (gameReset) {
            Log.w("TILE Fragment", "Game set has been reset!");

            lastTime = AppUtil.currentUnixTime();
            // A reset game gets a brand-new tile set instead of waiting for stored tiles, and
            // hasTiles is recomputed from it.
            tileSet = new CompleteTileSetModel(this.game.getLanguage(), this.game.getSorting(), this.game.isReverseOrder(), this.game.getGameId());
            hasTiles = checkHasTiles();

            // Remove the game reset flag so we are ready for the next game.
            this.game.setResetFlag(false);

            // Removes all entries from any prior game.
            if (history != null) {
                history.clear();
                hasHistory = false;
            } else
                history = new CompleteHistorySetModel();
        }

        // endOfGame and lastWord are always taken from the incoming game, whether or not it was
        // reset.
        endOfGame = this.game.hasNoTilesLeft();
        lastWord = this.game.getLetters();

        // Update the views if they have been created.
        if (viewCreated) {
            updateFlagAndPlayer();
            setInputHint(lastWord);
            updateRemainingText();
            setViewsVisibility(hasTiles);

            createAdapter();

            // Set the rack type of the tile grid listeners for this game.
            itemClickListener.setRackType(this.game.getLanguage());
            itemLongClickListener.setRackType(this.game.getLanguage());
        }
    }

    // Removes one entry from the history list and returns its letters to the tile set.
    void removeEntry(ScoredWordModel entry) {
        // Any history entry can be removed, not only the last one; its letters are returned to the
        // tile set.
        tileSet.returnLetters(entry.getName());
        removeFromHistory(entry.getName());
    }

    // Returns the given letter to the tile set.
    void onTileClicked(String tile) {
        // The letter is turned into a list index, which is why returnLetter is called with viaList
        // true.
        letterIndex = tileSet.indexOfTile(tile);
        Toast.makeText(mainActivity, returnLetter(true), Toast.LENGTH_SHORT).show();
        // This runs even when returning the letter fails; on success the adapter is notified
        // twice.
        adapter.notifyDataSetChanged();
    }

    // Sets the latest retrieved word history.
    @SuppressLint("NewApi")
    public void setHistory(ArrayList history) {
        // After a reset, stale history results are ignored, but the menu may still be refreshed.
        if (!gameReset) {
            // The incoming list is wrapped in a fresh model rather than merged into the old one.
            this.history = new CompleteHistorySetModel();
            this.history.setItems(history);
            checkHasHistory();
        }

        // Checks if the pre-HC flag has been set, and invalidates the options menu if necessary.
        if (!mainActivity.getResources().getBoolean(R.bool.pre_HC) && hasHistory)
            mainActivity.invalidateOptionsMenu();
    }

    void onTileLongClick(int letterIndex)
    {
        // The index is a grid position, read with viaList false.
        this.letterIndex = letterIndex;
        Toast.makeText(mainActivity, returnLetter(false), Toast.LENGTH_SHORT).show();
    }

    // Assigns a tile set to this Fragment.
    void assignTileSet(CompleteTileSetModel tileSet)
    {
        if (tileSet != null)
            this.tileSet = tileSet;
        else {
            // Dropping the adapter together with the set means the next createAdapter or
            // refreshGrid builds a new one.
            this.tileSet = null;
            adapter = null;
        }

        checkHasTiles();
    }

    void setSortOrder(short sortOrder, boolean reverseOrder) {
        this.sortOrder = sortOrder;
        this.reverseOrder = reverseOrder;

        // Store the order in the game model as well.
        game.setSorting(sortOrder);
        game.setReverseOrder(reverseOrder);
        applyOrder();
    }

    void setViewsVisibility(boolean hasData) {
        // Before the view exists the views are null, so nothing is changed.
        if (viewCreated) {
            // The progress bar and the grid are always opposite: one visible, the other gone.
            waitProgress.setVisibility(hasData ? View.GONE : View.VISIBLE);
            tilesGrid.setVisibility(!hasData ? View.GONE : View.VISIBLE);
        }
    }

    // Handles clicks on items from the options menu.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        if (item.getItemId() == R.id.menuUndoWord) {
            // lastWord can still be null here, so the game's stored letters are used instead.
            if (lastWord == null) lastWord = game.getLetters();

            if (lastWord.length() != 0)
                AppUtil.showDialog((short) 210, lastWord);
            else
                Toast.makeText(themedContext, R.string.toastNoUndoWord, Toast.LENGTH_SHORT).show();

        } else if (item.getItemId() == R.id.menuSortTiles) {
            AppUtil.showDialog((short) 200, game);

        } else if (item.getItemId() == R.id.menuResetGame) {
            resetGame();

        } else if (item.getItemId() == R.id.menuWordHistory) {
            // Three cases follow: a non-empty history opens the dialog; an empty history only
            // shows a toast; a null history shows the toast and also asks the history task to read
            // this game's words.
            if (checkHasHistory()) {
                AppUtil.showDialog((short) 220, history.getItems());

            } else if (history != null)
                Toast.makeText(themedContext, R.string.toastNoWordHistory, Toast.LENGTH_SHORT).show();
            else {
                Toast.makeText(themedContext, R.string.toastNoWordHistory, Toast.LENGTH_SHORT).show();

                // Let the history task read the history of this game.
                if (historyTask == null) historyTask = (HistoryDataFragment) mainActivity
                        .getSwitcher().getTaskFragment("AsyncTask_HISTORY");
                historyTask.readHistory(game);
            }

        } else {
            // For any other item the current game is put in the intent before the item is passed
            // on.
            mainActivity.getIntent().putExtra("currentGame", game);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDetach()
    {
        if (ScrabLeftApp.DEBUG_MODE) Log.w("TILE Fragment", "ON DETACH");
        gameCallback = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (ScrabLeftApp.DEBUG_MODE) Log.w("TILE Fragment", "ON SAVE INSTANCE STATE");

        // These keys match the intent extras written in onPause, "currentGame" and
        // "currentTileList".
        outState.putSerializable("currentGame", game);
        outState.putSerializable("currentTileList", tileSet);

        super.onSaveInstanceState(outState);
    }

	@Override
    public void onResume()
    {
        if (ScrabLeftApp.DEBUG_MODE) Log.w("TILE Fragment", "ON RESUME");

        // Apply changed preferences.
        if (ScrabLeftApp.isPrefUpdated() && viewCreated) {
            if (mainActivity.isDisplayHelpChanged())
                refreshHelpVisibility();
            if (mainActivity.isSortPrefChanged())
                refreshSortPrefs();
            if (mainActivity.isBackgroundChanged())
                updateBackground();

            if (ScrabLeftApp.isGameListUpdated())
                ScrabLeftApp.setPrefUpdated(false);

            ScrabLeftApp.setTileGridUpdated(true);
        }

        // The models are checked again here so that the code running after this can rely on them
        // being non-null.
        ensureModels();
        super.onResume();
    }

    @Override
    public void onPause()
    {
        if (ScrabLeftApp.DEBUG_MODE) Log.w("TILE Fragment", "ON PAUSE");

        // Save the tiles through the tile task.
        if (tileTask == null) tileTask = (TileDataFragment) mainActivity
                .getSwitcher().getTaskFragment("AsyncTask_TILE");
        // Tiles are written and put in the intent only when the set is non-empty. checkHasTiles
        // also refreshes hasTiles here.
        if (checkHasTiles()) {
            tileTask.writeTiles(tileSet.getTiles());
            mainActivity.getIntent().putExtra("currentTileList", (Parcelable) tileSet);
        }

        // Save the history through the history task.
        if (historyTask == null) historyTask = (HistoryDataFragment) mainActivity
                .getSwitcher().getTaskFragment("AsyncTask_HISTORY");
        // Only archived history items are saved, and only when there is at least one.
        if (!history.getArchivedItems().isEmpty()) historyTask.saveHistory(history.getArchivedItems());

        // Store the current game in the intent.
        if (game != null) mainActivity.getIntent().putExtra("currentGame", game);

        super.onPause();
    }

    //--------------------------------------------------------
    //
    //  Private AsyncTasks.
    //
    //--------------------------------------------------------

    private TileDataFragment tileTask;
    private HistoryDataFragment historyTask;
}
