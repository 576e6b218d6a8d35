package com.taldaza.games.scrableft;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.database.DatabaseHelper;
import com.taldaza.games.scrableft.ui.FragmentActivity_Main;

/**
 * Stores common preferences and class instances accessible from everywhere in the application.
 */

public class ScrabLeftApp extends Application {

        /** Flag set to true if the Debug mode is activated   */
        public static boolean   DEBUG_MODE = false;

        /**
         * Set only in onCreate(); every static getter that reads it sees null before the
         * Application has been created.
         */
        private static Context appContext;
        private static FragmentActivity_Main mainActivity;
        private static DatabaseHelper database;
        /** Position of the game selected in the game list, Integer.MIN_VALUE for none */
        private static int selectedPosition = Integer.MIN_VALUE;
        private static String currentTag;
        private static boolean prefUpdated;
        private static boolean gameListUpdated;
        private static boolean tileGridUpdated;
        /**
         * Counts database tasks started but not yet finished. toastPending is armed once three or
         * more are running together and is cleared by consumeTasksFinished().
         */
        private static int runningTasks = 0;
        private static boolean toastPending = false;

    /** 
     * @return The Database used by the application (convenient).
     */
    public static SQLiteDatabase getDatabase() {
        // Created lazily from appContext, so the first call must come after onCreate().
        if (database==null) {
            database = new DatabaseHelper(appContext);
        }
        return database.openDatabase();
    }

	/** 
	 * Position of the game selected in the game list
	 */
	public static void setSelectedPosition(int value) {
		selectedPosition = value;
	}

    /** 
     * Prepare the application to provide access to MainActivity for the various Classes who need it.
     * @param mainActivity The instance of the current main Activity
     */
    public static void setMainActivity(FragmentActivity mainActivity) {
        // Any activity other than a FragmentActivity_Main throws ClassCastException here.
        ScrabLeftApp.mainActivity = (FragmentActivity_Main) mainActivity;
    }

    /** 
     * Sets Main Activity's currently selected fragment's tag.  
     */
    public static void setCurrentTag(String value) {
        currentTag = value;
    }

    public static void setPrefUpdated(boolean value) {
        prefUpdated = value;
    }

    /** Closes the database helper if one was opened */
    public static void closeDatabase() {
        if (database!=null) {
            database.closeDatabase();
        }
    }

    public static void setGameListUpdated(boolean value) {
        gameListUpdated = value;
    }

    public static void setTileGridUpdated(boolean value) {
        tileGridUpdated = value;
    }

    /** returns true if the package's name contains '.lite'  */
    @SuppressLint("DefaultLocale")
    public static boolean isLiteVersion() {
        // Needs setMainActivity() to have run first, or this throws NullPointerException.
        String packageName = mainActivity.getPackageName().toLowerCase();
        return packageName.contains(".lite");
    }

    public static boolean isFullView() {
        // True if the resource flag is set or the user forced full view in preferences.
        return mainActivity.getResources().getBoolean(R.bool.fullView) || AppUtil.getBooleanPreference(R.string.prefKeyForceFullView);
    }

    public static boolean isPrefUpdated() {
        return prefUpdated;
    }

    public static boolean isTileGridUpdated() {
        return tileGridUpdated;
    }

    public static boolean isGameListUpdated() {
        return gameListUpdated;
    }

    /** 
     * @return The application context, set in onCreate()
     */
    public static Context getAppContext() {
    	if(appContext==null) {
            Log.e("ScrabLeftApp","Application context is null!");
    	}
        return appContext;
    }
    
    public static String getCurrentTag() {
        return currentTag;
    }

	/** 
	 * Position of the game selected in the game list
	 */
	public static int getSelectedPosition() {
		return selectedPosition;
	}

    /** 
     * @return The instance of the current main Activity
     */
    public static FragmentActivity_Main getMainActivity() {
		return mainActivity;
	}

    public static void incrementRunningTasks() {
        runningTasks++;
        // Three concurrent tasks arm the pending toast. The flag stays set as the count drops,
        // until it is consumed.
        if(runningTasks>=3) {
            toastPending = true;
        }
        if(DEBUG_MODE) {
            Log.w(ScrabLeftApp.class.getSimpleName(),"Increasing number of running tasks to "+String.valueOf(runningTasks));
        }
    }

    public static void decrementRunningTasks() {
        runningTasks--;
        if(DEBUG_MODE) {
            Log.w(ScrabLeftApp.class.getSimpleName(),"Decreasing number of running tasks to "+String.valueOf(runningTasks));
        }
    }

    public static boolean consumeTasksFinished() {
        boolean result = false;
        if(DEBUG_MODE) {
            Log.w(ScrabLeftApp.class.getSimpleName(),"Number of running tasks:"+String.valueOf(runningTasks));
        }
        // Returns true at most once per arming. Clearing the flag means only the first caller that
        // sees zero tasks gets true.
        if(runningTasks==0 && toastPending) {
            result = true;
            toastPending = false;
        }
        return result;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
        // DEBUG_MODE stays false until here, so debug logging from code that runs earlier is off.
        DEBUG_MODE = getResources().getBoolean(R.bool.DEBUG_MODE);
	}

    @Override
    public void onTerminate() {
        // Android calls onTerminate() only in emulated processes, so on a device this close does
        // not run.
        closeDatabase();
        super.onTerminate();
    }


}
