/*
 * Button that takes its font setting from the first attribute of the STextView styleable and hands
 * it with the view to TypefaceUtil.resolveTypeface. It can also take its label from a theme
 * attribute.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.telnono.demo.standard.master.R;

public class SButton extends Button {

    /**
     * Kept so setAttrText can reach the theme after construction.
     */
    private Context context;

    public SButton(Context context) {
        super(context);
        this.context = context;
        // Built from code there are no attributes, so 0 is passed directly.
        TypefaceUtil.resolveTypeface(this, context, 0);
    }

    public SButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Index 0 is the first attribute declared in the STextView styleable, defaulting to 0 when
        // absent; the TypedArray is recycled once that value is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.STextView);
        TypefaceUtil.resolveTypeface(this, context, typedArray.getInt(0, 0));
        typedArray.recycle();
    }

    public SButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.STextView, 0, 0);
        TypefaceUtil.resolveTypeface(this, context, typedArray.getInt(0, 0));
        typedArray.recycle();
    }

    public void setAttrText(int attr){
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        // resolveRefs true follows a reference, so an attribute pointing at a string resource
        // yields its text; a theme without the attribute shows the literal placeholder.
        if (theme.resolveAttribute(attr, typedValue, true)) {
            setText(typedValue.string);
        }
        else{
            setText("AttrNotFound");
        }
    }
}
