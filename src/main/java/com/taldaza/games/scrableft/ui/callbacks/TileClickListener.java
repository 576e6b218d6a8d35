/*
 * Callback that receives the GameModel when a tile is clicked.
 */
package com.taldaza.games.scrableft.ui.callbacks;

import com.taldaza.games.scrableft.models.GameModel;

public interface TileClickListener {
	public void onTileClicked(GameModel game);
}
