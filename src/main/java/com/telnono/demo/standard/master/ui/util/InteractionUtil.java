/*
 * Gives views a press-feedback effect: setupAnimator wraps a view in InteractiveView, builds an
 * alpha-dimming animation and its reverse, and installs a touch listener that plays them and calls
 * performClick only when the finger lifts inside the view's bounds plus a small margin. The other
 * methods apply the same step, or a click listener or enabled state, to several views and skip
 * null entries. A single instance is created lazily by getInstance and reused.
 */
package com.telnono.demo.standard.master.ui.util;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.telnono.demo.standard.master.MasterStandard;

/**
 * Used to hold generic interaction methods
 */
public class InteractionUtil {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static InteractionUtil instance;
    /**
     * Replaced on each setupAnimator call, so it holds only the most recently built listener; each
     * view still keeps its own listener.
     */
    private View.OnTouchListener touchListener;

    private InteractionUtil() {
    }

    public static InteractionUtil getInstance() {
        if (instance == null) {
            instance = new InteractionUtil();
        }
        return instance;
    }

    /**
     * Setup an interactive view-as-button to show an animator on press and on release.
     *
     * @param view View containing the interaction
     */
    public void setupAnimator(View view) throws NullPointerException {
        // A null view gets no listener and raises no error, so setupAnimators can be passed arrays
        // with gaps.
        if (view == null) {
            return;
        }

        final InteractiveView interactiveView = new InteractiveView(view);

        // The flag is true once the finger has left the tolerance area during the current press. It
        // must start false, or the first release would not click.
        interactiveView.setLeftArea(false);

        //Press Animation
        ValueAnimator pressAnim = ValueAnimator.ofFloat(interactiveView.getView().
                getAlpha(), interactiveView.getView().getAlpha() - 0.5f);
        // Both animations read the view's alpha once, here at setup, so a view at alpha 1 always
        // dims to 0.5 and returns to 1, even if its alpha changes later.
        pressAnim.setDuration(140);
        pressAnim.setInterpolator(new DecelerateInterpolator());
        pressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                interactiveView.getView().setAlpha((float) animation.getAnimatedValue());
            }
        });

        //Unpress Animation
        final ValueAnimator unPressAnim = ValueAnimator.ofFloat(
                interactiveView.getView().getAlpha() - 0.5f, interactiveView.getView().getAlpha());
        unPressAnim.setDuration(140);
        unPressAnim.setInterpolator(new DecelerateInterpolator());
        unPressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                interactiveView.getView().setAlpha((float) animation.getAnimatedValue());
            }
        });

        //Setup touch listener
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view != interactiveView.getView()) {
                    return false;
                }
                // Six dp converted to pixels widens the view's rectangle on every side, so small
                // finger drift during a press still counts as inside.
                int tolerance = (int) ConversionUtil
                        .convertDpToPixel(6, MasterStandard.getInstance());
                Rect rect = new Rect(
                        view.getLeft() - tolerance,
                        view.getTop() - tolerance,
                        view.getRight() + tolerance,
                        view.getBottom() + tolerance);

                // A new press starts only when neither animation is running; returning false
                // otherwise turns down the gesture, so this listener gets none of its later
                // events.
                if ((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_DOWN) {
                    if (!unPressAnim.isRunning() && !pressAnim.isRunning()) {
                        pressAnim.start();
                        return true;
                    } else {
                        return false;
                    }
                } else if ((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_UP) {
                    // Clicks only if the finger stayed inside the tolerance area. The flag is reset
                    // for the next press either way.
                    if (!interactiveView.hasLeftArea()) {
                        unPressAnim.start();
                        view.performClick();
                    }
                    interactiveView.setLeftArea(false);
                    return true;
                } else if ((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_MOVE) {
                    // Event coordinates are relative to the view, while the rectangle uses the
                    // parent's, so the view's left and top are added first; with left 100, x of
                    // -10 and a 6 px margin, 90 is below 94 and counts as outside.
                    if (!rect.contains(view.getLeft() + (int) event.getX(),
                            view.getTop() + (int) event.getY())) {

                        // Alpha is restored only the first time the finger leaves during a press,
                        // so moving further outside does not restart the animation.
                        if (!interactiveView.hasLeftArea()) {
                            if (!unPressAnim.isRunning()) {
                                unPressAnim.start();
                            }
                        }
                        interactiveView.setLeftArea(true);
                    }
                    return true;
                } else if ((event.getAction() & event.getActionMasked())
                        == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture restores alpha without a click, and the next press starts
                    // inside again.
                    unPressAnim.start();
                    interactiveView.setLeftArea(false);
                    return true;
                }
                return false;
            }
        };

        interactiveView.getView().setOnTouchListener(touchListener);
    }

    public void setupAnimators(View... views) {
        for (View view : views) {
            setupAnimator(view);
        }
    }

    /**
     * A null listener throws at once, before any view is changed.
     */
    public void setupListener(View.OnClickListener onClickListener, View... views) {
        if (onClickListener == null) {
            throw new NullPointerException("Listener is null");
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    public void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * Pairs the view with the flag that the touch listener reads and resets during each press.
     */
    public class InteractiveView<V extends View> {
        V view;
        boolean leftArea;

        public InteractiveView(V view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        boolean hasLeftArea() {
            return leftArea;
        }

        void setLeftArea(boolean leftArea) {
            this.leftArea = leftArea;
        }
    }
}
