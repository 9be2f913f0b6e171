/*
 * A LinearLayout that holds a checked flag. Changing the flag makes the view rebuild its drawable
 * state, which then includes state_checked, so state selectors on this view can react to it.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable 
{
	private boolean mChecked = false;
	private static final int[] CHECKED_STATE_SET = {  
	       android.R.attr.state_checked  
	}; 
	
	public CheckableLinearLayout(Context context, AttributeSet set) 
	{
		super(context, set);
	}

	public boolean isChecked() 
	{
		return mChecked;
	}

	public void setChecked(boolean checked) 
	{
		// Only an actual change of the flag triggers a refresh of the drawable state.
		if (checked != mChecked) 
		{
			mChecked = checked;
			refreshDrawableState();
		}
	}

	public void toggle() 
	{
		setChecked(!mChecked);
	}
	
	@Override  
	public int[] onCreateDrawableState(int extraSpace) 
	{  
	    // Asking for one extra slot leaves room in the array to merge the checked state.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);  
	    if (isChecked())
	        mergeDrawableStates(drawableState, CHECKED_STATE_SET);  
	    return drawableState;  
	} 
}
