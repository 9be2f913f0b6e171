/*
 * Extends ListView so that a callback can turn off the list's interception of touch events,
 * leaving every gesture to its child views while the callback reports the list as disabled; with
 * no callback set, the default ListView behaviour applies.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewInterceptable extends ListView {

    private Interceptable mInterceptable;

    public ListViewInterceptable(Context context) {
        super(context);
    }

    public ListViewInterceptable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInterceptable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptable != null) {
            // Returning false never claims the gesture for the list, so it cannot start scrolling
            // while disabled.
            if (mInterceptable.isListViewDisabled()) {
                return false;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setInterceptable(Interceptable interceptable) {
        this.mInterceptable = interceptable;
    }

    public interface Interceptable {
        boolean isListViewDisabled();
    }

}
