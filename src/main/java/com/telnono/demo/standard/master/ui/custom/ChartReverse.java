/*
 * Bundles the views of one trend chart, found by id in a parent view, with its reversed chart
 * values, and works out where the chart's time range starts. The constructor resolves each view
 * once: the title and the next-level button use fixed ids, and the others use ids the caller
 * passes. setupValues then finds the current voucher through Preferences and computes the start
 * date.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartReverse {

	public TextView tvDateUnit;
	public TextView tvRange;
	public float avg;
	public TextView title;
	public String shortValue;
	public String longValue;
	public ViewGroup parent;
	public TrendChartLines bars;
	public TrendChartOverlay overlay;
	public HorizontalScrollView scroller;
	public TrendChartLines.ChartValueReverse[] chartValues;
	public TextView chartAvg;
	public ImageButton children;
	public RelativeLayout layoutTrendsHolder;

	public ChartReverse(View parent, int barsId, int overlayId, int scrollerId, TrendChartLines.ChartValueReverse[] cv, int chartAvgId, int tvRangeId, int titleId, int tvDateUnitId, int layoutTrendsHolderId) {
		this.parent    = (ViewGroup) parent;
		bars           = (TrendChartLines) parent.findViewById(barsId);
		overlay        = (TrendChartOverlay) parent.findViewById(overlayId);
		scroller       = (HorizontalScrollView) parent.findViewById(scrollerId);
		chartAvg       = (TextView) parent.findViewById(chartAvgId);
		tvRange        = (TextView) parent.findViewById(tvRangeId);
		chartValues    = cv;
		tvDateUnit     = (TextView) parent.findViewById(tvDateUnitId);
		// These two use fixed ids, so the parent's layout must contain textViewTrendsTitle and
		// imageButtonTrendsNextLevel, or the fields stay null.
		title          = (TextView) parent.findViewById(R.id.textViewTrendsTitle);
		children       = (ImageButton) parent.findViewById(R.id.imageButtonTrendsNextLevel);
		layoutTrendsHolder          = (RelativeLayout) parent.findViewById(layoutTrendsHolderId);
	}

	void setupValues(int period)
	{
		String voucherId = Preferences.getVoucherId();
		Voucher v = null;

		Voucher [] arrayVoucher = Preferences.getVouchersResponse().vouchers;
		// The linear scan keeps the first voucher whose voucherId equals the stored id, and with
		// no match v stays null. Every voucherId in the array must be non-null, since equals is
		// called on it.
		for (int i = 0; i < arrayVoucher.length; i++)
		{
			if (arrayVoucher[i].voucherId.equals(voucherId))
			{
				v = arrayVoucher[i];
				break;
			}
		}

		int     offset = 11;
		DateTime from = DateTime.now(DateTimeZone.UTC);

		// Start of the trend period: weekly (period 48) or monthly granularity
		if (period == 48)
		{
			offset = 50;
			// dayOfWeek().withMinimumValue() moves to the Monday of that week and keeps the time
			// of day, so the range spans 51 weeks counting the current one.
			from = from.minusWeeks(offset).dayOfWeek().withMinimumValue();
		}
		else
		{
			offset = 11;
			// This works the same way by month: going back 11 months to the first day gives 12
			// calendar months, the current one included.
			from = from.minusMonths(offset).dayOfMonth().withMinimumValue();
		}
	}
}
