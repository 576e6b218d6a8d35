/*
 * A LinearLayout that can be checked. It exposes the state to drawable selectors and copies it to
 * each direct Checkable child.
 */
package com.taldaza.games.scrableft.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

	private boolean checked;
	
	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi") 
	public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CheckableLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean isChecked() {
		return this.checked;
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(drawableState, new int[] {android.R.attr.state_checked});
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// Acts only on a real change: it refreshes the drawable state, then sets each direct child
		// that is Checkable. Deeper descendants are left untouched.
		if (this.checked != checked) {
			this.checked = checked;
            refreshDrawableState();
            
            // Propagate the state to children
            for (int i = 0, c = getChildCount(); i < c; i++) {
                final View child = getChildAt(i);
                if (child instanceof Checkable) {
                    ((Checkable) child).setChecked(this.checked);
                }
            }
        }
    }
	
	@Override
	public void toggle() {
		// Goes through setChecked, so toggling also refreshes the drawables and the children.
		setChecked(!checked);
	}
	
}
