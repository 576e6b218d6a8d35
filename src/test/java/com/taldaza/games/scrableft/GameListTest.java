/*
 * Checks the game list end to end by driving the launcher activity through AppDriver, as a user
 * would. The tests create games from the menu and from the new-game line, and use the context menu
 * to rename, open, reset and delete games. They also cover delete-all with and without
 * confirmation, the sort dialog and its stored choice, games and players kept across a stop and a
 * new start, and upgrading a hand-built version-one database. List rows are read by building each
 * row view from the adapter and collecting its visible texts, so an assertion compares a string
 * such as "[Game with X, 86 tiles left]". The tile counts in those strings depend on the language
 * index chosen when the game was created.
 */
package com.taldaza.games.scrableft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ui.FragmentActivity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Each test runs on Robolectric's simulated Android runtime.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    /**
     * JUnit makes a new instance for each test, so the driver's constructor resets the app's
     * static fields before every test.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Looked up on every call, because a recreation replaces the activity and its views.
     */
    private ListView list() {
        return (ListView) app.activity().findViewById(R.id.lvGames);
    }

    /** The texts of the list row at this position. */
    private List<String> row(int position) {
        ListView list = list();
        // A null convertView makes the adapter build a new row, so rows off screen can be read
        // too.
        return AppDriver.texts(list.getAdapter().getView(position, null, list));
    }

    /** Opens the game at this position by context menu or tap, goes back, and gives the grid's player and fifth cell. */
    private String openedGame(int position, boolean contextMenu) {
        // There are two ways in: the context menu's Open item, or a tap through performItemClick.
        if (contextMenu) app.contextMenu(list(), position, R.id.ctxMenuOpen);
        else list().performItemClick(list().getChildAt(position), position, position);
        app.settle();
        // Read after settle, so the tile read for the opened game has finished.
        GridView cells = (GridView) app.activity().getGameFragment().getView().findViewById(R.id.gvTilesLettersLeft);
        // Builds, for example, "Player 1 E 12": the opponent name, then the texts of cell 5 joined
        // by spaces, or "no cells" when the grid has five cells or fewer.
        String shown = app.activity().getGameFragment().getGame().getOpponentName() + " "
                + (cells.getCount() > 5 ? String.join(" ", AppDriver.texts(cells.getAdapter().getView(5, null, cells))).trim() : "no cells");
        // Back leaves the standalone grid, so the next call starts from the list again.
        app.activity().onBackPressed();
        app.settle();
        return shown;
    }

    @Test
    public void newGameFromMenuAndFromTheNewGameLine() throws Exception {
        app.start();
        app.menu(R.id.menuNew);
        assertNotNull(app.dialog());
        app.createGame("alice", 1);
        // Language 1 gives 86 tiles.
        assertEquals(1, list().getCount());
        assertEquals("[Game with alice, 86 tiles left]", row(0).toString());

        app.click(app.activity().findViewById(R.id.tvGameNewGame));
        // An empty name is shown as "Player 2" for this second game, and the newest game heads the
        // list.
        app.createGame("", 0);
        assertEquals(2, list().getCount());
        assertEquals("[Game with Player 2, 86 tiles left]", row(0).toString());

        // Turning the device recreates the activity: the list comes back, and a dialog only if
        // one was open.
        app.controller.recreate();
        app.settle();
        assertEquals(2, list().getCount());
        // No dialog comes back after a recreation when none was open.
        assertNull(app.dialog());
        // A new-game dialog that is open across the recreation can still create the game
        // afterwards.
        app.menu(R.id.menuNew);
        app.controller.recreate();
        app.settle();
        app.createGame("bob", 1);
        assertEquals("[Game with bob, 86 tiles left]", row(0).toString());
    }

    @Test
    public void contextMenuRenamesResetsAndDeletes() throws Exception {
        app.start();
        app.menu(R.id.menuNew);
        app.createGame("", 1);
        app.menu(R.id.menuNew);
        app.createGame("", 2);
        // Language 2 gives 88 tiles, and the newest game is row 0.
        assertEquals("[Game with Player 2, 88 tiles left]", row(0).toString());

        // The rename dialog shows the current name and the game's language index 2, with the
        // language spinner disabled.
        app.contextMenu(list(), 0, R.id.ctxMenuChangeName);
        AutoCompleteTextView name = (AutoCompleteTextView) app.dialog().findViewById(R.id.edtDlgGameOpponentName);
        assertEquals("Player 2", name.getText().toString());
        assertFalse(app.dialog().findViewById(R.id.spDlgGameLanguage).isEnabled());
        assertEquals(2, ((Spinner) app.dialog().findViewById(R.id.spDlgGameLanguage)).getSelectedItemPosition());
        name.setText("carol");
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Game with carol, 88 tiles left]", row(0).toString());

        // Open shows the long-pressed game's own letters, on a fresh start and after another game.
        assertEquals("Player 1 E 12", openedGame(1, true));
        // The letter counts differ between the two games' languages, which shows that each open
        // reads its own game's tiles.
        assertEquals("carol E 15", openedGame(0, true));
        assertEquals("Player 1 E 12", openedGame(1, false));

        // Deleting row 1 removes the first game, shows the toast and leaves the renamed game
        // alone.
        app.contextMenu(list(), 1, R.id.ctxMenuDelete);
        assertEquals(app.activity().getString(R.string.toastGameDeleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getCount());
        assertEquals("[Game with carol, 88 tiles left]", row(0).toString());
        app.menu(R.id.menuNew);
        // After the delete, the opponent-name suggestions hold one entry.
        assertEquals(1, ((AutoCompleteTextView) app.dialog().findViewById(R.id.edtDlgGameOpponentName)).getAdapter().getCount());
    }

    @Test
    public void tapOpensTheGameAndContextResetRefillsIt() throws Exception {
        app.start();
        app.menu(R.id.menuNew);
        app.createGame("dave", 1);
        ListView list = list();
        // Without full view, a tap opens the grid in standalone mode over the list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        assertEquals("Fragment_Tile_Grid_Standalone", ScrabLeftApp.getCurrentTag());
        assertEquals("dave", app.activity().getGameFragment().getGame().getOpponentName());

        // The count is changed only on the grid's game in memory; going back stores it, so the row
        // shows 40.
        app.activity().getGameFragment().getGame().setTilesLeft(40);
        app.activity().onBackPressed();
        app.settle();
        assertEquals("Fragment_Game_List", ScrabLeftApp.getCurrentTag());
        assertEquals("[Game with dave, 40 tiles left]", row(0).toString());
        // A reset brings the count back to the language's full 86.
        app.contextMenu(list(), 0, R.id.ctxMenuResetGame);
        assertEquals("[Game with dave, 86 tiles left]", row(0).toString());
    }

    @Test
    public void deleteAllAsksWhenSafeDeleteIsOnAndWarnsOnAnEmptyList() throws Exception {
        app.start();
        app.menu(R.id.menuDelAll);
        // Confirming delete-all on an empty list only shows a toast.
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.activity().getString(R.string.toastNoGameToDelete), ShadowToast.getTextOfLatestToast());

        app.menu(R.id.menuNew);
        app.createGame("erin", 1);
        app.menu(R.id.menuDelAll);
        // With prefKeySafeDelelete at its starting value, delete-all first asks, so the game is
        // still listed until the button is pressed.
        assertEquals(1, list().getCount());
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list().getCount());

        AppUtil.setPreference(R.string.prefKeySafeDelelete, false);
        // Stopping and starting makes the new activity read the changed preference, after which
        // delete-all clears the list without asking.
        app.stop();
        app.start();
        app.menu(R.id.menuNew);
        app.createGame("erin", 1);
        app.menu(R.id.menuDelAll);
        assertEquals(0, list().getCount());
    }

    @Test
    public void sortDialogSortsTheListAndStoresTheChoice() throws Exception {
        app.start();
        String[] names = {"Mia", "Zoe", "Abe"};
        // The languages give Mia 86, Zoe 86 and Abe 88 tiles.
        int[] languages = {0, 1, 2};
        for (int i = 0; i < 3; i++) {
            app.menu(R.id.menuNew);
            app.createGame(names[i], languages[i]);
        }
        app.menu(R.id.menuSortGames);
        AlertDialog dialog = app.dialog();
        dialog.findViewById(R.id.rbDlgSortByOpponent).performClick();
        app.press(DialogInterface.BUTTON_POSITIVE);
        // Sorted by opponent, Abe comes first and Zoe last, and option 1 is stored.
        assertEquals("[Game with Abe, 88 tiles left]", row(0).toString());
        assertEquals("[Game with Zoe, 86 tiles left]", row(2).toString());
        assertEquals(1, AppUtil.getIntPreference(R.string.prefKeySortGame));

        app.menu(R.id.menuSortGames);
        dialog = app.dialog();
        dialog.findViewById(R.id.rbDlgSortByLeft_games).performClick();
        ((android.widget.CheckBox) dialog.findViewById(R.id.cbDlgSortReverseOrderGame)).setChecked(true);
        app.press(DialogInterface.BUTTON_POSITIVE);
        // Sorted by tiles left in reverse, Abe (88) comes first, and the two 86-tile games keep
        // their earlier order, Mia then Zoe.
        assertEquals("[Game with Abe, 88 tiles left]", row(0).toString());
        assertEquals("[Game with Zoe, 86 tiles left]", row(2).toString());
        assertTrue(AppUtil.getBooleanPreference(R.string.prefKeyRevOrderGame));
        // Games with the same count keep their order when the direction turns back.
        app.menu(R.id.menuSortGames);
        ((android.widget.CheckBox) app.dialog().findViewById(R.id.cbDlgSortReverseOrderGame)).setChecked(false);
        app.press(DialogInterface.BUTTON_POSITIVE);
        // Turned back to ascending, the tie keeps Mia before Zoe, and Abe moves to the end.
        assertEquals("[Game with Mia, 86 tiles left]", row(0).toString());

        app.menu(R.id.menuSortGames);
        dialog = app.dialog();
        dialog.findViewById(R.id.rbDlgSortByLastPlayed).performClick();
        // Sorting by last played disables the reverse box.
        assertFalse(dialog.findViewById(R.id.cbDlgSortReverseOrderGame).isEnabled());

        // A stored option 0 leaves the list unsorted.
        AppUtil.setPreference(R.string.prefKeySortGame, "0");
        app.stop();
        app.start();
        // The list still holds all three games.
        assertEquals(3, list().getCount());
    }

    @Test
    public void gamesAndPlayersSurviveANewStart() throws Exception {
        app.start();
        app.menu(R.id.menuNew);
        // Language 3 gives 106 tiles.
        app.createGame("frank", 3);
        app.menu(R.id.menuNew);
        app.createGame("gina", 5);
        list().performItemClick(list().getChildAt(0), 0, 0);
        app.settle();
        app.activity().onBackPressed();
        app.settle();
        // Deletes row 0, the newer game, after opening it and going back.
        app.contextMenu(list(), 0, R.id.ctxMenuDelete);
        app.stop();

        app.start();
        assertEquals(1, list().getCount());
        assertEquals("[Game with frank, 106 tiles left]", row(0).toString());
        app.menu(R.id.menuNew);
        AutoCompleteTextView name = (AutoCompleteTextView) app.dialog().findViewById(R.id.edtDlgGameOpponentName);
        // Two suggestions remain, so a player is kept after their game is deleted.
        assertEquals(2, name.getAdapter().getCount());
        app.createGame("frank", 1);
        app.stop();
        // Creating the same name again raises that player's Frequency to 2 under the upper-case
        // raw name.
        assertEquals(2, frequency("FRANK"));

        app.start();
        app.menu(R.id.menuNew);
        app.createGame("ida", 1);
        // Pausing and settling between the two creations lets the pending writes finish in
        // between.
        app.controller.pause();
        app.settle();
        app.controller.resume();
        app.menu(R.id.menuNew);
        app.createGame("Ida", 1);
        app.stop();
        // Names that differ only in case count as one player.
        assertEquals(2, frequency("IDA"));
    }

    private int frequency(String rawName) {
        // Queries the app's database directly with a bound parameter, after stop has let the
        // writes finish.
        Cursor players = ScrabLeftApp.getDatabase().rawQuery("SELECT Frequency FROM TB_Players WHERE RawName = ?", new String[] {rawName});
        // Fails the test when no row exists for the raw name.
        assertTrue(players.moveToFirst());
        int frequency = players.getInt(0);
        players.close();
        return frequency;
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedAndKeepsItsGames() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The file is built by hand at the app's database path before the app starts, so the app
        // opens this file.
        java.io.File file = context.getDatabasePath("mdb.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE TB_Games (_id INTEGER PRIMARY KEY, OpponentName varchar(35) NOT NULL, Lang tinyint NOT NULL,"
                + " TilesLeft TINYINT, SortOption TINYINT, SortReverse TINYINT, GridMode TINYINT, LastWord VARCHAR(15), IsReset TINYINT)");
        old.execSQL("CREATE TABLE TB_Tiles (_id INTEGER PRIMARY KEY, GameNum tinyint, Letter varchar(3), Left tinyint, Max tinyint, Value tinyint)");
        old.execSQL("CREATE TABLE TB_Players (_id INTEGER PRIMARY KEY, Name varchar(35), RawName varchar(35) UNIQUE, Frequency tinyint)");
        old.execSQL("CREATE TABLE TB_History (_id INTEGER PRIMARY KEY, GameID integer, Position tinyint, Word varchar(15))");
        // One game with 50 tiles left, which the upgraded list must still show.
        old.execSQL("INSERT INTO TB_Games VALUES (7, 'henry', 2, 50, 2, 0, 0, 'MOT', 0)");
        // Marks the file as version 1.
        old.setVersion(1);
        old.close();

        app.start();
        assertEquals(1, list().getCount());
        assertEquals("[Game with henry, 50 tiles left]", row(0).toString());
        // LastPlayed is not in the version-one table, so one row back means the upgrade added it
        // and kept the game.
        Cursor columns = ScrabLeftApp.getDatabase().rawQuery("SELECT LastPlayed FROM TB_Games", null);
        assertEquals(1, columns.getCount());
        columns.close();
    }
}
