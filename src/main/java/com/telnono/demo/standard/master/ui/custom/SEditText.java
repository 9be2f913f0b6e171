/*
 * EditText counterpart of the button widget: the constructors pass the first STextView styleable
 * attribute to TypefaceUtil.resolveTypeface, and two helpers fill the hint or the text from a
 * theme attribute.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.telnono.demo.standard.master.R;

public class SEditText extends EditText {

    /**
     * Held for the theme lookups in setAttrHint and setAttrText.
     */
    private Context context;

    public SEditText(Context context) {
        super(context);
        this.context = context;
        // Built from code this passes 0, while the XML constructors fall back to 2 when the
        // attribute is absent, so the two paths can differ.
        TypefaceUtil.resolveTypeface(this, context, 0);
    }

    public SEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.STextView);
        TypefaceUtil.resolveTypeface(this, context, typedArray.getInt(0, 2));
        typedArray.recycle();
    }

    public SEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.STextView, 0, 0);
        TypefaceUtil.resolveTypeface(this, context, typedArray.getInt(0, 2));
        typedArray.recycle();
    }

    /**
     * Resolves attr against the current theme with references followed; a missing attribute sets
     * the hint to the literal placeholder rather than leaving it unchanged.
     */
    public void setAttrHint(int attr){
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        if (theme.resolveAttribute(attr, typedValue, true)) {
            setHint(typedValue.string);
        }
        else{
            setHint("AttrNotFound");
        }
    }

    /**
     * Same lookup as setAttrHint but writes the text, replacing whatever is already in the field.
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
