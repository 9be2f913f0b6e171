/*
 * Lets the user pick a day, week or month from a horizontal pager of seven-cell pages. setRange
 * fixes the kind of period, the allowed range and the first selection, and it computes the page
 * count. Each page is then set up in instantiateItem, starting at firstCell and moving seven
 * periods further for every page. A tap on a cell comes back through onDateChanged, which stores
 * the date and calls update. update refreshes every page and sends the whole selected period to
 * the listener. initViews must run before setRange and update, because both use the adapter it
 * sets.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;

import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Horizontal date picker made of FragmentDatePicker pages of seven cells each: days (one page per
 * week, Monday first), weeks or months. The pages run from the period of rangeStart to the period
 * of rangeEnd. Showing the picker reports it opened, hiding it reports it closed, and tapping a
 * cell selects the whole day, week or month of that cell.
 */
public class DatePickerViewPager extends ViewPager implements FragmentDatePicker.OnDateChanged {

	public enum DatePickerType {DAILY, WEEKLY, MONTHLY}

	public interface OnDatePickerListener {
		void onDatePickerClosed();

		void onDatePickerOpened();

		void onDatePickerSelection(Pair<DateTime, DateTime> range);
	}

	private DatePickerType type;
	/**
	 * selected can be any instant inside the chosen period and is widened to a full period only in
	 * getSelectedDate. firstCell is noon of the first cell on page 0, and every other cell lies a
	 * whole number of periods after it.
	 */
	private DateTime rangeStart, rangeEnd, selected, firstCell;
	private Locale locale;
	/**
	 * Stays 0 until setRange runs, so the adapter shows no pages before then.
	 */
	private int pageCount = 0;
	private OnDatePickerListener onDatePickerListener;

	public DatePickerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews(Activity activity) {
		setAdapter(new FragmentPagerAdapter(activity.getFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The page gets no arguments. The values are set in instantiateItem instead.
				return new FragmentDatePicker();
			}

			@Override
			public int getCount() {
				return pageCount;
			}

			/**
			 * Every page is rebuilt on notifyDataSetChanged, so instantiateItem gives it the
			 * current range and selection.
			 */
			@Override
			public int getItemPosition(Object object) {
				return PagerAdapter.POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// super can return a fragment that the manager kept from earlier, so the values
				// are set here on every instantiation and not only when getItem creates a new
				// page.
				FragmentDatePicker page = (FragmentDatePicker) super.instantiateItem(container, position);
				// Page n holds cells 7n to 7n+6 counted from firstCell; for example, in WEEKLY
				// mode page 2 starts 14 weeks after firstCell and its last cell is 20 weeks after
				// it.
				DateTime pageStart = plus(firstCell, 7 * position);
				Pair<DateTime, DateTime> selectedRange = getSelectedDate();
				// The cells sit at noon and the page range starts at 00:00 of the first period, so
				// the strict checks of the page hold for the first and the current period. The
				// selection is marked from the afternoon of its first day, after its cell.
				page.setValues(type, pageStart, plus(pageStart, 6), selectedRange.first.plusHours(18), new Pair<>(periodStart(rangeStart), rangeEnd), locale);
				page.setOnDateChangedListener(DatePickerViewPager.this);
				return page;
			}
		});
	}

	/**
	 * Rebuilds the pages for the new range and shows the page holding the selected date. The
	 * listener is not told; update() does that.
	 */
	public void setRange(DatePickerType type, DateTime rangeStart, DateTime rangeEnd, DateTime selected, Locale locale) {
		this.type = type;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.selected = selected;
		this.locale = locale;
		// This is Monday noon of the week of rangeStart for days and weeks, since Joda weeks start
		// on Monday, and noon of the first of its month for months. Anchoring at the start of a
		// period keeps every page aligned to whole weeks or whole months.
		firstCell = (type == DatePickerType.MONTHLY ? rangeStart.dayOfMonth() : rangeStart.dayOfWeek()).withMinimumValue().withTimeAtStartOfDay().plusHours(12);
		pageCount = pageOf(rangeEnd) + 1;
		// The pager has to learn the new count before setCurrentItem, because a ViewPager throws
		// when the adapter's count changes without notifyDataSetChanged.
		getAdapter().notifyDataSetChanged();
		// A selection after rangeEnd lands on the last page, and one before firstCell gets page 0
		// from pageOf.
		setCurrentItem(Math.min(pageOf(selected), pageCount - 1), false);
	}

	public void setOnDatePickerListener(OnDatePickerListener listener) {
		this.onDatePickerListener = listener;
	}

	/**
	 * The whole day, week (Monday to Sunday) or month of the selected date, from its first to its
	 * last millisecond. Null before setRange.
	 */
	public Pair<DateTime, DateTime> getSelectedDate() {
		if (selected == null)
			return null;
		DateTime start = periodStart(selected);
		// For example, in WEEKLY mode with selected on a Wednesday afternoon, start is that week's
		// Monday at 00:00, and one week later minus 1 ms gives Sunday at 23:59:59.999.
		return new Pair<>(start, plus(start, 1).minusMillis(1));
	}

	/**
	 * Redraws the pages and reports the current selection to the listener, as if it had been
	 * picked.
	 */
	public void update() {
		// Because getItemPosition returns POSITION_NONE, this re-creates every page, so the new
		// selection is marked on all of them.
		getAdapter().notifyDataSetChanged();
		if (onDatePickerListener != null && selected != null)
			onDatePickerListener.onDatePickerSelection(getSelectedDate());
	}

	@Override
	public void onDateChanged(DateTime currentDate) {
		// Called by a page when a cell is tapped; update then widens the stored date to its whole
		// period before reporting it.
		selected = currentDate;
		update();
	}

	@Override
	public void setVisibility(int visibility) {
		// The old visibility is read before super changes it, so only real switches between shown
		// and not shown are reported, and a change from INVISIBLE to GONE reports nothing.
		boolean wasVisible = getVisibility() == VISIBLE;
		super.setVisibility(visibility);
		if (onDatePickerListener != null && wasVisible != (visibility == VISIBLE)) {
			if (visibility == VISIBLE)
				onDatePickerListener.onDatePickerOpened();
			else
				onDatePickerListener.onDatePickerClosed();
		}
	}

	private DateTime plus(DateTime date, int count) {
		return type == DatePickerType.DAILY ? date.plusDays(count) : type == DatePickerType.WEEKLY ? date.plusWeeks(count) : date.plusMonths(count);
	}

	private DateTime periodStart(DateTime date) {
		// Midnight at the start of the date's day, of its week (Monday), or of its month.
		return (type == DatePickerType.DAILY ? date : type == DatePickerType.WEEKLY ? date.dayOfWeek().withMinimumValue() : date.dayOfMonth().withMinimumValue()).withTimeAtStartOfDay();
	}

	/**
	 * Index of the page holding the date's cell, 0 for dates before the first page.
	 */
	private int pageOf(DateTime date) {
		// Comparing against the last millisecond of the day counts the noon cell of that same day
		// as reached. For example, in DAILY mode with firstCell on a Monday at noon, a Wednesday
		// of the following week gives page 1: seven days on is that Monday at noon, which is not
		// after Wednesday's end, while fourteen days on is.
		DateTime dayEnd = date.millisOfDay().withMaximumValue();
		int page = 0;
		while (!plus(firstCell, 7 * (page + 1)).isAfter(dayEnd))
			page++;
		return page;
	}
}
