/*
 * Holds a language list row and looks up its language label by id once, then returns the cached
 * TextView on later calls.
 */
package com.taldaza.games.scrableft.ui.holders;

import android.view.View;
import android.widget.TextView;

import com.ctomtom.games.scrableft.lite.R;

public class LanguageViewHolder {
	private View itemView; 
	private TextView prefLangView;
	
	public LanguageViewHolder(View itemView) {
		this.itemView = itemView;
	}
	
	public TextView getPrefLangView() {
		if (prefLangView == null) {
			prefLangView = (TextView)itemView.findViewById(R.id.tvListPrefLang);
		}
		return prefLangView;
	}

}
