package com.taldaza.games.scrableft.ui.preferences;

import android.preference.PreferenceActivity;

/**
 * Empty PreferenceActivity subclass that adds no behavior of its own.
 */
public class PreferenceActivity_MINSDK11 extends PreferenceActivity {
	
}
