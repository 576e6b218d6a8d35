package com.taldaza.games.scrableft.ui.preferences;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.ui.adapters.LanguageListAdapter;

/**
 * List preference whose dialog shows a flag beside each language and writes the checked position
 * itself.
 */
public class LanguageListPreference extends ListPreference implements OnClickListener {
	
	private Context context;
	private LanguageListAdapter flagAdapter;
    private CharSequence[] entries;
    
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
	
	public LanguageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = preferences.edit();
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Lets the list preference record the button, so it keeps the picked value and summary.
		super.onClick(dialog, which);

		// Any value but the negative button, including a tapped row, saves the checked row.
		if (which != DialogInterface.BUTTON_NEGATIVE) {

			AlertDialog aDialog = (AlertDialog)dialog;
			ListView lv = aDialog.getListView();
			// Saved as the position in string form, matching the "0" to "11" entry values set by
			// the settings screen. ListView reports -1 when no row is checked.
			editor.putString(context.getResources().getString(R.string.prefKeyLanguage), String.valueOf(lv.getCheckedItemPosition()));
			editor.commit();
		}
		dialog.dismiss();
	}
	
	/**
	 * Populates the dialog list with the language entries and their flag icons.
	 */
	@Override
	protected void onPrepareDialogBuilder(Builder builder) {
		entries = this.getEntries();
		flagAdapter = new LanguageListAdapter(ScrabLeftApp.getAppContext(), this.entries, R.array.listOfSmallFlags, true);
		// Passing this as the listener routes row taps to onClick above.
		builder.setAdapter(flagAdapter, this);

		super.onPrepareDialogBuilder(builder);
	}

}
