/*
 * Horizontal segmented selector: setItems inflates one equal-width TextView per label and
 * highlights the chosen index, clicks move the highlight and report the new index to an optional
 * listener, and setVisibility animates the height open or shut. setItems must run before any click
 * or setSelection, since the views array is null until then.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class SelectorWidget extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Called from setSelection with the new index, whether the change came from a click or from
	 * outside code.
	 */
	public interface OnCheckedChangedListener{
		void onCheckedChanged(int position);
	}

	private Context context;
	
	private TextView[] views;
	
	private int colorTextUnchecked;
	private int colorTextChecked;
	private int colorBgUnchecked;
	private int colorBgChecked;
	
	/**
	 * Index of the highlighted entry; setItems does not range-check it, so a value outside the
	 * labels starts with nothing highlighted.
	 */
	private int selection;
	private String[] items;
	
	private OnCheckedChangedListener onCheckedChangedListener;
	
	public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
		this.onCheckedChangedListener = onCheckedChangedListener;
	}

	public SelectorWidget(Context context) {
		super(context);
	}
	
	public SelectorWidget(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

	public SelectorWidget(Context context, AttributeSet set) {
		super(context, set);
	}
	
	public void setItems(Context context, int colorTextChecked, int colorTextUnchecked, int colorBgChecked, int colorBgUnchecked, 
			int selection, String... items){
		this.colorBgChecked = colorBgChecked;
		this.colorBgUnchecked = colorBgUnchecked;
		this.colorTextChecked = colorTextChecked;
		this.colorTextUnchecked = colorTextUnchecked;
		
		this.context = context;
		this.selection = selection;
		this.items = items;
		this.setBackgroundColor(Color.WHITE);
		
		// Clearing first lets setItems be called again to replace the labels rather than append to
		// them.
		removeAllViews();
		
		// Each child gets width 0 and weight 1, so a weight sum equal to the count splits the
		// width evenly: 3 labels take a third each.
		setWeightSum(items.length);
		
		views = new TextView[items.length];
		for(int j = 0; j != items.length; ++j){
			views[j] = (TextView)LayoutInflater.from(context).inflate(R.layout.item, this, false);
			views[j].setText(this.items[j]);
			if(j == selection){
				views[j].setTextColor(this.colorTextChecked);
				views[j].setBackgroundColor(this.colorBgChecked);
			}
			else{
				views[j].setTextColor(this.colorTextUnchecked);
				views[j].setBackgroundColor(this.colorBgUnchecked);
			}
			views[j].setOnClickListener(this);
			views[j].setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			addView(views[j]);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Finds the clicked child's index; clicking the entry already selected returns without
		// recolouring or notifying.
		for(int j = 0; j != views.length; ++j){
			if(views[j] == v){
				if(j == selection){
					return;
				}
				// setSelection colours only the new entry, so all entries are reset first to keep
				// exactly one highlighted.
				disableAll();
				setSelection(j);
				return;
			}
		}
	}
	
	private void disableAll(){
		for(TextView view : views){
			view.setTextColor(colorTextUnchecked);
			view.setBackgroundColor(colorBgUnchecked);
		}
	}
	
	/**
	 * Colours views[selection] as checked and notifies the listener without clearing the old
	 * highlight; an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public void setSelection(int selection){
		this.selection = selection;
		views[selection].setTextColor(colorTextChecked);
		views[selection].setBackgroundColor(colorBgChecked);
		if(onCheckedChangedListener != null){
			onCheckedChangedListener.onCheckedChanged(selection);
		}
	}
	
	public int getSelection(){
		return selection;
	}

	private ValueAnimator animVisibility;

	/**
	 * Animates the layout height over 300 ms instead of switching at once, and drops any call made
	 * while a run is in progress. getLayoutParams() must be non-null; a value other than VISIBLE,
	 * INVISIBLE or GONE starts nothing and leaves visibility as it was.
	 */
	@Override
	public void setVisibility(final int visibility) {
		if (animVisibility != null && animVisibility.isRunning()) {
			return;
		}

		// These start values are replaced in the switch below.
		animVisibility = ValueAnimator.ofInt(getLayoutParams().height, 0);
		animVisibility.setDuration(300);

		animVisibility.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.height = (int) animation.getAnimatedValue();
				setLayoutParams(layoutParams);
			}
		});

		animVisibility.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Showing applies VISIBLE at the start so the view is seen while it grows from 0.
				if (visibility == VISIBLE) {
					SelectorWidget.super.setVisibility(visibility);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hiding applies GONE or INVISIBLE only once the height has reached 0.
				SelectorWidget.super.setVisibility(visibility);
			}

			@Override
			public void onAnimationCancel(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}
		});

		switch (visibility) {
			case GONE:
			case INVISIBLE:
				animVisibility.setIntValues(getLayoutParams().height, 0);
				animVisibility.start();
				break;
			case VISIBLE:
				// The shown height is always 78 dp in pixels, not the height the view had before
				// it was hidden.
				int selectorWidgetHeightSize = (int) ConversionUtil.convertDpToPixel(78, getContext());
				animVisibility.setIntValues(0, selectorWidgetHeightSize);
				animVisibility.start();
				break;
		}
	}
}
