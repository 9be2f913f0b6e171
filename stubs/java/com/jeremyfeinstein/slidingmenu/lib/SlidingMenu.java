// Stand-in for SlidingMenu's SlidingMenu: a FrameLayout holding the content and, on top of it, the
// menu (behind view). The menu is GONE when closed and VISIBLE when shown; no drag, no animation.
// toggle/showMenu/showContent run the canvas transformer (1 open, 0 closed) and the listeners at once.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private View content;
    private View menu;
    private boolean slidingEnabled = true;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private CanvasTransformer behindCanvasTransformer;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0);
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        view.setVisibility(View.GONE);
        addView(view);
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (behindCanvasTransformer != null) {
            // The transformer gets a new Canvas that is never drawn, so its work is never shown;
            // the library calls it with the real canvas while drawing the menu.
            behindCanvasTransformer.transformCanvas(new Canvas(), 1f);
        }
        menu.setVisibility(View.VISIBLE);
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    public void showContent() {
        if (behindCanvasTransformer != null) {
            behindCanvasTransformer.transformCanvas(new Canvas(), 0f);
        }
        menu.setVisibility(View.GONE);
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    /** Only swiping is governed by this; toggle() works either way. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    /**
     * Stored only: with no drag handling here, the touch mode changes nothing.
     */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setBehindWidth(int width) {
        menu.getLayoutParams().width = width;
        menu.requestLayout();
    }

    // No shadow and no fade are drawn.
    public void setShadowWidth(int width) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        behindCanvasTransformer = transformer;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }
}
