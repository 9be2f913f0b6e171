/*
 * CheckedTextView that drops the font's extra top and bottom padding and passes the first
 * STextView styleable attribute to TypefaceUtil.resolveTypeface, defaulting to 2 from XML and
 * using 0 from code, plus a helper that sets the text from a theme attribute.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;

import com.telnono.demo.standard.master.R;

public class STextView extends CheckedTextView {

	private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
	private boolean mChecked = false;
	
	private Context context;

	public STextView(Context context) {
		super(context);
		this.context = context;
		// Turned off in every constructor so the height follows the text's own line bounds rather
		// than the font's added padding.
		this.setIncludeFontPadding(false);
		TypefaceUtil.resolveTypeface(this, context, 0);
	}

	public STextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setIncludeFontPadding(false);

		// The attribute at index 0 is read once and the TypedArray recycled straight after.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.STextView);
		TypefaceUtil.resolveTypeface(this, context, typedArray.getInt(0, 2));
		typedArray.recycle();
	}

	public STextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.setIncludeFontPadding(false);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.STextView, 0, 0);
		TypefaceUtil.resolveTypeface(this, context, typedArray.getInt(0, 2));
		typedArray.recycle();
	}
	
	/**
	 * Looks attr up in the theme, following references to a string resource; when the theme lacks
	 * it, the literal placeholder is shown instead.
	 */
	public void setAttrText(int attr){
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = context.getTheme();

		if (theme.resolveAttribute(attr, typedValue, true)) {
			setText(typedValue.string);
		}
		else{
			setText("AttrNotFound");
		}
	}
}
