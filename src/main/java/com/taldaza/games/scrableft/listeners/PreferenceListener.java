/*
 * Watches preference changes on the legacy preferences screen. It records each changed key and
 * turns dependent options on that activity on or off as the sort and view settings change.
 */
package com.taldaza.games.scrableft.listeners;

import android.preference.Preference;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.ui.preferences.PreferenceActivity_Legacy;

import java.util.ArrayList;

public class PreferenceListener implements Preference.OnPreferenceChangeListener {

	private ArrayList changedKeys = new ArrayList();

	private PreferenceActivity_Legacy activity;

	public PreferenceListener(PreferenceActivity_Legacy activity) {
		this.activity = activity;
	}

	public ArrayList getChangedKeys() {
		return changedKeys;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// A key is added on every change, so a key changed twice appears twice.
		changedKeys.add(preference.getKey());

		if(preference.getKey().equals(ScrabLeftApp.getAppContext().getString(R.string.prefKeySortGame))) {
			// The value arrives as a string, hence the cast and parse; a game sort value of 9
			// turns the reverse-order option off.
			if(Integer.parseInt((String) newValue) == 9) {
				activity.setRevOrderGameEnabled(false);
			} else {
				activity.setRevOrderGameEnabled(true);
			}

		} else if(preference.getKey().equals(ScrabLeftApp.getAppContext().getString(R.string.prefKeySortTile))) {
			// Short.MAX_VALUE is TileDAO's smart sort, which sets its own direction.
			if(Integer.parseInt((String) newValue) == Short.MAX_VALUE) {
				activity.setRevOrderTileEnabled(false);
			} else {
				activity.setRevOrderTileEnabled(true);
			}

		} else if(preference.getKey().equals(ScrabLeftApp.getAppContext().getString(R.string.prefKeyForceFullView))) {
			if((Boolean) newValue) {
				activity.setOpenOnCreateEnabled(false);
			} else {
				activity.setOpenOnCreateEnabled(true);
			}
		}

		// Returning true lets every new value be saved.
		return true;
	}
}
