package com.telnono.demo.standard.master.ui.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Used to hold generic animator methods
 */
public class AnimationUtil {

	/**
	 * Animates the view's x through the given positions with a decelerating curve. With a single
	 * value, the current x is used as the start.
	 */
	public static void animX(View view, int duration, float... xPosition) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "x", xPosition);
		objectAnimator.setDuration(duration);
		objectAnimator.setInterpolator(new DecelerateInterpolator());
		objectAnimator.start();
	}

	/**
	 * Fade-in an view.
	 * @param view View to be fade-in
	 * @param duration Time duration to run the animator
	 */
	public static void animFadeIn(View view, long duration) {
		// Alpha goes from 0 to 1 while both scales grow from 70% to full size. All three share one
		// duration, so they end together.
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		fadeIn.setDuration(duration);
		ObjectAnimator fadeInImgScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f);
		fadeInImgScaleX.setDuration(duration);
		ObjectAnimator fadeInImgScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f);
		fadeInImgScaleY.setDuration(duration);
		animatorSet.playTogether(fadeIn, fadeInImgScaleX, fadeInImgScaleY);
		animatorSet.start();
	}

	/**
	 * Fade-out an view.
	 * @param view View to be fade-out
	 * @param duration Time duration to run the animator
	 */
	public static void animFadeOut(View view, long duration) {
		// The reverse of animFadeIn: alpha goes from 1 to 0 and the scales shrink to 70%. The view
		// is left invisible and shrunk after it ends.
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		fadeOut.setDuration(duration);
		ObjectAnimator fadeOutImgScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f);
		fadeOutImgScaleX.setDuration(duration);
		ObjectAnimator fadeOutImgScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f);
		fadeOutImgScaleY.setDuration(duration);
		animatorSet.playTogether(fadeOut, fadeOutImgScaleX, fadeOutImgScaleY);
		// Set on the AnimatorSet, so it applies to all three child animators.
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.start();
	}

}
