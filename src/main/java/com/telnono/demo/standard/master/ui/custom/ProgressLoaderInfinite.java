/*
 * Turns ProgressGradientBar into an endless loader by animating its progress property.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Endless loader: the gradient band of ProgressGradientBar sweeps back and forth while the view is
 * attached to a window.
 */
public class ProgressLoaderInfinite extends ProgressGradientBar {

	private ObjectAnimator sweepAnimator;

	public ProgressLoaderInfinite(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The same sweep as the location search on the splash screen: -40 to 140 and back every
		// 1800 ms.
		sweepAnimator = ObjectAnimator.ofFloat(this, "progress", -40, 140);
		// REVERSE makes every other run go backward, so the band sweeps back instead of jumping to
		// its start.
		sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
		sweepAnimator.setDuration(1800);
		sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starting on attach and cancelling on detach keeps the endless animator from running, and
		// from holding on to the view, after the view leaves the window.
		sweepAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		sweepAnimator.cancel();
		super.onDetachedFromWindow();
	}
}
