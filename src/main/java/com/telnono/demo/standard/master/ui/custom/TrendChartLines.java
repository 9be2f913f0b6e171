/*
 * Plots one point per fixed-width column and labels each column. setValues stores the points,
 * widens the view to one column per expected value and requests a redraw. The first onDraw then
 * runs initiate() to derive geometry and paints from the measured size. Each draw paints
 * connecting segments, then labels, then a ringed dot per point. A value of -1 marks a missing
 * point, which gets no dot and breaks the line.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class TrendChartLines extends View {
	private Paint paint, paintText;
	private Context context;

	/**
	 * This is the caller's array itself, and setValues rewrites 0 and 100 in its elements, so the
	 * caller sees those changes.
	 */
	private ChartValueReverse[] chartValues;

	private String valueShort = "w", valueLong = "Week";
	private float avg = 67;
	private boolean isInitiated = false;

	private int width, yTop, yBottom;
	private Paint paintLine;
	private float radiusOuter, radiusInner, textSize;
	private Paint ringFill, dot;
	private float animPercent = 0;
	private float ratio;
	private int textCenter;
	private int totalValuesCount;
	private int columnThird;
	private int columnCenterOffset, columnWidth;
	private int colorWhite, colorDot;
	private final float columnDp = 28;
	private final float topBottomOffsetDp = 8;
	private int topBottomOffset;
	private int colorOrderActive;
	private int colorOrderInactive;
	/**
	 * dateIndexOffset is compared with the 1-based column index to pick the highlighted label,
	 * while activePosition is only tested against -1.
	 */
	private int dateIndexOffset;
	private int activePosition;

	public TrendChartLines(Context context) {
		super(context);
		this.context = context;
		columnWidth = (int)ConversionUtil.convertDpToPixel(columnDp, context);
		topBottomOffset = (int)ConversionUtil.convertDpToPixel(topBottomOffsetDp, context);
		colorWhite = getResources().getColor(R.color.text_white);
		colorDot = getResources().getColor(R.color.text_white);
		colorOrderActive = getResources().getColor(R.color.text_white);
		colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
	}

	public TrendChartLines(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		columnWidth = (int)ConversionUtil.convertDpToPixel(columnDp, context);
		topBottomOffset = (int)ConversionUtil.convertDpToPixel(topBottomOffsetDp, context);
		colorWhite = getResources().getColor(R.color.text_white);
		colorDot = getResources().getColor(R.color.text_white);
		colorOrderActive = getResources().getColor(R.color.text_white);
		colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
	}

	public TrendChartLines(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		columnWidth = (int)ConversionUtil.convertDpToPixel(columnDp, context);
		topBottomOffset = (int)ConversionUtil.convertDpToPixel(topBottomOffsetDp, context);
		colorWhite = getResources().getColor(R.color.text_white);
		colorDot = getResources().getColor(R.color.text_white);
		colorOrderActive = getResources().getColor(R.color.text_white);
		colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
	}

	/**
	 * The view must already carry LinearLayout.LayoutParams, because they are cast to that type
	 * and their width is set to columnWidth * totalValuesCount, e.g. 84 px * 12 = 1008 px. A null
	 * array is ignored and the old values stay drawn.
	 */
	public void setValues(ChartValueReverse[] values, int totalValuesCount, String valueShort, String valueLong, float animPercent, float avg, boolean beginBuDriving, int position, int dateOffset) {
		if(values == null)
			return;

		activePosition = position;
		this.totalValuesCount = totalValuesCount;
		this.dateIndexOffset = dateOffset;

		this.chartValues = values;
		this.avg = avg;
		this.animPercent = animPercent;
		// Before the first draw yBottom is still 0, so this gives 0 and initiate() replaces it.
		// After that, yBottom 232 and animPercent 1 give 232 * 0.9 / 100 = 2.088 px per unit.
		ratio = ((yBottom * (100 * animPercent / 100f) * 0.9f) / 100);
		// 0 becomes 1 and 100 becomes 98, which lifts those dots off the bottom and top edges,
		// while -1 stays as the missing-point marker.
		for(int i = 0; i != chartValues.length; i++) {
			if(chartValues[i].value == 0)
				chartValues[i].value = 1;
			if(chartValues[i].value == 100)
				chartValues[i].value = 98;
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
		params.width = columnWidth * totalValuesCount;
		setLayoutParams(params);

		this.valueShort = valueShort;
		this.valueLong = valueLong;
		invalidate();
	}

	/**
	 * Runs once, from the first onDraw, because it needs getWidth() and getHeight() after layout.
	 * A 400 px view with columnWidth 84 gives yTop 84, yBottom 232 and ratio 1.48, so value 50
	 * sits at y 158 and the labels sit on baseline 400 - 168 / 3 = 344.
	 */
	private void initiate() {
		isInitiated = true;

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.text_white));
		paint.setAntiAlias(true);
		// columnWidth 84 gives columnThird 28 and columnCenterOffset 14, so the point for column 1
		// sits at x 84 - 14 = 70.
		columnThird = (int)(columnWidth / 3f);
		columnCenterOffset = columnThird - (int)(columnThird / 2f);

		paint.setStrokeWidth(ConversionUtil.convertDpToPixel(2, context));
		width = getWidth() - columnWidth * 3;
		yBottom = getHeight() - columnWidth * 2;
		yTop = columnWidth;
		ratio = (yBottom - yTop) / 100f;

		paintText = new Paint();
		paintText.setStyle(Paint.Style.STROKE);
		paintText.setAntiAlias(true);
		textSize = ConversionUtil.convertDpToPixel(9.5f, context);
		paintText.setTextSize(textSize);
		paintText.setColor(getResources().getColor(R.color.text_white));
		paintText.setTextAlign(Paint.Align.RIGHT);

		paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(ConversionUtil.convertDpToPixel(1, context));
		paintLine.setColor(getResources().getColor(R.color.text_white));

		textCenter = getHeight() - (getHeight() - yBottom) / 3;

		radiusOuter = ConversionUtil.convertDpToPixel(4, context);
		radiusInner = ConversionUtil.convertDpToPixel(3, context);
		ringFill = new Paint();
		ringFill.setColor(getResources().getColor(R.color.colorBaseBlueLight));
		ringFill.setStyle(Paint.Style.FILL_AND_STROKE);
		ringFill.setAntiAlias(true);
		dot = new Paint();
		dot.setColor(getResources().getColor(R.color.text_white));
		dot.setStyle(Paint.Style.FILL);
		dot.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until values with at least one element are set, initiate() does not run and nothing is
		// plotted.
		if(chartValues == null || chartValues.length == 0) {
			super.onDraw(canvas);
			return;
		}

		if(!isInitiated)
			initiate();

		// draw connecting lines and axis labels
		for(int i = 1; i <= chartValues.length; i++) {
			int x = columnWidth * i;

			if(i < chartValues.length + 1) {
				// A segment joins the previous point to this one only when both are present, and
				// column 1 has no predecessor.
				if((chartValues[i - 1].value != -1) && i > 1 && chartValues[i - 2].value != -1) {
					canvas.drawLine(x - columnCenterOffset - columnWidth, yBottom - (ratio * (float)chartValues[i - 2].value), x - columnCenterOffset, yBottom - (float)(ratio * chartValues[i - 1].value), paint);
				}
			}

			// When activePosition is set, column dateIndexOffset gets the active colour; when it
			// is -1, the last column does.
			if(activePosition != -1) {
				if(i == dateIndexOffset)
					paintText.setColor(colorOrderActive);
				else
					paintText.setColor(colorOrderInactive);
			}
			else if(i == chartValues.length)
				paintText.setColor(colorOrderActive);
			else
				paintText.setColor(colorOrderInactive);

			// The label is right-aligned at the column's right edge, so "w" plus "19" prints "w19"
			// ending at x.
			canvas.drawText(valueShort + chartValues[i - 1].axisValue.upper, x, textCenter, paintText);

		}

		//draw circles
		if(avg == -3) {
			for(int i = 1; i <= chartValues.length; i++) {
				int x = columnWidth * i;
				if(i <= chartValues.length) {
					if(chartValues[i - 1].value != -1) {
						dot.setColor(colorDot);
						// The ring is drawn first and the dot over it, both after the lines so
						// they cover segment ends. The radii scale with animPercent, so 0.5 gives
						// 2 dp and 1.5 dp. All three avg branches draw alike.
						canvas.drawCircle(x - columnCenterOffset, yBottom - (ratio * (float)chartValues[i - 1].value), animPercent * radiusOuter, ringFill);
						canvas.drawCircle(x - columnCenterOffset, yBottom - (ratio * (float)chartValues[i - 1].value), animPercent * radiusInner, dot);
					}
				}
			}
		} else if(avg == -2) {
			for(int i = 1; i <= chartValues.length; i++) {
				int x = columnWidth * i;
				if(i <= chartValues.length) {
					if(chartValues[i - 1].value != -1) {
						dot.setColor(colorDot);
						canvas.drawCircle(x - columnCenterOffset, yBottom - (ratio * (float)chartValues[i - 1].value), animPercent * radiusOuter, ringFill);
						canvas.drawCircle(x - columnCenterOffset, yBottom - (ratio * (float)chartValues[i - 1].value), animPercent * radiusInner, dot);
					}
				}
			}
		} else {
			for(int i = 1; i <= chartValues.length; i++) {
				int x = columnWidth * i;
				if(i <= chartValues.length) {
					if(chartValues[i - 1].value != -1) {
						dot.setColor(colorDot);
						canvas.drawCircle(x - columnCenterOffset, yBottom - (ratio * (float)chartValues[i - 1].value), animPercent * radiusOuter, ringFill);
						canvas.drawCircle(x - columnCenterOffset, yBottom - (ratio * (float)chartValues[i - 1].value), animPercent * radiusInner, dot);
					}
				}
			}
		}

		super.onDraw(canvas);
	}

	public static class AxisValue {
		public AxisValue() {
			this.upper = "";
			this.lower = "";
		}

		public AxisValue(String upper, String lower) {
			this.upper = upper;
			this.lower = lower;
		}

		public String upper, lower;
	}

	public static class ChartValueReverse {
		public ChartValueReverse() {
			// -1 means no point, and the empty axis strings leave the label as valueShort alone.
			value = -1;
			axisValue = new AxisValue();
		}

		public ChartValueReverse(double value, AxisValue axisValue) {
			this.value = value;
			this.axisValue = axisValue;
		}

		public double value;
		public AxisValue axisValue;
	}
}
