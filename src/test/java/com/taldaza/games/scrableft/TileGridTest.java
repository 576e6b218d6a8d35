/*
 * Drives a game's tile grid through the app's own list, menus, buttons and dialogs, and checks the
 * letter counts the cells show against the game model. Each test makes games with openNewGame,
 * then plays, undoes, sorts, long-presses, puts back or resets, and reads the result back by
 * rendering the cells' adapter views. All helpers share the one AppDriver held in the field app.
 * For languages 0 and 1 the numbers take a bag of 100 tiles, with getTilesLeft reading 14 below
 * the grid total.
 */
package com.taldaza.games.scrableft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.models.GameModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TileGridTest {

    /**
     * A fresh driver for each test instance; openNewGame starts it only on first use, so later
     * calls in the same test work on the same activity.
     */
    private final AppDriver app = new AppDriver();

    /** Creates a game in this language and opens it from the list. */
    private void openNewGame(String name, int language) throws Exception {
        // A second game in one test reuses the running activity instead of starting another one.
        if (app.controller == null) app.start();
        app.menu(R.id.menuNew);
        app.createGame(name, language);
        ListView list = (ListView) app.activity().findViewById(R.id.lvGames);
        // Row 0 is taken as the game just made; the sort test relies on the newest game sitting
        // first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
    }

    private View grid() {
        return app.activity().getGameFragment().getView();
    }

    private GridView cells() {
        return (GridView) grid().findViewById(R.id.gvTilesLettersLeft);
    }

    private EditText input() {
        return (EditText) grid().findViewById(R.id.etTilesLastWord);
    }

    /** Each grid cell as "letter count". */
    private String cellTexts() {
        // Builds one "letter count," entry per cell from a freshly rendered view; the trailing
        // comma leaves an empty last piece that split(",") drops.
        GridView cells = cells();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < cells.getCount(); i++)
            all.append(String.join(" ", AppDriver.texts(cells.getAdapter().getView(i, null, cells)))).append(",");
        return all.toString();
    }

    private int position(String letter) {
        // Returns the index of the first cell whose first text equals the letter, or -1 when no
        // cell shows it.
        GridView cells = cells();
        for (int i = 0; i < cells.getCount(); i++)
            if (AppDriver.texts(cells.getAdapter().getView(i, null, cells)).get(0).equals(letter)) return i;
        return -1;
    }

    private void tap(String letter) {
        int i = position(letter);
        // The click passes the cell index as both position and id.
        cells().performItemClick(cells().getAdapter().getView(i, null, cells()), i, i);
        app.settle();
    }

    private void play(String word) {
        // Sets the text and presses the add-word button; unlike tap, no settle call follows.
        input().setText(word);
        app.click(grid().findViewById(R.id.btnAddWord));
    }

    private GameModel game() {
        return app.activity().getGameFragment().getGame();
    }

    /** The count shown in this letter's cell. */
    private int count(String letter) {
        // The cell's second text is its count, and trim() strips spaces around the number.
        return Integer.parseInt(AppDriver.texts(cells().getAdapter().getView(position(letter), null, cells())).get(1).trim());
    }

    private int total() {
        int sum = 0;
        // The count starts after the first space, so multi-letter cells such as "CH 1" still
        // parse.
        for (String cell : cellTexts().split(",")) sum += Integer.parseInt(cell.substring(cell.indexOf(' ') + 1).trim());
        return sum;
    }

    private void longPress(int position) {
        // Calls the grid's long-click listener directly, with a freshly rendered view of that
        // cell.
        cells().getOnItemLongClickListener().onItemLongClick(cells(), cells().getAdapter().getView(position, null, cells()), position, position);
        app.settle();
    }

    private String history() {
        app.menu(R.id.menuWordHistory);
        AlertDialog dialog = app.dialog();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < dialog.getListView().getCount(); i++) words.append(dialog.getListView().getItemAtPosition(i)).append(" ");
        // Closes the dialog with its negative button so the next step starts from the grid again.
        app.press(DialogInterface.BUTTON_NEGATIVE);
        return words.toString().trim();
    }

    @Test
    public void openingAGameShowsEveryLetterOfItsLanguage() throws Exception {
        openNewGame("ann", 0);
        assertEquals("Fragment_Tile_Grid_Standalone", ScrabLeftApp.getCurrentTag());
        // Language 0 shows 29 cells summing to 100 tiles, with one CH and 12 A.
        assertEquals(29, cells().getCount());
        assertEquals(1, count("CH"));
        assertEquals(12, count("A"));
        assertEquals(100, total());
        app.activity().onBackPressed();
        app.settle();
        assertEquals("Fragment_Game_List", ScrabLeftApp.getCurrentTag());

        openNewGame("ben", 3);
        // Language 3 has 22 cells and a bag of 120.
        assertEquals(22, cells().getCount());
        assertEquals(120, total());
    }

    @Test
    public void tappedAndTypedWordsAreTakenFromTheBag() throws Exception {
        openNewGame("cid", 0);
        tap("CH");
        tap("A");
        tap("R");
        // A multi-letter tile is written with a leading slash, so CH, A, R give /CHAR, and
        // backspace drops the final R.
        assertEquals("/CHAR", input().getText().toString());
        app.click(grid().findViewById(R.id.btnBackspace));
        assertEquals("/CHA", input().getText().toString());
        app.click(grid().findViewById(R.id.btnAddWord));
        assertEquals(0, count("CH"));
        assertEquals(11, count("A"));
        // Two tiles leave the bag, 86 - 2 = 84, and the played word becomes the field's hint.
        assertEquals(84, game().getTilesLeft());
        assertEquals("/CHA", input().getHint().toString());

        input().setText("sol");
        // The IME Done action plays the typed word like the button does: S drops to 5 and the bag
        // to 84 - 3 = 81.
        input().onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.settle();
        assertEquals(5, count("S"));
        assertEquals(81, game().getTilesLeft());
        // History lists words oldest first and shows the CH tile as 'CH'.
        assertEquals("'CH'A sol", history());

        // A blank word takes no tiles and adds no history entry.
        play("  ");
        assertEquals(81, game().getTilesLeft());
        assertEquals("'CH'A sol", history());

        // A hardware Enter plays the word once, on key down.
        input().setText("mas");
        input().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // 81 - 3 = 78 proves the word was taken only once for the down and up events.
        assertEquals(78, game().getTilesLeft());
        assertEquals("mas", game().getLetters());
    }

    @Test
    public void undoGivesBackTheLastWord() throws Exception {
        openNewGame("dot", 1);
        app.menu(R.id.menuUndoWord);
        assertEquals(app.activity().getString(R.string.toastNoUndoWord), ShadowToast.getTextOfLatestToast());

        play("tea");
        play("tea");
        // Two plays of tea leave A at 7; undoing one gives A 8, T 5 and a bag of 86 - 6 + 3 = 83.
        assertEquals(7, count("A"));
        app.menu(R.id.menuUndoWord);
        // The confirmation lists the word's tiles joined by hyphens.
        assertEquals("Put the letters of t-e-a back?", ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString());
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(8, count("A"));
        assertEquals(5, count("T"));
        assertEquals(83, game().getTilesLeft());
        // Only the first tea remains, and it is the hint again.
        assertEquals("tea", history());
        assertEquals("tea", input().getHint().toString());
    }

    @Test
    public void aWordPickedInTheHistoryComesBack() throws Exception {
        openNewGame("eve", 0);
        app.menu(R.id.menuWordHistory);
        assertEquals(app.activity().getString(R.string.toastNoWordHistory), ShadowToast.getTextOfLatestToast());

        play("/LLAVE");
        play("sol");
        app.menu(R.id.menuWordHistory);
        AlertDialog words = app.dialog();
        // The confirm button stays disabled until a word is picked.
        assertFalse(words.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Row 0 is the oldest word, /LLAVE.
        words.getListView().performItemClick(null, 0, 0);
        app.settle();
        app.press(DialogInterface.BUTTON_POSITIVE);
        // LL is listed as one tile.
        assertEquals("Put the letters of LL-A-V-E back?", ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString());
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("LL"));
        assertEquals(1, count("V"));
        // sol stays played, so S remains 5 while LL, A, V and E come back.
        assertEquals(5, count("S"));
        assertEquals("sol", history());
    }

    @Test
    public void sortDialogReordersTheGrid() throws Exception {
        // gil is made while only the reverse order is stored, and keeps no order of its own.
        AppUtil.setPreference(R.string.prefKeyRevOrderTile, true);
        app.start();
        app.menu(R.id.menuNew);
        app.createGame("gil", 1);
        // The preference is switched off before fay is made, so fay does not start reversed.
        AppUtil.setPreference(R.string.prefKeyRevOrderTile, false);
        openNewGame("fay", 1);
        app.menu(R.id.menuSortTiles);
        AlertDialog dialog = app.dialog();
        dialog.findViewById(R.id.rbDlgSortByValue).performClick();
        app.press(DialogInterface.BUTTON_POSITIVE);
        // Sorted by value, whichever of Q and Z comes later fills the last cell.
        assertEquals(cells().getCount() - 1, Math.max(position("Q"), position("Z")));
        // Without the store box ticked, the sort preference reads Short.MIN_VALUE.
        assertEquals(Short.MIN_VALUE, AppUtil.getIntPreference(R.string.prefKeySortTile));
        String byValue = cellTexts();
        play("tea");
        app.menu(R.id.menuUndoWord);
        app.press(DialogInterface.BUTTON_POSITIVE);
        // Playing and undoing a word keeps the chosen order of the cells.
        assertEquals(byValue, cellTexts());

        app.menu(R.id.menuSortTiles);
        dialog = app.dialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.cbDlgSortReverseOrderTile)).setChecked(true);
        dialog.findViewById(R.id.rbDlgSortSmart).performClick();
        // Smart sort disables and clears the reverse box even though it was just ticked.
        assertFalse(dialog.findViewById(R.id.cbDlgSortReverseOrderTile).isEnabled());
        assertFalse(((android.widget.CheckBox) dialog.findViewById(R.id.cbDlgSortReverseOrderTile)).isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("20"));
        dialog.findViewById(R.id.rbDlgSortByLetter).performClick();
        ((android.widget.CheckBox) dialog.findViewById(R.id.cbDlgSortReverseOrderTile)).setChecked(true);
        ((android.widget.CheckBox) dialog.findViewById(R.id.cbDlgSortTilesStoreInPrefs)).setChecked(true);
        // By letter, reversed and stored: Z moves to cell 0, and the preferences hold order 2 and
        // reverse true.
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, position("Z"));
        assertEquals(2, AppUtil.getIntPreference(R.string.prefKeySortTile));
        assertTrue(AppUtil.getBooleanPreference(R.string.prefKeyRevOrderTile));

        // gil takes the stored letter order, reversed.
        app.activity().onBackPressed();
        ListView list = (ListView) app.activity().findViewById(R.id.lvGames);
        // gil sits at row 1, below fay, the newer game.
        list.performItemClick(list.getChildAt(1), 1, 1);
        app.settle();
        assertEquals(0, position("Z"));
    }

    @Test
    public void longPressPutsALetterBackUpToItsMaximum() throws Exception {
        openNewGame("gus", 1);
        // zoo takes two O, leaving 6; one long press puts one back to 7 and the bag reads 86 - 3 +
        // 1 = 84.
        play("zoo");
        longPress(position("O"));
        assertEquals(7, count("O"));
        assertEquals(86 - 2, game().getTilesLeft());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("O"));
        longPress(position("E"));
        // E was never played, so it is already at its maximum of 12 and the press only shows the
        // error toast.
        assertEquals(12, count("E"));
        assertEquals(app.activity().getString(R.string.toastLetterBackError, "E"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRackViewTakesOverAtTheEndOfTheGame() throws Exception {
        openNewGame("hal", 1);
        StringBuilder all = new StringBuilder();
        // Spells out the whole bag by repeating each cell's letter by its count, 100 characters
        // for language 1.
        for (String cell : cellTexts().split(",")) {
            String[] parts = cell.split(" ");
            for (int i = 0; i < Integer.parseInt(parts[1]); i++) all.append(parts[0]);
        }
        // 80 letters leave 86 - 80 = 6; the next 6 empty the bag and raise the dialog titled
        // dlgRemoveOwnTitle.
        play(all.substring(0, 80));
        assertEquals(6, game().getTilesLeft());
        play(all.substring(80, 86));
        assertEquals(0, game().getTilesLeft());
        assertEquals(app.activity().getString(R.string.dlgRemoveOwnTitle), org.robolectric.Shadows.shadowOf(app.dialog()).getTitle().toString());
        app.press(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the grid turns into a rack of 15 cells whose first cell is the + for
        // putting a letter back.
        assertEquals(15, cells().getCount());
        assertEquals("+", AppDriver.texts(cells().getAdapter().getView(0, null, cells())).get(0));

        // Playing the last character takes a rack cell, 15 to 14; the first put-back of A adds
        // one, and the second brings back the full 27-cell grid with A at 2.
        play(all.substring(99));
        assertEquals(14, cells().getCount());
        putBack("A");
        assertEquals(15, cells().getCount());
        putBack("A");
        assertEquals(27, cells().getCount());
        assertEquals(2, count("A"));

        app.menu(R.id.menuResetGame);
        // Reset keeps the 27-cell letter grid and refills it to 100.
        assertEquals(27, cells().getCount());
        assertEquals(100, total());
    }

    /** Taps the rack's "+" and picks this letter in dialog 250. */
    private void putBack(String letter) {
        // Cell 0 of the rack is the + cell.
        cells().performItemClick(cells().getAdapter().getView(0, null, cells()), 0, 0);
        app.settle();
        Spinner letters = (Spinner) app.dialog().findViewById(R.id.spDlgPutBack_EoG);
        for (int i = 0; i < letters.getCount(); i++)
            if (letters.getItemAtPosition(i).equals(letter)) letters.setSelection(i);
        app.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void resetRefillsTheBagAndClearsTheHistory() throws Exception {
        openNewGame("ivy", 1);
        play("quiz");
        app.menu(R.id.menuResetGame);
        // Reset after quiz restores 100 tiles and 86 in the bag, empties the history and puts the
        // default hint back.
        assertEquals(100, total());
        assertEquals(86, game().getTilesLeft());
        app.menu(R.id.menuWordHistory);
        assertEquals(app.activity().getString(R.string.toastNoWordHistory), ShadowToast.getTextOfLatestToast());
        assertEquals(app.activity().getString(R.string.etTilesDefault), input().getHint().toString());
        app.stop();
        // Stopping the activity shows the games-saved toast.
        assertEquals(app.activity().getString(R.string.toastGamesSaved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tilesAndHistorySurviveANewStart() throws Exception {
        openNewGame("jon", 1);
        play("quiz");
        play("box");
        // The game is paused and resumed before the undo, which then still takes back box.
        app.controller.pause();
        app.settle();
        app.controller.resume();
        app.menu(R.id.menuUndoWord);
        app.press(DialogInterface.BUTTON_POSITIVE);
        app.stop();
        // After the application is terminated and started again, the reopened game shows quiz
        // played and box taken back: Z 0, O 8, total 100 - 4 = 96.
        org.robolectric.RuntimeEnvironment.getApplication().onTerminate();
        app.start();
        ListView list = (ListView) app.activity().findViewById(R.id.lvGames);
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        assertEquals(0, count("Z"));
        assertEquals(8, count("O"));
        assertEquals(96, total());
        assertEquals("quiz", history());

        // Turning the device with the game open shows the list, and the game opens as it was.
        app.controller.recreate();
        app.settle();
        list = (ListView) app.activity().findViewById(R.id.lvGames);
        assertTrue(list.isShown());
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        // The reopened game shows the same 96 tiles as before the recreate.
        assertEquals(96, total());
    }

}
