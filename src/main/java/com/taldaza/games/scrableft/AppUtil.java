package com.taldaza.games.scrableft;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.ui.GenericDialogFragment;

import java.util.ArrayList;

/**
 * Utility class
 */
public class AppUtil {

	/**
	 * Holds the last dialog shown and its arguments; each showDialog() call replaces both.
	 */
	private static GenericDialogFragment dialog = null;
	private static Bundle dialogArgs=null;
	
	/** Convenience access to current context */
	private static Context appContext = null;
	/** Convenience access to Default Shared Preferences */
	private static SharedPreferences preferences = null;

    public final static String separator = "/";

    /**
     * @return The current time as an integer of seconds since the beginning of January, 1st 1970.  
     */
    public static long currentUnixTime() {
        if(ScrabLeftApp.DEBUG_MODE) {
            Log.d("Util.now()","Current unixtime: "+String.valueOf(System.currentTimeMillis()/1000));
        }
		// Integer division truncates the milliseconds, e.g. 1700000000999 ms gives 1700000000 s.
		return System.currentTimeMillis()/1000;
	}
	
	/** 
	 * Set application preference. <br>
	 * Make sure there are respective tags and keys existing in the preference xml file
	 * 
	 * @param resourceId Preference resource Id as defined in pref.xml
	 * @param value Value of the preference: can be Boolean, String, Integer or Short
	 */
	public static void setPreference(int resourceId, Object value) {
		// Context and preferences are cached on first use; appContext must already be set by
		// ScrabLeftApp.onCreate().
		if (appContext==null) { appContext = ScrabLeftApp.getAppContext(); }
		if (preferences==null) { preferences = PreferenceManager.getDefaultSharedPreferences(appContext); }
		
		SharedPreferences.Editor editor = preferences.edit();
		if(value instanceof Boolean) {
			editor.putBoolean(appContext.getString(resourceId), (Boolean) value);
		} else if(value instanceof String) {
			editor.putString(appContext.getString(resourceId), (String) value);
        } else if ((value instanceof Integer)||(value instanceof Short)) {
            editor.putString(appContext.getString(resourceId), String.valueOf(value));
		} else {
			// Other types are only logged; commit() still runs, and this key is left unchanged.
			Log.e("Util.setPreference", "Preference Value '"+value+"' of preference key '"+appContext.getString(resourceId)+"' does not match either String or Boolean class ");
		}
    	// commit() writes synchronously and blocks the caller until the write is done.
    	editor.commit();
	}
	
	/** 
	 * Change The backgound of View to the one defined in application preferences. <br>
	 * Make sure there are respective tags and keys existing in the preference xml file.
	 * 
	 * @param viewResource View whose background is set
	 */
    public static void applyBackground(View viewResource) {
		// getIntPreference() runs first and initialises appContext, which the cases below need.
		// Theme codes are multiples of 16 from 0 to 96 and must match those in getIntPreference();
		// any other code falls back to black.
		switch (getIntPreference(R.string.prefKeyTheme)) {
		case 16:
			viewResource.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.bgd_app_10));
			break;
		case 80:
			viewResource.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.bgd_app_50));
			break;
		case 32:
			viewResource.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.bgd_app_20));
			break;
		case 48:
			viewResource.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.bgd_app_30));
			break;
		case 64:
			viewResource.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.bgd_app_40));
			break;
		case 96:
			viewResource.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.bgd_app_60));
			break;
		case 0:
			viewResource.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.bgd_app_00));
			break;
		default:
			viewResource.setBackgroundColor(appContext.getResources().getColor(R.color.Black));
			Log.e("Util/setAppBackground","Unchecked case: "+getIntPreference(R.string.prefKeyTheme)+"!");
			break;
		}
	}

	/** <h2> Generic method for calling dialogs </h2>
	 * 
	 * @param dialogType Integer representing the dialog to be called
	 * @param dialogArgument Argument for the dialog box to be displayed.
	 */
    public static void showDialog(short dialogType, Object dialogArgument) {
		// dialogType selects both the dialog and the expected argument type; an argument of the
		// wrong type throws ClassCastException.
		dialog = GenericDialogFragment.newInstance(dialogType);
		dialogArgs = new Bundle();
		switch(dialogType) {
            case 100:
                dialogArgs.putSerializable("ARRAYLIST_PlayerModel", (ArrayList) dialogArgument);
                break;
            case 101:
                // For 101, 240 and 260 the caller's Bundle replaces the new one as it is.
                dialogArgs = (Bundle) dialogArgument;
                break;
            case 200:
                dialogArgs.putSerializable("GAMEMODEL_Game", (GameModel) dialogArgument);
                break;
            case 210:
                dialogArgs.putString("STRING_Word", (String) dialogArgument);
                break;
            case 220:
                dialogArgs.putSerializable("ARRAYLIST_HistoryModel", (ArrayList) dialogArgument);
                break;
            case 240:
                dialogArgs = (Bundle) dialogArgument;
                break;
            case 250:
                dialogArgs.putStringArray("ARRAYLIST_of_Strings", (String[]) dialogArgument);
                break;
            case 260:
                dialogArgs = (Bundle) dialogArgument;
                break;
			default:
				// Unknown types show the dialog with no arguments.
				dialogArgs=null;
				break;
		}

        //Display Dialog Fragment
		if(dialogArgs!=null) { dialog.setArguments(dialogArgs); }

        // Needs getMainActivity() to be set, or this throws NullPointerException.
        dialog.show(ScrabLeftApp.getMainActivity().getSupportFragmentManager(), "INTEGER_Dialog_ID");
	}

    /** <h2> Getter for boolean type application preference </h2>
     *
     * Make sure there are respective tags and keys existing in the preference xml file.
     * @param resourceId Preference resource Id as defined in pref.xml
     * @return the stored value, or the key's default when none is stored
     */
    public static boolean getBooleanPreference(int resourceId) {
        boolean result = false;
        if (appContext==null) { appContext = ScrabLeftApp.getAppContext(); }
        if (preferences==null) { preferences = PreferenceManager.getDefaultSharedPreferences(appContext); }
        // These three keys default to true when no value is stored.
        if(resourceId==R.string.prefKeyDisplayHelp || resourceId==R.string.prefKeySafeDelelete|resourceId==R.string.prefKeyDisplaySoftKeyboard) {
            result = true;
        } else if (resourceId!=R.string.prefKeyOpenOnCreate &&
                resourceId!=R.string.prefKeyForceFullView &&
                resourceId!=R.string.prefKeyRevOrderTile &&
                resourceId!=R.string.prefKeyRevOrderGame &&
                resourceId!=R.string.prefKeyNoAppBackground) {
            Log.e("Util.GetBooleanPreference","Could not find preference key: "+appContext.getString(resourceId)+".");
            return result;
        }
        return preferences.getBoolean(appContext.getString(resourceId), result);
    }

    /**
     * <h2> Getter for integer or string type application preferences </h2>
     *
     * Make sure there are respective tags and keys existing in the preference xml.
     *
     * @param resourceID Preference resource Id as defined in pref.xml
     * @return Value of the preference, the theme style for prefKeyThemeRsc, or Integer.MIN_VALUE for an unknown key
     */
    public static int getIntPreference(int resourceID) {
        if (appContext==null) { appContext = ScrabLeftApp.getAppContext(); }
        if (preferences==null) { preferences = PreferenceManager.getDefaultSharedPreferences(appContext); }
        
        // Kept as the result for prefKeyThemeRsc when the theme code is 0 or unknown.
        int result = R.style.STheme_None;

        if(resourceID==R.string.prefKeyLanguage) {
            // Values are stored as strings, so a non-numeric stored value throws
            // NumberFormatException. Language defaults to 1.
            result = Integer.valueOf(preferences.getString(appContext.getString(resourceID),String.valueOf(1)));
        } else if(resourceID==R.string.prefKeyThemeRsc) {
            // Reads prefKeyTheme, not prefKeyThemeRsc, and maps its code to a style.
            int themeCode = Integer.valueOf(preferences.getString(appContext.getString(R.string.prefKeyTheme),String.valueOf(0)));
            if(themeCode==0) {
                //DEFAULT THEME: keeps STheme_None
            } else if(themeCode==16) { //BLUE
                result = R.style.STheme_Blue;
            } else if(themeCode==32) { //GREEN
                result = R.style.STheme_Green;
            } else if(themeCode==48) { //RED
                result = R.style.STheme_Red;
            } else if(themeCode==64) { //ORANGE
                result = R.style.STheme_Orange;
            } else if(themeCode==80) { //PURPLE
                result = R.style.STheme_Purple;
            } else if(themeCode==96) { //GREY
                result = R.style.STheme_Grey;
            } else {
                Log.e("getIntPreference","Could not find suitable Theme");
            }
        } else if(resourceID==R.string.prefKeyTheme) {
            result = Integer.valueOf(preferences.getString(appContext.getString(resourceID),String.valueOf(0)));
        } else if (resourceID==R.string.prefKeySortTile) {
            // Sort keys default to Short.MIN_VALUE (-32768) when unset.
            result = Integer.valueOf(preferences.getString(appContext.getString(resourceID),String.valueOf(Short.MIN_VALUE)));
        } else if (resourceID==R.string.prefKeySortGame) {
            result = Integer.valueOf(preferences.getString(appContext.getString(resourceID),String.valueOf(Short.MIN_VALUE)));
        } else if (resourceID==R.string.prefKeyRevOrderGame) {
            result = Integer.valueOf(preferences.getString(appContext.getString(resourceID),String.valueOf(Short.MIN_VALUE)));
        } else if (resourceID==R.string.prefKeyRevOrderTile) {
            result = Integer.valueOf(preferences.getString(appContext.getString(resourceID),String.valueOf(Short.MIN_VALUE)));
        } else {
            Log.e("Util.GetIntPreference","Could not find preference key: "+appContext.getString(resourceID)+".");
            // Integer.MIN_VALUE marks an unknown key; applyBackground() treats it as an unknown
            // theme.
            result = Integer.MIN_VALUE;
        }

        return result;
	}

    public static void openStorePage() {
        try {
            // The market: scheme opens the Play Store app; if no activity handles it, the web page
            // below is opened instead.
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taldaza.games.scrableft"));
            store.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK);
            ScrabLeftApp.getMainActivity().startActivity(store);
        } catch (ActivityNotFoundException anfe) {
            // An ActivityNotFoundException thrown from this fallback is not caught here.
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.taldaza.games.scrableft"));
            store.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK);
            ScrabLeftApp.getMainActivity().startActivity(store);
        }
    }

}
