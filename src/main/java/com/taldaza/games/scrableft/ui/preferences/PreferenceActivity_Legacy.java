/*
 * Shows the settings screen from an XML preference resource, fills the list preferences' labels
 * and stored values in code, and reports which preferences changed. onCreate inflates the
 * hierarchy, binds each field by key and attaches one shared PreferenceListener, then fills the
 * lists. The listener gathers the changed keys, and the back key returns them to the caller inside
 * the result intent. The public enable methods lock or unlock the reverse-order and open-on-create
 * options.
 */
package com.taldaza.games.scrableft.ui.preferences;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.listeners.PreferenceListener;

import java.util.ArrayList;
import java.util.List;

public class PreferenceActivity_Legacy extends PreferenceActivity {
	
	/**
	 * One instance is shared by every preference that reports changes. Its collected keys are what
	 * onKeyDown returns.
	 */
	private PreferenceListener changeListener;
	
	private ListPreference themePref;
	private CharSequence[] themeEntries;
	private List themeValues;
		
	private CheckBoxPreference softKeyboardPref;
	private CheckBoxPreference noAppBackgroundPref;
	
	private ListPreference sortTilePref;
	private List sortTileEntries;
	private List sortTileValues;

	private CheckBoxPreference revOrderTilePref;
	private CheckBoxPreference displayHelpPref;

	
	private LanguageListPreference languagePref;
	private CharSequence[] languageEntries;
	private List languageValues; 
	
	private ListPreference sortGamePref;
	private List sortGameEntries;
	private List sortGameValues;
	private CheckBoxPreference revOrderGamePref;
	private CheckBoxPreference safeDeletePref;
	private CheckBoxPreference forceFullViewPref;
	private CheckBoxPreference openOnCreatePref;
	
	private Bundle result = new Bundle();
	
	/**
	 * A ListPreference pairs entries with entry values by index, so each label list here must
	 * match its value list in length and order.
	 */
	private void populateLists() {
		// Languages		
		languageEntries = ScrabLeftApp.getAppContext().getResources().getStringArray(R.array.lp_entries_languages);
		// Value i is String.valueOf(i) for i from 0 to 11. LanguageListPreference saves the
		// checked row position in the same form, so a saved row maps back to its label.
		languageValues = new ArrayList();
		languageValues.add(String.valueOf(0));
		languageValues.add(String.valueOf(1));
		languageValues.add(String.valueOf(2));
		languageValues.add(String.valueOf(3));
		languageValues.add(String.valueOf(4));
		languageValues.add(String.valueOf(5));
		languageValues.add(String.valueOf(6));
		languageValues.add(String.valueOf(7));
		languageValues.add(String.valueOf(8));
		languageValues.add(String.valueOf(9));
		languageValues.add(String.valueOf(10));
		languageValues.add(String.valueOf(11));
		languagePref.setEntries(languageEntries);
		languagePref.setEntryValues( (CharSequence[]) languageValues.toArray(new CharSequence[languageValues.size()]));
		
		// Themes
		themeValues = new ArrayList();
		
		// Seven values, from 0 to 96 in steps of 16, paired by index with lp_entries_themes.
		themeValues.add(String.valueOf(0));
		themeValues.add(String.valueOf(16));
		themeValues.add(String.valueOf(32));
		themeValues.add(String.valueOf(48));
		themeValues.add(String.valueOf(64));
		themeValues.add(String.valueOf(80));
		themeValues.add(String.valueOf(96));
		themeEntries = getResources().getStringArray(R.array.lp_entries_themes);
		themePref.setEntries(themeEntries);		
		themePref.setEntryValues( (CharSequence[]) themeValues.toArray(new CharSequence[themeValues.size()]));
		
		// Primary Sort Tile
		sortTileEntries = new ArrayList();
		// Each value is added right after its label so the indexes match: letter stores "2", value
		// "5", left "3" and smart "32767".
		sortTileValues = new ArrayList();
		sortTileEntries.add(this.getString(R.string.rbDlgSortByLetter));
		sortTileValues.add(String.valueOf(2));
		sortTileEntries.add(this.getString(R.string.rbDlgSortByValue));
		sortTileValues.add(String.valueOf(5));
		sortTileEntries.add(this.getString(R.string.rbDlgSortByLeft));
		sortTileValues.add(String.valueOf(3));
		sortTileEntries.add(this.getString(R.string.rbDlgSortSmart));
		// onCreate compares against Short.MAX_VALUE to disable reverse order. Change both places together.
		sortTileValues.add(String.valueOf(Short.MAX_VALUE));
		sortTilePref.setEntries( (CharSequence[]) sortTileEntries.toArray(new CharSequence[sortTileEntries.size()]));
		sortTilePref.setEntryValues( (CharSequence[]) sortTileValues.toArray(new CharSequence[sortTileValues.size()]));
		
		// Primary Sort Game
		sortGameEntries = new ArrayList();
		sortGameValues = new ArrayList();
		// Last played stores "9", the value onCreate tests to disable reverse game order. Opponent
		// stores "1", left "3" and language "2".
		sortGameEntries.add(this.getString(R.string.rbDlgSortByLastPlayed));
		sortGameValues.add(String.valueOf(9));
		
		sortGameEntries.add(this.getString(R.string.rbDlgSortByOpponent));
		sortGameValues.add(String.valueOf(1));
		sortGameEntries.add(this.getString(R.string.rbDlgSortByLeft));
		sortGameValues.add(String.valueOf(3));
		sortGameEntries.add(this.getString(R.string.rbDlgSortByLang));
		sortGameValues.add(String.valueOf(2));
		sortGamePref.setEntries( (CharSequence[]) sortGameEntries.toArray(new CharSequence[sortGameEntries.size()]));
		sortGamePref.setEntryValues( (CharSequence[]) sortGameValues.toArray(new CharSequence[sortGameValues.size()]));
	}
	
	/**
	 * Each preference is found by its string key and cast to its expected type, so the keys and
	 * types in activity_preferences must match these.
	 */
	private void bindPreferences() {
		changeListener = new PreferenceListener(this);
		languagePref = (LanguageListPreference)findPreference(getString(R.string.prefKeyLanguage));
		themePref = (ListPreference)findPreference(getString(R.string.prefKeyTheme));
		noAppBackgroundPref = (CheckBoxPreference)findPreference(getString(R.string.prefKeyNoAppBackground));
		displayHelpPref = (CheckBoxPreference)findPreference(getString(R.string.prefKeyDisplayHelp));
		softKeyboardPref = (CheckBoxPreference)findPreference(getString(R.string.prefKeyDisplaySoftKeyboard));		
		sortTilePref = (ListPreference)findPreference(getString(R.string.prefKeySortTile));
		revOrderTilePref = (CheckBoxPreference)findPreference(getString(R.string.prefKeyRevOrderTile));
		sortGamePref = (ListPreference)findPreference(getString(R.string.prefKeySortGame));
		revOrderGamePref = (CheckBoxPreference)findPreference(getString(R.string.prefKeyRevOrderGame));
		safeDeletePref = (CheckBoxPreference)findPreference(getString(R.string.prefKeySafeDelelete));
		forceFullViewPref = (CheckBoxPreference)findPreference(getString(R.string.prefKeyForceFullView));
		openOnCreatePref = (CheckBoxPreference)findPreference(getString(R.string.prefKeyOpenOnCreate));
		
		// When the fullView resource is true, this option is forced on and locked. It gets no
		// listener, so the shared listener never records it.
		if (ScrabLeftApp.getAppContext().getResources().getBoolean(R.bool.fullView)) {
			forceFullViewPref.setChecked(true);
			forceFullViewPref.setEnabled(false);
			forceFullViewPref.setSelectable(false);
		} else {
			forceFullViewPref.setOnPreferenceChangeListener(changeListener);
		}
		
		// Open-on-create is locked on in the same way when the app is in full view.
		if (ScrabLeftApp.isFullView()) {
			openOnCreatePref.setChecked(true);
			openOnCreatePref.setEnabled(false);
			openOnCreatePref.setSelectable(false);
		} else {
			openOnCreatePref.setOnPreferenceChangeListener(changeListener);
		}
		
		themePref.setOnPreferenceChangeListener(changeListener);
		sortTilePref.setOnPreferenceChangeListener(changeListener);
		displayHelpPref.setOnPreferenceChangeListener(changeListener);
		revOrderTilePref.setOnPreferenceChangeListener(changeListener);
		softKeyboardPref.setOnPreferenceChangeListener(changeListener);
		noAppBackgroundPref.setOnPreferenceChangeListener(changeListener);
		languagePref.setOnPreferenceChangeListener(changeListener);
		sortGamePref.setOnPreferenceChangeListener(changeListener);
		revOrderGamePref.setOnPreferenceChangeListener(changeListener);
		safeDeletePref.setOnPreferenceChangeListener(changeListener);
	}
	
	/**
	 * Disabling also unchecks the option, so a locked reverse order is not left on.
	 */
	public void setRevOrderGameEnabled(boolean enabled) {
		revOrderGamePref.setEnabled(enabled);
		if (!enabled) {
			revOrderGamePref.setChecked(false);
		}
	}
	
	public void setRevOrderTileEnabled(boolean enabled) {
		revOrderTilePref.setEnabled(enabled);
		if (!enabled) {
			revOrderTilePref.setChecked(false);
		}
	}

	/**
	 * Unlike the reverse options, disabling this one checks it, which matches the locked-on state
	 * that bindPreferences sets.
	 */
	public void setOpenOnCreateEnabled(boolean enabled) {
		openOnCreatePref.setEnabled(enabled);
		if (!enabled) {
			openOnCreatePref.setChecked(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(String.format(getResources().getString(R.string.preferencesTitle), getString(R.string.app_name)));
		
		addPreferencesFromResource(R.xml.activity_preferences);		
		bindPreferences();		
		populateLists();

		Configuration config = this.getResources().getConfiguration();
		// Any value other than KEYBOARD_NOKEYS means a hardware keyboard, so the soft keyboard
		// option is greyed out.
		if (config.keyboard != Configuration.KEYBOARD_NOKEYS) {
			softKeyboardPref.setEnabled(false);
		}
		
		// Reverse order makes no sense for "last played" game sorting
		if (AppUtil.getIntPreference(R.string.prefKeySortGame) == 9) {
			// This only disables the option. Unlike setRevOrderGameEnabled, it leaves the checked
			// value as it is.
			revOrderGamePref.setEnabled(false);
		}
		
		// Reverse order makes no sense for "smart" tile sorting
		if (AppUtil.getIntPreference(R.string.prefKeySortTile) == Short.MAX_VALUE) {
			// Short.MAX_VALUE is the value populateLists stores for smart sorting. The checked
			// value is again left as is.
			revOrderTilePref.setEnabled(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){			
			// On back, the changed keys go into the result under "changedPreferences", are
			// attached to the launching intent and are returned with RESULT_OK before finishing.
			// Every key, back included, still reaches the superclass.
			case KeyEvent.KEYCODE_BACK:
				if (result == null) {
					result = new Bundle();
				}
				result.putStringArrayList("changedPreferences", changeListener.getChangedKeys());
				this.getIntent().putExtras(result);
				this.setResult(RESULT_OK, this.getIntent());
				this.finish();
		}		
		return super.onKeyDown(keyCode, event);
	}
 
}
