/*
 * Caches the child views of one grid cell. Each view is looked up by id in itemView only on its
 * first request, and the same object is returned after that.
 */
package com.taldaza.games.scrableft.ui.holders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctomtom.games.scrableft.lite.R;

public class GridCellViewHolder {
	//convertView
	private View itemView; 
	// View children
	private TextView letterView;
	private TextView remainingView;
	private RelativeLayout cellLayout;
	
	//Background
	private Drawable background;
	
	public GridCellViewHolder(View itemView) {
		this.itemView = itemView;		
    }
	
	public TextView getLetterView() {
		if (letterView == null) {
			letterView = (TextView)itemView.findViewById(R.id.tvGridCellLetter);
		}
		return letterView;
	}
	
	public TextView getRemainingView() {
		if (remainingView == null) {
			remainingView = (TextView)itemView.findViewById(R.id.tvGridCellRemaining);
		}
		return remainingView;
	}

	public RelativeLayout getCellLayout() {
		if (cellLayout == null) {
			cellLayout = (RelativeLayout)itemView.findViewById(R.id.rlGridCell);
		}
		return cellLayout;
	}

	/**
	 * Read from the cell layout once, so later calls return that first drawable even if the
	 * layout's background is replaced.
	 */
	public Drawable getBackground() {
		if (background == null) {
			background = getCellLayout().getBackground();
		}
		return background;
	}
}
