/*
 * Shows a seven-column strip of days, weeks or months starting at a page's start date, highlights
 * the selected column and reports taps on in-range columns to a listener. All state for one page
 * lives in a DatePickerPage, which comes either from the fragment arguments in onAttach or from
 * setValues. populateDates redraws the strip from that page and can run from setValues, onResume
 * and the first global layout pass. The three view arrays are parallel, so index i is the same
 * column everywhere. markSelection runs before the labels are written, so out-of-range columns end
 * up black.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.joda.time.DateTime;

public class FragmentDatePicker extends Fragment implements View.OnClickListener{

	/**
	 * Argument key under which onAttach expects a Serializable DatePickerPage.
	 */
	static final String KEY_DATE_PAGE = "key_date_page";
	static final String KEY_SELECTED_DATE = "key_selected_date";
	private DatePickerPage datePickerPage;
	private OnDateChanged onDateChanged;
	private TextView[] titleViews;
	/**
	 * Column ids in display order; initViews and every loop assume exactly seven entries here and
	 * in the matching values and selectors arrays.
	 */
	private int[] titles = {
			R.id.textViewColumnDateTitle0,
			R.id.textViewColumnDateTitle1,
			R.id.textViewColumnDateTitle2,
			R.id.textViewColumnDateTitle3,
			R.id.textViewColumnDateTitle4,
			R.id.textViewColumnDateTitle5,
			R.id.textViewColumnDateTitle6
	};
	private TextView[] valueViews;
	private int[] values = {
			R.id.textViewColumnDateValue0,
			R.id.textViewColumnDateValue1,
			R.id.textViewColumnDateValue2,
			R.id.textViewColumnDateValue3,
			R.id.textViewColumnDateValue4,
			R.id.textViewColumnDateValue5,
			R.id.textViewColumnDateValue6
	};

	private ImageView[] selectorViews;
	private int[] selectors = {
			R.id.imageViewSelector0,
			R.id.imageViewSelector1,
			R.id.imageViewSelector2,
			R.id.imageViewSelector3,
			R.id.imageViewSelector4,
			R.id.imageViewSelector5,
			R.id.imageViewSelector6
	};

	/**
	 * One set of animators is shared by all columns; markSelection points them at the chosen
	 * selector before each run.
	 */
	private ObjectAnimator animSelectionX, animSelectionY, animSelectionAlpha;
	private int colorPrimary, colorWhite;
	private String title;
	private View view;
	private Locale locale;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// When no arguments bundle or no page was stored, the exception is printed and
			// datePickerPage stays null until setValues supplies one.
			datePickerPage = (DatePickerPage) getArguments().getSerializable(KEY_DATE_PAGE);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Default locale from the stored language; setValues replaces it with the caller's locale.
		locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
		view = inflater.inflate(R.layout.fragment_date_picker, container, false);
		// Populates once after the first layout, when the views exist even if setValues ran
		// earlier.
		view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		initViews();
		colorPrimary = getActivity().getResources().getColor(R.color.colorBaseGreen);
		colorWhite = Color.WHITE;
		// Scale and fade the selector in from 0 to 1 over 100 ms; the initial target is only a
		// placeholder.
		animSelectionX = ObjectAnimator.ofFloat(selectorViews[0], "scaleX", 0f, 1f);
		animSelectionY = ObjectAnimator.ofFloat(selectorViews[0], "scaleY", 0f, 1f);
		animSelectionAlpha = ObjectAnimator.ofFloat(selectorViews[0], "alpha", 0f, 1f);
		animSelectionX.setDuration(100);
		animSelectionY.setDuration(100);
		animSelectionAlpha.setDuration(100);
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		animSelectionX.setInterpolator(interpolator);
		animSelectionAlpha.setInterpolator(interpolator);
		animSelectionY.setInterpolator(interpolator);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// Redraws on each resume; any failure is printed and the strip keeps its previous
			// content.
			populateDates();
		}
		catch (Exception e){
			System.out.println(e.getMessage());
		}
	}

	private void initViews(){
		titleViews = new TextView[7];
		valueViews = new TextView[7];
		selectorViews = new ImageView[7];
		for (int i = 0; i != 7; i++){
			titleViews[i] = (TextView) view.findViewById(titles[i]);
			valueViews[i] = (TextView) view.findViewById(values[i]);
			selectorViews[i] = (ImageView) view.findViewById(selectors[i]);
			// onClick finds the column by comparing view ids against these value views.
			valueViews[i].setOnClickListener(this);
		}
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	/**
	 * Updates the existing page in place or creates one, then redraws; the range end points are
	 * widened to whole days either way.
	 */
	public void setValues(DatePickerViewPager.DatePickerType mode, DateTime startDate, DateTime endDate, DateTime selectedDate, Pair<DateTime, DateTime> range, Locale locale){
		this.locale = locale;
		if (datePickerPage == null) {
			datePickerPage = new DatePickerPage(mode, startDate, endDate, selectedDate, range);
		}
		else{
			datePickerPage.type = mode;
			datePickerPage.startDate = startDate;
			datePickerPage.endDate = endDate;
			datePickerPage.selectedDate = selectedDate;
			datePickerPage.range = new ImmutablePair<>(range.first.withSecondOfMinute(0).withHourOfDay(0).withMinuteOfHour(0), range.second.withSecondOfMinute(59).withHourOfDay(23).withMinuteOfHour(59));
		}
		try{
			// Exceptions here, for instance when the value views are not inflated yet, are printed
			// and dropped; onResume and the layout listener redraw later.
			populateDates();
		}
		catch (Exception e){
			System.out.println(e.getMessage());
		}
	}

	public void setOnDateChangedListener(OnDateChanged listener){
		this.onDateChanged = listener;
	}
	/**
	 * Writes labels for seven consecutive periods from startDate, marks the selection and tags
	 * each value view with whether its period lies inside the page's range.
	 */
	private void populateDates(){
		String weekWord = getActivity().getResources().getString(R.string.TIME_WEEK_SHORT);
		if (datePickerPage == null)
			return;
		int i;
		switch (datePickerPage.type){
			case DAILY:
				// The selection is shown only when it falls after the start of startDate's day and
				// before the end of endDate's day; otherwise every selector is hidden.
				if (datePickerPage.selectedDate != null && datePickerPage.selectedDate.isAfter(datePickerPage.startDate.minuteOfDay().withMinimumValue()) && datePickerPage.selectedDate.isBefore(datePickerPage.endDate.minuteOfDay().withMaximumValue()))
					markSelection(getPosition(datePickerPage.selectedDate));
				else
					markSelection(-1);
				i = 0;
				while (i != 7){
					//Set titles
					titleViews[i].setText(datePickerPage.startDate.plusDays(i).toString("MMM", locale));
					valueViews[i].setText(datePickerPage.startDate.plusDays(i).toString("dd", locale));
					// The Boolean tag is what onClick checks to allow a tap; it is reset to true
					// on each redraw.
					valueViews[i].setTag(true);
					// Out-of-range columns turn black; this runs after markSelection, so it
					// overrides the colours that markSelection set.
					if (!datePickerPage.isInRange(datePickerPage.startDate.plusDays(i))){
						titleViews[i].setTextColor(Color.BLACK);
						valueViews[i].setTextColor(Color.BLACK);
						valueViews[i].setTag(false);
					}
					i++;
				}
				break;
			case WEEKLY:
				// The upper bound is seven weeks after startDate, taken at the last day of that
				// week.
				if (datePickerPage.selectedDate != null && datePickerPage.selectedDate.isAfter(datePickerPage.startDate.dayOfWeek().withMinimumValue()) && datePickerPage.selectedDate.isBefore(datePickerPage.startDate.plusWeeks(7).dayOfWeek().withMaximumValue()))
					markSelection(getPosition(datePickerPage.selectedDate));
				else
					markSelection(-1);
				i = 0;
				while (i != 7){
					//Set titles
					titleViews[i].setText(weekWord);
					// Week-of-weekyear number, shown under the localized short word for week.
					valueViews[i].setText(datePickerPage.startDate.plusWeeks(i).toString("ww", locale));
					valueViews[i].setTag(true);

					if (!datePickerPage.isInRange(datePickerPage.startDate.plusWeeks(i))){
						titleViews[i].setTextColor(Color.BLACK);
						valueViews[i].setTextColor(Color.BLACK);
						valueViews[i].setTag(false);
					}
					i++;
				}
				break;
			case MONTHLY:
				// The upper bound is seven months after startDate, taken at the last day of that
				// month.
				if (datePickerPage.selectedDate != null && datePickerPage.selectedDate.isAfter(datePickerPage.startDate.dayOfMonth().withMinimumValue()) && datePickerPage.selectedDate.isBefore(datePickerPage.startDate.plusMonths(7).dayOfMonth().withMaximumValue()))
					markSelection(getPosition(datePickerPage.selectedDate));
				else
					markSelection(-1);
				i = 0;
				while (i != 7){
					//Set titles
					titleViews[i].setText(datePickerPage.startDate.plusMonths(i).toString("yyyy", locale));
					valueViews[i].setText(datePickerPage.startDate.plusMonths(i).toString("MMM", locale));
					valueViews[i].setTag(true);

					if (!datePickerPage.isInRange(datePickerPage.startDate.plusMonths(i))){
						titleViews[i].setTextColor(Color.BLACK);
						valueViews[i].setTextColor(Color.BLACK);
						valueViews[i].setTag(false);
					}
					i++;
				}
				break;
		}
	}

	/**
	 * Returns the first column whose period matches by one calendar field only (day of month, week
	 * of year or month of year), or -1 when none of the seven match.
	 */
	private int getPosition(DateTime currentDate){
		switch (datePickerPage.type){

			case DAILY:
				for (int i = 0; i != 7; i++){
					// Example: startDate Jan 30 and selected Feb 1 give day 1 at i = 2, because
					// Jan 30 plus two days is Feb 1.
					if (currentDate.getDayOfMonth() == datePickerPage.startDate.plusDays(i).getDayOfMonth()){
						return i;
					}
				}
				break;
			case WEEKLY:
				for (int i = 0; i != 7; i++){
					if (currentDate.getWeekOfWeekyear() == datePickerPage.startDate.plusWeeks(i).getWeekOfWeekyear()){
						return i;
					}
				}
				break;
			case MONTHLY:
				for (int i = 0; i != 7; i++){
					if (currentDate.getMonthOfYear() == datePickerPage.startDate.plusMonths(i).getMonthOfYear()){
						return i;
					}
				}
				break;
		}
		return -1;
	}

	/**
	 * Resets every column to the primary colour with its selector hidden, then shows and animates
	 * the selector at position.
	 */
	private void markSelection(int position){
		System.err.println("FragmentDatePicker.markSelection(): " + position);
		for (int i = 0; i != 7; i++){
			selectorViews[i].setVisibility(View.INVISIBLE);
			valueViews[i].setTextColor(colorPrimary);
			titleViews[i].setTextColor(colorPrimary);
		}
		// Positions outside 0..6, including the -1 from getPosition, leave all columns unselected.
		if (position >= 0 && position <= 6){

			selectorViews[position].setVisibility(View.VISIBLE);
			valueViews[position].setTextColor(colorWhite);
			animSelectionX.setTarget(selectorViews[position]);
			animSelectionY.setTarget(selectorViews[position]);
			animSelectionAlpha.setTarget(selectorViews[position]);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(animSelectionX, animSelectionY, animSelectionAlpha);
			animatorSet.start();
		}
	}

	/**
	 * Removes itself first so that later layout passes do not repopulate.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			populateDates();
		}
	};

	public interface OnDateChanged{
		void onDateChanged(DateTime currentDate);
	}

	/**
	 * Serializable so that it can travel in the fragment arguments; all fields are package-visible
	 * and setValues overwrites them directly.
	 */
	static class DatePickerPage implements Serializable {
		private static final long serialVersionUID = 606967482749537609L;
		DatePickerViewPager.DatePickerType type;
		DateTime startDate, endDate, selectedDate;
		ImmutablePair<DateTime, DateTime> range;

		DatePickerPage(DatePickerViewPager.DatePickerType type, DateTime startDate, DateTime endDate, DateTime selectedDate, Pair<DateTime, DateTime> range){
			this.type = type;
			this.startDate = startDate;
			this.endDate = endDate;
			this.selectedDate = selectedDate;
			// Example: a range from 10:15:30 to 09:00:00 becomes 00:00:00 on the first day to
			// 23:59:59 on the last; milliseconds are left unchanged.
			this.range = new ImmutablePair<>(range.first.withSecondOfMinute(0).withHourOfDay(0).withMinuteOfHour(0), range.second.withSecondOfMinute(59).withHourOfDay(23).withMinuteOfHour(59));
		}

		/**
		 * Both bounds are exclusive, so an instant equal to either end counts as out of range.
		 */
		boolean isInRange(DateTime date){
			return date.isAfter(range.left) && date.isBefore(range.right);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i != 7; i++){
			if (valueViews[i].getId() == v.getId()){
				if (onDateChanged != null && (boolean) valueViews[i].getTag() && selectorViews[i].getVisibility() != View.VISIBLE)
					onDateChanged.onDateChanged(datePickerPage.type == DatePickerViewPager.DatePickerType.DAILY ? datePickerPage.startDate.plusDays(i) : datePickerPage.type == DatePickerViewPager.DatePickerType.WEEKLY ? datePickerPage.startDate.plusWeeks(i) : datePickerPage.startDate.plusMonths(i));
				break;
			}
		}
	}
}
