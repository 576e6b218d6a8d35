package com.taldaza.games.scrableft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.database.DatabaseHelper;
import com.taldaza.games.scrableft.ui.FragmentActivity_Main;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the app's launcher activity under Robolectric and acts on it as a user would. */
public class AppDriver {

    private final PausedExecutorService background = new PausedExecutorService();
    public ActivityController<? extends Activity> controller;

    public AppDriver() {
        // Each test gets a new Application, while static fields keep the last test's handles.
        reset(ScrabLeftApp.class, "database", null);
        reset(DatabaseHelper.class, "writableDb", null);
        reset(AppUtil.class, "appContext", null);
        reset(AppUtil.class, "preferences", null);
        reset(ScrabLeftApp.class, "selectedPosition", Integer.MIN_VALUE);
        reset(ScrabLeftApp.class, "runningTasks", 0);
        reset(ScrabLeftApp.class, "prefUpdated", false);
    }

    /** Starts the activity the manifest names as launcher and lets its start-up reads finish. */
    @SuppressWarnings("unchecked")
    public FragmentActivity_Main start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(launcher, launch).setup();
        settle();
        return (FragmentActivity_Main) controller.get();
    }

    private static void reset(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the background tasks and the main looper until nothing is left to do. */
    public void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (background.runAll() == 0) break;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pauses and destroys the activity, as leaving the app does, and lets its writes finish. */
    public void stop() {
        controller.pause();
        settle();
        controller.stop().destroy();
        settle();
    }

    public FragmentActivity_Main activity() {
        return (FragmentActivity_Main) controller.get();
    }

    public void menu(int itemId) {
        shadowOf(activity()).clickMenuItem(itemId);
        settle();
    }

    public AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    public void press(int whichButton) {
        dialog().getButton(whichButton).performClick();
        settle();
    }

    /** Fills the open new-game dialog and presses its positive button. */
    public void createGame(String name, int language) {
        AlertDialog dialog = dialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.edtDlgGameOpponentName)).setText(name);
        ((Spinner) dialog.findViewById(R.id.spDlgGameLanguage)).setSelection(language);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    public void click(View view) {
        view.performClick();
        settle();
    }

    /** Long-presses a list row, then picks the context menu item with this id. */
    public void contextMenu(ListView list, int position, int itemId) {
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        settle();
        ListView items = dialog().getListView();
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId)
                items.performItemClick(null, i, i);
        settle();
    }

    /** The texts of the visible text views under this view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
