/*
 * Draws a chart frame: top and bottom border lines, the formatted maximum at the top right, the
 * minimum just above the bottom border and, when enabled, a horizontal average line with its
 * label. Heights, offsets and paints are computed once in initiate() on the first onDraw, because
 * they depend on the measured height. setAverage and setAverageVisible change what is drawn and
 * request a redraw.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TrendChartOverlay extends View {
	private Paint paintText, paintLine;
	private float textSize;
	private float avg = 90;
	/**
	 * valueAvg is overwritten by the CHART_AVG string in each constructor, and valueMax is
	 * overwritten by setAverage.
	 */
	private String valueMax = "100", valueMin = "0", valueAvg = "Avg", activeText = "Week 19";
	private int textOffset;
	private boolean isInitiated = false;
	private float avgLineY;
	private int height, columnThird;
	private int columnCenterOffset;
	private final float columnDp = 28;
	private int columnWidth;
	private Context context;
	/**
	 * Set only by initiate(), true when the clamped line lies below half the plot height;
	 * setAverage does not update it.
	 */
	private boolean isAvgAbove = false;
	private boolean isAvgVisible = true;

	public TrendChartOverlay(Context context) {
		super(context);
		this.context = context;
		columnWidth = (int)ConversionUtil.convertDpToPixel(columnDp, context);
		valueAvg = context.getResources().getString(R.string.CHART_AVG);
	}

	public TrendChartOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		columnWidth = (int)ConversionUtil.convertDpToPixel(columnDp, context);
		valueAvg = context.getResources().getString(R.string.CHART_AVG);
	}

	public TrendChartOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		columnWidth = (int)ConversionUtil.convertDpToPixel(columnDp, context);
		valueAvg = context.getResources().getString(R.string.CHART_AVG);
	}

	/**
	 * Only shows or hides the average line and its label, while the borders and the min and max
	 * labels stay.
	 */
	public void setAverageVisible(boolean visible){
		isAvgVisible = visible;
		invalidate();
	}

	/**
	 * avg is clamped to 4..96 and the line position as in initiate(). max is formatted in English
	 * locale with two decimals, so 87.5 becomes "87.50". Before the first draw, height and
	 * textOffset are 0, and initiate() recomputes the line position from the stored avg.
	 */
	public void setAverage(float avg, double max) {
		DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getInstance(Locale.ENGLISH);
		decimalFormat.applyPattern("#####0.00");
		this.avg = avg;
		valueMax = decimalFormat.format(max);
		if(this.avg >= 96)
			this.avg = 96;
		if(this.avg <= 4)
			this.avg = 4;

		avgLineY = (height - (height * this.avg / 100f)) + (textOffset * 3);
		if(avgLineY < textSize)
			avgLineY = (int)textSize;
		else if(avgLineY > (height - textSize))
			avgLineY = (int)(height - textSize);
		invalidate();
	}

	private void initiate() {
		if(avg >= 96)
			avg = 96;
		if(avg <= 4)
			avg = 4;

		isInitiated = true;
		columnThird = (int)(columnWidth / 3f);
		columnCenterOffset = columnThird - (int)(columnThird / 2f);
		// This uses the same formula as yBottom in TrendChartLines, leaving two column widths
		// below the bottom border.
		height = getHeight() - columnWidth * 2;
		paintText = new Paint();
		paintText.setStyle(Paint.Style.STROKE);
		textSize = ConversionUtil.convertDpToPixel(10, context);
		paintText.setTextSize(textSize);
		paintText.setColor(getResources().getColor(R.color.text_white));
		paintText.setTextAlign(Paint.Align.RIGHT);
		paintText.setFlags(Paint.SUBPIXEL_TEXT_FLAG);

		paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(1);
		paintLine.setColor(getResources().getColor(R.color.text_white));

		textOffset = (int)ConversionUtil.convertDpToPixel(2, context);
		// avgLineY is the y position of the average line. With height 288, avg 90 and textOffset 4 it
		// is 288 - 259.2 + 12 = 40.8. It is then clamped so the line stays at least textSize from
		// either edge.
		avgLineY = (height - (height * avg / 100f)) + (textOffset * 3);
		if(avgLineY < textSize)
			avgLineY = (int)textSize;
		else if(avgLineY > (height - textSize))
			avgLineY = (int)(height - textSize);

		if(avgLineY > (height / 2))
			isAvgAbove = true;
		else
			isAvgAbove = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!isInitiated)
			initiate();

		canvas.drawColor(Color.TRANSPARENT);
		//top and bottom border
		canvas.drawLine(0, 0, getWidth(), 0, paintLine);
		canvas.drawLine(0, height, getWidth(), height, paintLine);

		// With right alignment both labels end textSize from the right edge. The max baseline is
		// textSize from the top and the min baseline is textOffset above the bottom border.
		canvas.drawText(valueMax, getWidth() - textSize, textSize, paintText);
		canvas.drawText(valueMin, getWidth() - textSize, (height - textOffset), paintText);

		if(isAvgVisible) {
			canvas.drawLine(0, avgLineY, getWidth(), avgLineY, paintLine);
			// When avg is above 50 the line is in the upper half, so the label baseline drops four
			// textOffsets below it; otherwise it sits one textOffset above. This label ends 2 *
			// textSize from the right edge.
			canvas.drawText(valueAvg, getWidth() - textSize * 2, avgLineY + (avg > 50 ? (textOffset * 4) : -textOffset), paintText);
		}

		super.onDraw(canvas);
	}
}
