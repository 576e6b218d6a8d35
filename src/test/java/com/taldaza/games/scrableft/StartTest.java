/*
 * Starts the app and checks that it opens on an empty game list whose screen shows both the
 * new-game text and the close-help text.
 */
package com.taldaza.games.scrableft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ui.FragmentActivity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheEmptyGameList() throws Exception {
        FragmentActivity_Main activity = new AppDriver().start();
        List<String> texts = AppDriver.texts(activity.getWindow().getDecorView());
        assertTrue(texts.contains(activity.getString(R.string.tvGameNewGame)));
        assertTrue(texts.contains(activity.getString(R.string.tvGameCloseHelp)));
        // No game has been made yet, so the list has zero rows and the current fragment tag names
        // the game list.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvGames)).getCount());
        assertEquals("Fragment_Game_List", ScrabLeftApp.getCurrentTag());
    }
}
