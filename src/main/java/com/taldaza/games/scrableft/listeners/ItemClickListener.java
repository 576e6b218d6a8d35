/*
 * Handles taps and long presses on the games list and the tile grid. A tap on the list selects a
 * game. A tap on a tile appends its letter to the word field; the "+" cell instead opens dialog
 * 250 with the sorted letters of the rack type set by setRackType. A long press on a tile puts it
 * back, after a confirmation dialog when the safe-letter-back preference is on.
 */
package com.taldaza.games.scrableft.listeners;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.ScrabLeftApp;
import com.taldaza.games.scrableft.models.GameSettingModel;
import com.taldaza.games.scrableft.ui.FragmentSwitcher;

public class ItemClickListener implements AdapterView.OnItemClickListener, 
										  AdapterView.OnItemLongClickListener {
	
	private FragmentSwitcher switcher;
	private int mode;
	private EditText input;
	private TextView letterView;
	private short rackType;
	private String[] letters;
	private GameSettingModel rack;
	private Bundle args;
	
	/**
	 * Sets switcher but not input; the EditText constructor sets input but not switcher.
	 */
	public ItemClickListener(int mode) {
		this.switcher = ScrabLeftApp.getMainActivity().getSwitcher();
		
		this.mode = mode;
	}
	
	public ItemClickListener(EditText editText, int mode) {
		this.input = editText;
		this.mode = mode;
	}
	
	public void setRackType(short type) {
		this.rackType = type;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
							int position, long id) {
		// Taps dispatch on the mode given to the constructor, while long presses dispatch on the
		// parent's id.
		if(mode == R.id.lvGames) {
			switcher.selectGame(position);
			
		} else if(mode == R.id.gvTilesLettersLeft) {
			letterView = (TextView) view.findViewById(R.id.tvGridCellLetter);
			
			if(letterView.getText().toString().equals("+")) {
				rack = new GameSettingModel(rackType);
				letters = rack.getSortedLetters();
				
				AppUtil.showDialog((short) 250, letters);
			} else {
				// Letters longer than one character are appended after AppUtil.separator, so a
				// tile "LL" adds the separator and then "LL", while "A" is added bare.
				if(letterView.getText().toString().length() > 1) {
					input.append(AppUtil.separator + letterView.getText().toString());
				} else {
					input.append(letterView.getText().toString());
				}
			}

		} else
			Log.w("ItmeClickListener", "Unchecked case: "+mode+"!");	
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		if(parent.getId() == R.id.gvTilesLettersLeft) {
			letterView = (TextView) view.findViewById(R.id.tvGridCellLetter);
			
			if(letterView.getText().toString().equals("+")) {
				rack = new GameSettingModel(rackType);
				letters = rack.getSortedLetters();
				
				AppUtil.showDialog((short) 250, letters);
			} else {
				if(AppUtil.getBooleanPreference(R.string.prefKeySafeLetterBack)) {
					/*
					 * Confirm action only if option set in preferences
					 */
					args = new Bundle();
					args.putString("STRING_Letter", letterView.getText().toString());
					// The grid position is passed under this key, and the direct path gives the
					// same position to putLetterBack.
					args.putInt("INTEGER_GameModel_GameNum", position);
					AppUtil.showDialog((short) 240, args);
				} else {
					switcher.putLetterBack(position);
				}
			}
		}
		
		// Returning true consumes the long press, so the item's click is not fired as well.
		return true;
	}
}
