/*
 * Checks the settings screen and the main-screen features that depend on preferences. A test opens
 * the settings from the menu, builds that activity from the recorded intent, and changes
 * preferences through their change listeners, as the framework does. It then hands the screen's
 * result to the main activity between a pause and a resume, so the main activity applies the
 * changes when it resumes. Other tests cover the help lines, the about and buy dialogs and the
 * intents they start, full view with the list and grid side by side, and opening a new game at
 * once.
 */
package com.taldaza.games.scrableft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ui.preferences.LanguageListPreference;
import com.taldaza.games.scrableft.ui.preferences.PreferenceActivity_Legacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit makes a new instance for each test, so the static resets run before every test.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Uses the list's new-game line rather than the menu.
     */
    private void newGame(String name, int language) {
        app.click(app.activity().findViewById(R.id.tvGameNewGame));
        app.createGame(name, language);
    }

    private String firstRow() {
        ListView list = (ListView) app.activity().findViewById(R.id.lvGames);
        // Only the row's first text, for example "Game with Amy".
        return AppDriver.texts(list.getAdapter().getView(0, null, list)).get(0);
    }

    /** Opens the settings from the menu as the activity starts them. */
    private PreferenceActivity_Legacy openSettings() {
        app.menu(R.id.menuSettings);
        // The shadow records the intent instead of launching it, so the test builds the settings
        // activity itself from that intent.
        Intent started = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(PreferenceActivity_Legacy.class.getName(), started.getComponent().getClassName());
        ActivityController<PreferenceActivity_Legacy> settings = Robolectric.buildActivity(PreferenceActivity_Legacy.class, started).setup();
        return settings.get();
    }

    @SuppressWarnings("deprecation")
    private Preference preference(PreferenceActivity_Legacy settings, int keyId) {
        // The resource id is turned into the key string that findPreference needs.
        return settings.findPreference(settings.getString(keyId));
    }

    /** Changes a preference as its dialog or check box does. */
    private void change(Preference preference, Object value) {
        // The listener runs first and can veto the change by returning false, and no listener
        // means the change is accepted. Values must be a String for a ListPreference and a Boolean
        // for any other preference.
        if (preference.getOnPreferenceChangeListener() == null || preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            if (preference instanceof ListPreference) ((ListPreference) preference).setValue((String) value);
            else ((TwoStatePreference) preference).setChecked((Boolean) value);
        }
    }

    /** Back on the settings screen, the main activity receives its result and resumes. */
    private void back(PreferenceActivity_Legacy settings) {
        // The back key finishes the settings screen, which sets its result.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        // The result arrives between pause and resume, so the main activity resumes with the flags
        // already raised and settle lets the reads finish.
        app.controller.pause();
        shadowOf(app.activity()).receiveResult(new Intent(app.activity(), PreferenceActivity_Legacy.class),
                shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        app.controller.resume();
        app.settle();
    }

    @Test
    public void settingsEnableDependentOptionsAndTheListAppliesThem() throws Exception {
        app.start();
        newGame("Zed", 1);
        newGame("Amy", 2);
        // The newest game heads the list.
        assertEquals("Game with Amy", firstRow());

        PreferenceActivity_Legacy settings = openSettings();
        ListPreference language = (ListPreference) preference(settings, R.string.prefKeyLanguage);
        assertTrue(language instanceof LanguageListPreference);
        // Row 0 of the settings list opens the language dialog, where item 2 stores "2".
        settings.getListView().performItemClick(null, 0, 0);
        ((AlertDialog) language.getDialog()).getListView().performItemClick(null, 2, 2);
        app.settle();
        assertEquals("2", language.getValue());
        assertEquals(2, AppUtil.getIntPreference(R.string.prefKeyLanguage));
        Preference revTile = preference(settings, R.string.prefKeyRevOrderTile);
        // Value "32767" disables the reverse-tile option, and value "2" enables it again.
        change(preference(settings, R.string.prefKeySortTile), "32767");
        assertFalse(revTile.isEnabled());
        change(preference(settings, R.string.prefKeySortTile), "2");
        assertTrue(revTile.isEnabled());
        // Value "9" for the game sort disables its reverse option.
        change(preference(settings, R.string.prefKeySortGame), "9");
        assertFalse(preference(settings, R.string.prefKeyRevOrderGame).isEnabled());
        CheckBoxPreference openOnCreate = (CheckBoxPreference) preference(settings, R.string.prefKeyOpenOnCreate);
        // Forcing full view disables the open-on-create box and shows it checked.
        change(preference(settings, R.string.prefKeyForceFullView), true);
        assertFalse(openOnCreate.isEnabled());
        assertTrue(openOnCreate.isChecked());
        change(preference(settings, R.string.prefKeyForceFullView), false);
        // Option 1 sorts by opponent, as the sort dialog test stores it, so reversing it puts Zed
        // first once the changes apply.
        change(preference(settings, R.string.prefKeySortGame), "1");
        change(preference(settings, R.string.prefKeyRevOrderGame), true);
        change(preference(settings, R.string.prefKeyDisplayHelp), false);
        back(settings);

        // The list's help line is hidden once the activity resumes with help turned off.
        assertEquals(View.GONE, app.activity().findViewById(R.id.tvGameCloseHelp).getVisibility());
        assertEquals("Game with Zed", firstRow());
    }

    @Test
    public void aVisitThatChangesNothingChangesNothing() throws Exception {
        app.start();
        back(openSettings());
        // A visit that changed nothing leaves isPrefUpdated false, and the help line stays
        // visible.
        assertFalse(ScrabLeftApp.isPrefUpdated());
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.tvGameCloseHelp).getVisibility());
    }

    @Test
    public void closingTheHelpLinesHidesThemForGood() throws Exception {
        app.start();
        app.click(app.activity().findViewById(R.id.tvGameCloseHelp));
        assertEquals(View.GONE, app.activity().findViewById(R.id.tvGameCloseHelp).getVisibility());
        // Closing the help line writes false to prefKeyDisplayHelp, so it stays hidden after a new
        // start.
        assertFalse(AppUtil.getBooleanPreference(R.string.prefKeyDisplayHelp));
        app.stop();
        app.start();
        assertEquals(View.GONE, app.activity().findViewById(R.id.tvGameCloseHelp).getVisibility());

        // Turned back on, the grid's help line shows, and closing it clears the same preference.
        AppUtil.setPreference(R.string.prefKeyDisplayHelp, true);
        newGame("Kim", 1);
        ListView list = (ListView) app.activity().findViewById(R.id.lvGames);
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        View help = app.activity().getGameFragment().getView().findViewById(R.id.tvTileCloseHelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        app.click(help);
        assertEquals(View.GONE, help.getVisibility());
        assertFalse(AppUtil.getBooleanPreference(R.string.prefKeyDisplayHelp));
    }

    @Test
    public void aboutAndBuyOpenTheStorePage() throws Exception {
        app.start();
        // With checkActivities on, startActivity fails for an intent that nothing resolves, so
        // each store intent is registered first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.taldaza.games.scrableft"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());

        app.menu(R.id.menuAbout);
        AlertDialog about = app.dialog();
        // The about title is formatted with the app name.
        assertEquals(app.activity().getString(R.string.dlgAboutTitle, app.activity().getString(R.string.app_name)),
                shadowOf(about).getTitle().toString());
        // The about dialog's buy button starts the web intent.
        app.click(about.findViewById(R.id.btnDlgAboutBuyApp));
        assertEquals(web.getData(), shadowOf(app.activity()).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taldaza.games.scrableft"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, new android.content.pm.ResolveInfo());
        app.menu(R.id.menuBuy);
        // The buy dialog's positive button starts the market intent, and the buy item is shown
        // because isLiteVersion is true.
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(market.getData(), shadowOf(app.activity()).getNextStartedActivity().getData());
        assertTrue(ScrabLeftApp.isLiteVersion());
    }

    @Test
    public void fullViewShowsListAndGridSideBySide() throws Exception {
        // Set before start, so onCreate shows the grid frame and adds the grid.
        AppUtil.setPreference(R.string.prefKeyForceFullView, true);
        app.start();
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.flTileGrid).getVisibility());
        newGame("Lou", 2);
        // In full view a new game opens in the side grid at once, and the list stays visible.
        assertEquals("Fragment_Tile_Grid_Large_Screens", ScrabLeftApp.getCurrentTag());
        View grid = app.activity().getGameFragment().getView();
        assertEquals("Game with Lou", ((TextView) grid.findViewById(R.id.tvTilesPlayer)).getText().toString());
        assertNotNull(((ImageView) grid.findViewById(R.id.ivFlag)).getDrawable());
        // Language 2 gives 88 tiles.
        assertEquals("88 tiles left in the bag", ((TextView) grid.findViewById(R.id.tvTilesRemainingTiles)).getText().toString());
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.lvGames).getVisibility());

        newGame("Max", 1);
        ListView list = (ListView) app.activity().findViewById(R.id.lvGames);
        // Row 1 is the older game, since the newest comes first, so tapping it switches the grid
        // to Lou.
        list.performItemClick(list.getChildAt(1), 1, 1);
        app.settle();
        assertEquals("Game with Lou", ((TextView) app.activity().getGameFragment().getView().findViewById(R.id.tvTilesPlayer)).getText().toString());
    }

    @Test
    public void openOnCreateOpensANewGameAtOnce() throws Exception {
        // With open-on-create on, a new game opens at once in the standalone grid.
        AppUtil.setPreference(R.string.prefKeyOpenOnCreate, true);
        app.start();
        newGame("Ned", 1);
        assertEquals("Fragment_Tile_Grid_Standalone", ScrabLeftApp.getCurrentTag());
        assertEquals("Ned", app.activity().getGameFragment().getGame().getOpponentName());
    }
}
