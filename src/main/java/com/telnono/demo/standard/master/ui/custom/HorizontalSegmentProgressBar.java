/*
 * Draws a horizontal bar split into weighted segments, filled from the left up to a percentage and
 * with a 4 dp gray break between neighbouring segments. Each segment has a percentage share and
 * colours; the segment that holds the current progress supplies the fill colour. setProgress and
 * setPortions only store values and reset the initiated flag, so onDraw recomputes the segment
 * pixel widths and the colour on its next pass.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class HorizontalSegmentProgressBar extends View {

	private Paint paintFront, paintBack, paintBreak;
	/**
	 * Fallback fill colours, replaced by the active segment's colours once one is found.
	 */
	private int[] colors = {Color.GREEN, Color.GREEN};
	private int[] lengths;
	/**
	 * Default shares sum to 100: boundaries at 10, 20, 50, 70, 80 and 100.
	 */
	private HorizontalSegment[] portions = {new HorizontalSegment(10, colors), new HorizontalSegment(10, colors), new HorizontalSegment(30, colors), new HorizontalSegment(20, colors), new HorizontalSegment(10, colors), new HorizontalSegment(20, colors)};
	private int progress = 0;
	private boolean initiated = false;
	private LinearGradient gradient;
	private int border;
	private int activePortion = 0;
	private Context context;

	public HorizontalSegmentProgressBar(Context context) {
		super(context);
		this.context = context;
		paintFront = new Paint();
		paintBack = new Paint();
		paintBack.setColor(context.getResources().getColor(R.color.dd_gray_progress));
		paintBack.setStyle(Paint.Style.FILL);
		paintBreak = new Paint();
		paintBreak.setColor(context.getResources().getColor(R.color.dd_gray_progress));
		paintBreak.setStyle(Paint.Style.FILL);
		// Clamps the default progress and picks the first segment's colour before any drawing
		// happens.
		setProgress(progress);
		setActiveColor();
	}

	public HorizontalSegmentProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paintFront = new Paint();
		paintBack = new Paint();
		paintBack.setColor(context.getResources().getColor(R.color.dd_gray_progress));
		paintBack.setStyle(Paint.Style.FILL);
		paintBreak = new Paint();
		paintBreak.setColor(context.getResources().getColor(R.color.dd_gray_progress));
		paintBreak.setStyle(Paint.Style.FILL);
		setProgress(progress);
		setActiveColor();
	}

	public HorizontalSegmentProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		paintFront = new Paint();
		paintBack = new Paint();
		paintBack.setColor(context.getResources().getColor(R.color.dd_gray_progress));
		paintBack.setStyle(Paint.Style.FILL);
		paintBreak = new Paint();
		paintBreak.setColor(context.getResources().getColor(R.color.dd_gray_progress));
		paintBreak.setStyle(Paint.Style.FILL);
		setProgress(progress);
		setActiveColor();
	}

	public void setPortions(HorizontalSegment[] portions){
		this.portions = portions;
		// Forces initiate to rebuild lengths and the colour for the new segments.
		initiated = false;
		invalidate();
	}

	public int getActivePortion(){
		return activePortion;
	}

	/**
	 * Chooses the first segment whose running total reaches progress; progress 20 gives totals 10,
	 * 20 and stops at segment 1, while a progress above every total keeps the previous colours.
	 */
	private void setActiveColor(){
		int sum = 0;
		for (int i = 0; i != portions.length; i++) {
			sum += portions[i].portion;
			if (progress <= sum) {
				colors = portions[i].colors;
				activePortion = i;
				break;
			}
		}
		// Only the first colour of the segment is used for the fill.
		paintFront.setColor(colors[0]);
		paintFront.setStyle(Paint.Style.FILL);
	}

	public void setProgress(int progress){
		// Clamped to 0..100, which is the percentage of width that onDraw fills.
		if (progress > 100)
			progress = 100;
		else if (progress < 0)
			progress = 0;
		this.progress = progress;

		// A value one past a segment boundary is moved one further
		int sum = 0;
		for (int i = 0; i != portions.length; i++) {
			sum += portions[i].portion;
			// With the default shares, progress 21 becomes 22 and 51 becomes 52; 20 and 50 stay
			// unchanged.
			if (this.progress == (sum + 1)) {
				this.progress++;
				break;
			}
		}

		// The active colour is not updated here; it follows on the next draw through initiate.
		initiated = false;
		invalidate();
	}

	private void initiate(){
		initiated = true;

		setActiveColor();
		int w = getWidth();
		lengths = new int[portions.length];
		for (int i = 0; i != portions.length; i++){
			// Each segment's pixel width is its share of the view width, e.g. a width of 500 and a
			// share of 30 give 150, truncated to int.
			lengths[i] = (int) ((float) w * 0.01 * (float) portions[i].portion);
		}
		// Width of each break bar, from the 4 dp value converted to pixels.
		border = (int) ConversionUtil.convertDpToPixel(4f, context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!initiated)
			initiate();
		canvas.drawRect(0, 0, getWidth(), getHeight(), paintBack);
		canvas.drawRect(0, 0, (float) (getWidth() * progress * 0.01), getHeight(), paintFront);
		// Break i is drawn at the summed widths of segments before it, so with width 500 and the
		// default shares the breaks start at 50, 100, 250, 350 and 400; none is drawn before the
		// first segment.
		for (int i = 1; i != portions.length; i++){
			int position = 0;
			for (int j = 0; j != i; j++){
				position += lengths[j];
			}
			canvas.drawRect(position, 0, position + border, getHeight(), paintBreak);
		}
		super.onDraw(canvas);
	}

	public static class HorizontalSegment{
		int[] colors;
		int portion;
		/**
		 * Shares are clamped to 0..100; the colours array is kept by reference.
		 */
		public HorizontalSegment(int portion, int[] colors){
			if (portion < 0)
				portion = 0;
			else if (portion > 100)
				portion = 100;
			this.portion = portion;
			this.colors = colors;
		}
	}
}
