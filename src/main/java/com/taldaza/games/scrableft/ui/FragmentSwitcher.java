/*
 * Controls the game list fragment and the single tile grid fragment. showGame puts the grid on
 * screen, either in flTileGrid beside the list in full view or in flGameList over the hidden list,
 * and clearSelection takes it off again and shows the list. Both steps update ScrabLeftApp's
 * current tag and the options menu. Retained headless task fragments are cached by tag, created on
 * demand, and used to start the tile and history reads. As the StateCallback, onDialogResult sends
 * each dialog id to the list or grid method that handles it, while the activity sets gridFragment
 * directly when it starts in full view.
 */
package com.taldaza.games.scrableft.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.models.ScoredWordModel;
import com.taldaza.games.scrableft.tasks.GameDataFragment;
import com.taldaza.games.scrableft.tasks.HistoryDataFragment;
import com.taldaza.games.scrableft.tasks.PlayerDataFragment;
import com.taldaza.games.scrableft.tasks.TileDataFragment;
import com.taldaza.games.scrableft.ui.callbacks.StateCallback;
import com.taldaza.games.scrableft.ui.callbacks.TileClickListener;
import com.taldaza.games.scrableft.ui.callbacks.TileListener;

import java.util.HashMap;

/**
 * Shows the game list and the tile grid, keeps the retained task fragments, and hands dialog
 * results and grid events to the fragment that acts on them.
 */
public class FragmentSwitcher implements TileListener, TileClickListener, StateCallback {

    /**
     * Its fragment manager runs every transaction here.
     */
    private final FragmentActivity_Main activity;
    /**
     * Tag-to-fragment cache filled by getTaskFragment, so repeat calls skip the manager lookup.
     */
    private final HashMap<String, Fragment> taskFragments = new HashMap<>();
    /**
     * Package-private so the activity can set it in onCreate; null until the first grid is made,
     * after which the same instance is reused for each game.
     */
    TileGridFragment gridFragment;

    FragmentSwitcher(FragmentActivity_Main activity) {
        this.activity = activity;
    }

    /**
     * Looked up by tag on every call rather than cached, so it finds the current instance after a
     * recreation.
     */
    private GameListFragment getListFragment() {
        return (GameListFragment) activity.getSupportFragmentManager().findFragmentByTag("Fragment_Game_List");
    }

    /** The retained task fragment under this tag, created and added without a view when missing. */
    public Fragment getTaskFragment(String tag) {
        // Lookup order is the cache, then the manager (a fragment restored by the framework), then
        // a new fragment.
        Fragment task = taskFragments.get(tag);
        if (task == null) task = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (task == null) {
            // Any tag other than the three named ones gets a HistoryDataFragment.
            if ("AsyncTask_GAME".equals(tag)) task = new GameDataFragment();
            else if ("AsyncTask_PLAYER".equals(tag)) task = new PlayerDataFragment();
            else if ("AsyncTask_TILE".equals(tag)) task = new TileDataFragment();
            else task = new HistoryDataFragment();
            // Added without a container, so it has no view; commitAllowingStateLoss lets this run
            // even after the activity has saved its state.
            activity.getSupportFragmentManager().beginTransaction().add(task, tag).commitAllowingStateLoss();
        }
        // Stored even when it was found in the manager, so the next call hits the cache.
        taskFragments.put(tag, task);
        return task;
    }

    @Override
    public void setTileSelected(GameModel game, boolean changed) {
        // A null game means no selection, so the grid is taken down.
        if (game == null) clearSelection();
        else showGame(game, changed);
    }

    /** Shows the grid for this game; a changed game has its tiles and history read. */
    void showGame(GameModel game, boolean changed) {
        // The mode picks both the tag and the container, and the tag becomes the current tag
        // below.
        boolean fullView = ScrabLeftApp.isFullView();
        String tag = fullView ? "Fragment_Tile_Grid_Large_Screens" : "Fragment_Tile_Grid_Standalone";
        FragmentManager manager = activity.getSupportFragmentManager();
        // Taking the grid off the screen first makes it store the game it showed.
        clearSelection();
        if (gridFragment == null) gridFragment = new TileGridFragment();
        // A grid that holds no game yet, as after a recreation, has no tiles to keep.
        if (gridFragment.getGame() == null) changed = true;
        // Outside full view the grid goes into the list's own frame and the list is hidden, not
        // removed, so it keeps its state for back.
        FragmentTransaction transaction = manager.beginTransaction()
                .add(fullView ? R.id.flTileGrid : R.id.flGameList, gridFragment, tag);
        if (!fullView) transaction.hide(getListFragment());
        transaction.commit();
        // Running the transaction now means the grid is added before setGame is called on it.
        manager.executePendingTransactions();
        ScrabLeftApp.setCurrentTag(tag);
        // Example: an unchanged game in a grid that already held one passes true and reads
        // nothing; a recreated, empty grid forces changed to true, passes false and starts both
        // reads.
        gridFragment.setGame(game, !changed);
        if (changed) {
            ((TileDataFragment) getTaskFragment("AsyncTask_TILE")).readTiles(game);
            ((HistoryDataFragment) getTaskFragment("AsyncTask_HISTORY")).readHistory(game);
        }
        activity.invalidateOptionsMenu();
    }

    /** Takes the grid off the screen (it stores its game) and shows the list. */
    @Override
    public void clearSelection() {
        // Returns at once when there is no grid or it is not added, so the call that starts
        // showGame changes nothing on a first show.
        if (gridFragment == null || !gridFragment.isAdded()) return;
        // Showing the list undoes the hide from standalone mode; in full view the list was never
        // hidden.
        activity.getSupportFragmentManager().beginTransaction().remove(gridFragment)
                .show(getListFragment()).commit();
        // Flushed at once so that the grid is off screen, and has stored its game, before showGame
        // adds it again.
        activity.getSupportFragmentManager().executePendingTransactions();
        ScrabLeftApp.setCurrentTag("Fragment_Game_List");
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onTileClicked(GameModel game) {
        // Refreshes the list row at the app's selected position after a tile click.
        getListFragment().notifyGameChanged(ScrabLeftApp.getSelectedPosition());
    }

    public void selectGame(int position) {
        getListFragment().openGame(position);
    }

    public void putLetterBack(int position) {
        // Needs gridFragment to exist; the position goes straight to the grid's long-click
        // handling.
        gridFragment.onTileLongClick(position);
    }

    @Override
    public void onDialogResult(Bundle result, int dialogId) {
        GameListFragment list = getListFragment();
        // The ids 100 to 120 go to the list and the ids from 200 go to the grid; an unknown id
        // does nothing.
        switch (dialogId) {
            case 100: list.createNewGame((GameModel) result.getSerializable("GAMEMODEL_Game")); break;
            case 101: list.handleCallback((GameModel) result.getSerializable("GAMEMODEL_Game"), 101); break;
            case 110: list.setGameOption(result.getShort("INTEGER_Sort_Option"), result.getBoolean("BOOLEAN_Reverse_Order")); break;
            case 120: list.handleCallback(null, 120); break;
            case 200: gridFragment.setSortOrder(result.getShort("INTEGER_Sort_Option"), result.getBoolean("BOOLEAN_Reverse_Order")); break;
            case 210: gridFragment.undoLastWord(); break;
            // Passes the same bundle on to dialog 260, whose result is handled by the case 260
            // below, which removes the history entry.
            case 220: AppUtil.showDialog((short) 260, result); break;
            case 260: gridFragment.removeEntry((ScoredWordModel) result.getSerializable("HISTORYMODEL_Histo")); break;
            case 240: gridFragment.onTileLongClick(result.getInt("INTEGER_GameModel_GameNum")); break;
            case 250: gridFragment.onTileClicked(result.getString("STRING_Letter")); break;
            default: break;
        }
    }
}
