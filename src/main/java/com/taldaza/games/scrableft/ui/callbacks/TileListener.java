/*
 * Callback that marks a game's tile as selected, with a changed flag, or clears the selection.
 */
package com.taldaza.games.scrableft.ui.callbacks;

import com.taldaza.games.scrableft.models.GameModel;

public interface TileListener {
	public void setTileSelected(GameModel game, boolean changed);
	public void clearSelection();
}
