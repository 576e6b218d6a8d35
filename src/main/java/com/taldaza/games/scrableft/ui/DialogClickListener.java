/*
 * Turns a button or list click in one of GenericDialogFragment's dialogs into a result for the
 * fragment's mainCallbacks. Every click first replaces the fragment's arguments bundle. A positive
 * click then branches on the fragment's dialogId, reads the fragment's widgets or its original
 * fragment arguments, fills the bundle, and calls onDialogResult with that bundle or with null.
 * Some cases also write the chosen sort settings to preferences through AppUtil. Any other click
 * matters only for the past-word dialog, where it enables the positive button.
 */
package com.taldaza.games.scrableft.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.models.ScoredWordModel;

/**
 * Listener for Dialog buttons click
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The fragment whose dialogId, widgets and inputs are read on each click, and whose arguments
     * field is replaced with the result bundle.
     */
    final GenericDialogFragment dialogFragment;

    public DialogClickListener (GenericDialogFragment dialog) {
        this.dialogFragment = dialog;
    }

    /**
     * which is a button constant such as BUTTON_POSITIVE or, for a list click, the item index;
     * only positive clicks produce results.
     */
    public void onClick (DialogInterface dialog, int which) {
        // A fresh bundle is made per click, so keys from an earlier click never carry into this
        // result; cases that report null still leave this empty bundle in the field.
        dialogFragment.arguments = new Bundle();
        if (which == DialogInterface.BUTTON_POSITIVE) {
                switch(dialogFragment.dialogId) {
                    case 100: // add game
                    case 101: // edit game
                        // saveInputs runs before opponentName and gameLanguage are read, so the
                        // model below is built from whatever it stores.
                        dialogFragment.saveInputs();
                        // The same GameModel construction serves both add and edit; the receiver
                        // tells them apart only by the dialogId passed alongside.
                        dialogFragment.arguments.putSerializable("GAMEMODEL_Game", new GameModel(dialogFragment.opponentName, dialogFragment.gameLanguage, (short) 0));
                        dialogFragment.mainCallbacks.onDialogResult(dialogFragment.arguments, dialogFragment.dialogId);
                        break; // end add/edit game

                    case 110: // open game: set sort parameter here!
                        // The chosen sort mode and direction are kept on the fragment and sent in
                        // the bundle, and here they are always saved as preferences, unlike the
                        // tile case below.
                        dialogFragment.selectedSortId = dialogFragment.getGameSortMode();
                        dialogFragment.selectedReverseOrder = dialogFragment.reverseOrderCheck.isChecked();
                        dialogFragment.arguments.putShort("INTEGER_Sort_Option", dialogFragment.selectedSortId);
                        dialogFragment.arguments.putBoolean("BOOLEAN_Reverse_Order", dialogFragment.selectedReverseOrder);

                        AppUtil.setPreference(R.string.prefKeySortGame, dialogFragment.selectedSortId);
                        AppUtil.setPreference(R.string.prefKeyRevOrderGame, dialogFragment.selectedReverseOrder);
                        dialogFragment.mainCallbacks.onDialogResult(dialogFragment.arguments, dialogFragment.dialogId);
                        break; // end open game

                    case 120: // delete game
                        dialogFragment.mainCallbacks.onDialogResult(null, dialogFragment.dialogId);
                        break; // end delete game

                    case 250: // set language: get selected item and apply back up the chain!
                        dialogFragment.arguments.putString("STRING_Letter", dialogFragment.languageSpinner.getSelectedItem().toString());
                        dialogFragment.mainCallbacks.onDialogResult(dialogFragment.arguments, dialogFragment.dialogId);
                        break; // end set language

                    case 200: // open tile
                        dialogFragment.selectedSortId = dialogFragment.getTileSortMode();
                        dialogFragment.selectedReverseOrder = dialogFragment.reverseOrderCheck.isChecked();
                        dialogFragment.arguments.putShort("INTEGER_Sort_Option", dialogFragment.selectedSortId);
                        dialogFragment.arguments.putBoolean("BOOLEAN_Reverse_Order", dialogFragment.selectedReverseOrder);

                        // Tile sort choices are saved only when the store-in-preferences box is
                        // ticked; the bundle carries them either way.
                        if (dialogFragment.storeInPrefsCheck.isChecked())  {
                            AppUtil.setPreference(R.string.prefKeySortTile, dialogFragment.selectedSortId);
                            AppUtil.setPreference(R.string.prefKeyRevOrderTile, dialogFragment.selectedReverseOrder);
                        }

                        dialogFragment.mainCallbacks.onDialogResult(dialogFragment.arguments, dialogFragment.dialogId);
                        break; // end open tile

                    case 210: // add letter
                        dialogFragment.mainCallbacks.onDialogResult(null, dialogFragment.dialogId);
                        break;

                    case 130: // agree
                    case 135: // disagree
                    case 230: // turn reminder
                        // These dialogs report nothing back and no callback is made.
                        break; // do nothing

                    case 240: // confirm delete letter
                        // getArguments() is the fragment's original bundle, set when the dialog
                        // was created and separate from the arguments field just replaced; the
                        // letter and game number are copied across so the receiver sees them in
                        // the result.
                        dialogFragment.arguments.putString("STRING_Letter", dialogFragment.getArguments().getString("STRING_Letter"));
                        dialogFragment.arguments.putInt(
                                "INTEGER_GameModel_GameNum",
                                dialogFragment.getArguments().getInt("INTEGER_GameModel_GameNum"));
                        dialogFragment.mainCallbacks.onDialogResult(dialogFragment.arguments, dialogFragment.dialogId);
                        break; // end confirm delete letter

                    case 140: // update app
                        // The store page is opened before the callback, which gets null because
                        // there is nothing to pass.
                        AppUtil.openStorePage();
                        dialogFragment.mainCallbacks.onDialogResult(null, dialogFragment.dialogId);
                        break; // end update app

                    case 260: // confirm tweet
                        // Passes through, unchanged, the history model the dialog was created
                        // with.
                        dialogFragment.arguments.putSerializable("HISTORYMODEL_Histo",
                                dialogFragment.getArguments().getSerializable("HISTORYMODEL_Histo"));
                        dialogFragment.mainCallbacks.onDialogResult(dialogFragment.arguments, dialogFragment.dialogId);
                        break;

                    case 220: // select past word
                        // The cast gives the AlertDialog's list. getCheckedItemPosition is the
                        // single choice made, and the adapter item at that position is cast to
                        // ScoredWordModel.
                        ListView list  = ((AlertDialog)dialog).getListView();
                        ScoredWordModel selected = (ScoredWordModel)list.getAdapter().getItem(list.getCheckedItemPosition());
                        // The chosen word goes under the same history key that the confirm case
                        // uses.
                        dialogFragment.arguments.putSerializable("HISTORYMODEL_Histo", selected);
                        dialogFragment.mainCallbacks.onDialogResult(dialogFragment.arguments, dialogFragment.dialogId);
                        break;

                    default:
                        // An unhandled id is only logged; no callback is made, so the caller gets
                        // no result.
                        Log.e("GenericDialogFragment", "DlgClickListener received a wrong or un-cased dialog ID!");
                        break;
                } // end SWITCH dialogId

        } else if (dialogFragment.dialogId == 220) {
            // any other click in the past-word dialog enables its positive button
            dialogFragment.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    } // end onClick
} // end DialogClickListener
