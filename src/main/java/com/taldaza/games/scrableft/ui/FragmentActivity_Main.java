/*
 * Builds the main screen and its fragment layout. The theme comes from a preference, the game list
 * goes into flGameList, and in full view an empty tile grid goes into flTileGrid beside it. A
 * FragmentSwitcher is created here and handed out to the fragments through getSwitcher and
 * getStateCallback; it shares the gridFragment field with this class. When the settings screen
 * returns, its list of changed keys is kept and app-wide flags are raised, and the package-private
 * is...Changed checks let fragments ask which keys that last visit touched. Back from a standalone
 * grid returns to the list instead of leaving the activity.
 */
package com.taldaza.games.scrableft.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.ui.callbacks.StateCallback;
import com.taldaza.games.scrableft.ui.preferences.PreferenceActivity_Legacy;

import java.util.ArrayList;

/**
 * The launcher activity: shows the game list, and the tile grid beside it in full view.
 */
public class FragmentActivity_Main extends FragmentActivity {

    /**
     * Request code that lets onActivityResult tell the settings screen's result apart from any
     * other.
     */
    private static final int REQUEST_PREFERENCES = 1;

    private FragmentSwitcher switcher;
    /** The keys changed in the last visit of the preferences screen. */
    private ArrayList<String> changedPreferences = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the activity with the app before the framework restores any fragments in
        // super.onCreate.
        ScrabLeftApp.setMainActivity(this);
        // The theme is read from prefKeyThemeRsc and must be set before setContentView, or the
        // inflated views would not use it.
        setTheme(getThemeId());
        // Created before super.onCreate, which is where the framework restores fragments, so the
        // switcher already exists at that point.
        switcher = new FragmentSwitcher(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Full view is read once here and decides two things: whether the grid frame shows and
        // whether a grid fragment is added below.
        boolean fullView = ScrabLeftApp.isFullView();
        findViewById(R.id.flTileGrid).setVisibility(fullView ? View.VISIBLE : View.GONE);
        // The current tag starts at the list; onBackPressed and the switcher read and change it.
        ScrabLeftApp.setCurrentTag("Fragment_Game_List");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On a first start the list is added; on a recreation the framework has already restored
        // it, so it is only shown.
        if (savedInstanceState == null) {
            transaction.add(R.id.flGameList, new GameListFragment(), "Fragment_Game_List");
        } else {
            // The framework restores the grid without its game, so it goes as the list comes back,
            // and the screen starts over as at a first start.
            transaction.show(getSupportFragmentManager().findFragmentByTag("Fragment_Game_List"));
            // Both grid tags are checked, so a restored grid from either mode is dropped.
            for (String tag : new String[] {"Fragment_Tile_Grid_Standalone", "Fragment_Tile_Grid_Large_Screens"}) {
                Fragment grid = getSupportFragmentManager().findFragmentByTag(tag);
                if (grid != null) transaction.remove(grid);
            }
        }
        // In full view a new, empty grid fills flTileGrid, and switcher.gridFragment keeps it so
        // that showGame reuses it instead of creating another.
        if (fullView) {
            switcher.gridFragment = new TileGridFragment();
            transaction.add(R.id.flTileGrid, switcher.gridFragment, "Fragment_Tile_Grid_Large_Screens");
        }
        // A single commit, so the list and the grid appear together.
        transaction.commit();
    }

    public FragmentSwitcher getSwitcher() {
        return switcher;
    }

    /** The current tile grid, null while none exists. */
    public TileGridFragment getGameFragment() {
        return switcher.gridFragment;
    }

    public StateCallback getStateCallback() {
        return switcher;
    }

    public int getThemeId() {
        return AppUtil.getIntPreference(R.string.prefKeyThemeRsc);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // The buy item shows only when isLiteVersion returns true.
        menu.findItem(R.id.menuBuy).setVisible(ScrabLeftApp.isLiteVersion());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; any other id, including buy outside the lite version,
        // falls through to super.
        if (item.getItemId() == R.id.menuSettings)
            startActivityForResult(new Intent(this, PreferenceActivity_Legacy.class), REQUEST_PREFERENCES);
        else if (item.getItemId() == R.id.menuAbout)
            AppUtil.showDialog((short) (ScrabLeftApp.isLiteVersion() ? 135 : 130), null);
        else if (item.getItemId() == R.id.menuBuy && ScrabLeftApp.isLiteVersion())
            AppUtil.showDialog((short) 140, null);
        else return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a missing result or a result without the extra is ignored, and
        // changedPreferences keeps the list from the previous visit.
        if (requestCode != REQUEST_PREFERENCES || data == null
                || data.getStringArrayListExtra("changedPreferences") == null) return;
        // The list is replaced, not merged, so the is...Changed checks answer only for the last
        // visit.
        changedPreferences = data.getStringArrayListExtra("changedPreferences");
        // An empty list, from a visit that changed nothing, leaves every flag as it was.
        if (!changedPreferences.isEmpty()) {
            // Each fragment applies the change when it resumes, then clears these flags.
            ScrabLeftApp.setPrefUpdated(true);
            ScrabLeftApp.setGameListUpdated(false);
            ScrabLeftApp.setTileGridUpdated(false);
        }
    }

    @Override
    public void onBackPressed() {
        // In standalone mode the grid covers the list, so back returns to the list; on the list or
        // in full view the default back runs.
        if ("Fragment_Tile_Grid_Standalone".equals(ScrabLeftApp.getCurrentTag())) {
            // The grid is removed first, so it stores its game before the list gets callback 900.
            switcher.clearSelection();
            ((GameListFragment) getSupportFragmentManager().findFragmentByTag("Fragment_Game_List")).handleCallback(null, 900);
        } else super.onBackPressed();
    }

    /**
     * Returns true as soon as any given key, turned into its string by getString, is in the last
     * visit's list; with no keys or an empty list it returns false.
     */
    private boolean isChanged(int... keyIds) {
        for (int keyId : keyIds)
            if (changedPreferences.contains(getString(keyId))) return true;
        return false;
    }

    boolean isDisplayHelpChanged() {
        return isChanged(R.string.prefKeyDisplayHelp);
    }

    boolean isGameSortChanged() {
        // A change to either the sort option or the reverse flag counts.
        return isChanged(R.string.prefKeySortGame, R.string.prefKeyRevOrderGame);
    }

    boolean isSortPrefChanged() {
        return isChanged(R.string.prefKeySortTile, R.string.prefKeyRevOrderTile);
    }

    boolean isOpenOnCreateChanged() {
        // A change to prefKeyForceFullView counts as well; in the settings screen, forcing full
        // view disables and checks the open-on-create box.
        return isChanged(R.string.prefKeyOpenOnCreate, R.string.prefKeyForceFullView);
    }

    boolean isSafeDeleteChanged() {
        return isChanged(R.string.prefKeySafeDelelete);
    }

    boolean isBackgroundChanged() {
        // Either the theme or the no-background setting counts as a background change.
        return isChanged(R.string.prefKeyTheme, R.string.prefKeyNoAppBackground);
    }
}
