/*
 * Caches the views of a player list row. The name and remaining-tiles labels are found by id on
 * first request and reused after that.
 */
package com.taldaza.games.scrableft.ui.holders;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctomtom.games.scrableft.lite.R;

public class PlayerViewHolder {
	private View itemView = null;
	private CheckedTextView playerNameView = null;
	private CheckedTextView remainingTilesView = null;
	private LinearLayout container = null;
	
	public PlayerViewHolder(View itemView) {
		this.itemView = itemView;		
    }
	
	/**
	 * The field is a CheckedTextView, so the view with this id must be one or the cast throws.
	 * Callers only see it as a TextView.
	 */
	public TextView getPlayerNameView() {
		if (playerNameView == null) {
			playerNameView = (CheckedTextView)itemView.findViewById(R.id.tvListCellPlayerName);
		}
		return playerNameView;
	}
	
	public TextView getRemainingTilesView() {
		if (remainingTilesView == null) {
			remainingTilesView = (CheckedTextView)itemView.findViewById(R.id.tvListCellRemainingTiles);
		}
		return remainingTilesView;
	}

}
