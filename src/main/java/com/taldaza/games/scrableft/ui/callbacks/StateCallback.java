package com.taldaza.games.scrableft.ui.callbacks;

import android.os.Bundle;

/**
 * Implementers receive the bundle to fill and the id of the game being saved.
 */
public interface StateCallback {
	public void saveState(Bundle dataCache, int gameId);
}
