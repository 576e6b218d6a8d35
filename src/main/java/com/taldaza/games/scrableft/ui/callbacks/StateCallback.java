package com.taldaza.games.scrableft.ui.callbacks;

import android.os.Bundle;

/**
 * Implementers receive a dialog's result bundle and the id of the dialog that produced it.
 */
public interface StateCallback {
	public void onDialogResult(Bundle result, int dialogId);
}
