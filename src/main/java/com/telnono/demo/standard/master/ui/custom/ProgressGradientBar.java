/*
 * Draws a horizontal band whose colours come from a gradient centred at the progress percentage of
 * the view width, then lets ImageView draw its own content on top. The gradient reaches half the
 * view width to each side of the centre and is clamped at its ends.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class ProgressGradientBar extends ImageView {

	private LinearGradient linearGradientPrimary;
	/**
	 * The colour list is symmetric around its middle entry, which lands on gradientCenter.
	 */
	private int gradientCenter = 59, gradientColors[] = {0x002D87B3, 0x222D87B3, 0x662D87B3, 0x992D87B3, 0xCC2D87B3, 0xFF2D87B3, 0xCC2D87B3, 0x992D87B3, 0x662D87B3, 0x222D87B3, 0x002D87B3};
	private float progress = 50f;
	private int progressWidth = 120;
	private Rect bounds = new Rect();
	private Paint paint = new Paint();

	public ProgressGradientBar(Context context) {
		super(context);
		progressWidth = (int) ConversionUtil.convertDpToPixel(120f, context);
		// During construction the width and height are still 0, so no gradient is built and
		// nothing is drawn until setProgress runs after layout.
		setProgress(progress);
	}

	public ProgressGradientBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressWidth = (int) ConversionUtil.convertDpToPixel(120f, context);
		setProgress(progress);
	}

	public ProgressGradientBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		progressWidth = (int) ConversionUtil.convertDpToPixel(120f, context);
		setProgress(progress);
	}

	private void setGradientCenter(int center){
		this.gradientCenter = center;
		if (getHeight() != 0){
			// Half the width on each side, so at progress 50 on a 400 px view the gradient spans 0
			// to 400 around center 200.
			progressWidth = getWidth() / 2;
			linearGradientPrimary = new LinearGradient(gradientCenter - progressWidth, getHeight() / 2, gradientCenter + progressWidth, getHeight() / 2, gradientColors, null, Shader.TileMode.CLAMP);
		}
		invalidate();
	}

	public void setProgress(float value){
		this.progress = value;
		// Progress is a percentage of width and is not clamped; 25 on 400 px gives center 100.
		setGradientCenter((int)(getWidth()*progress/100.0f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		if (linearGradientPrimary != null) {
			paint.setShader(linearGradientPrimary);
			paint.setColor(Color.BLACK);
			bounds.set(gradientCenter - progressWidth, 0, gradientCenter + progressWidth, getHeight());
			canvas.drawRect(bounds, paint);
		}
		// Drawn after the band, so any ImageView drawable covers the gradient.
		super.onDraw(canvas);
	}
}
