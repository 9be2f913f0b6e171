/*
 * Builds one row of a drill-down list: it inflates the row layout into the given container, fills
 * in the title, value text, optional axis label and right-hand text, and sets up a segmented
 * progress bar that can later be animated. The constructor does all of this by calling initViews
 * and then initData, because initData writes into views that initViews looks up. Rows with
 * children are clickable and pass their item type to a listener set after construction. The value
 * text shows either a rating word taken from the bar's active segment or a formatted score with
 * its unit.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DrillDownItem implements View.OnClickListener {

	static final int INTERVAL_MONTHLY = 12;
	static final int INTERVAL_WEEKLY = 48;
	static final int INTERVAL_OVERALL = -1;

	// Standard Master layout item
	private ViewGroup container;
	private TextView title;
	private TextView value;
	private HorizontalSegmentProgressBar progressBar;
	private ImageView[] stars;
	private TextView axisValue;
	private TextView tvRightValue;
	
	// Additional variables
	private View bottomBorder;
	private View item;

	private Activity activity;
	private double ratio;
	private double score;
	/**
	 * Holds highestScore, not the score: it is the end value of the progress animation, and -1
	 * means the bar is hidden.
	 */
	private int interpolatedScore;
	private OnDrillDownItemClick onDrillDownItemClick;
	private DD_ITEM_TYPE type;
	private String unit;
	private String dfPattern;
	private HorizontalSegmentProgressBar.HorizontalSegment[] portions;
	private MEASURE_TYPE measureType;
	private boolean hasChildren;
	private String axisLabel;
	private String rightValue;

	public enum MEASURE_TYPE {
		DISCRETE,
		CONTINUOUS
	}

	public enum DD_ITEM_TYPE {

		/**
		 * Every constant except OTHER takes a string resource for its title and -1 for its info;
		 * OTHER takes only a literal name.
		 */
		OVERALL(
				R.string.BUTTON_TOTAL, -1),
		HARSH_ACCELERATION(
				R.string.TRIP_EVENT_ACCELERATION , -1),
		HARSH_BRAKING(
				R.string.TRIP_EVENT_BRAKING, -1),
		CORNERING(
				R.string.TRIP_EVENT_CORNERING, -1),
		QUICK_LANE_CHANGE(
				R.string.TRIP_EVENT_CHANGES, -1),
		SPEEDING(
				R.string.TRIP_EVENT_SPEEDING, -1),
		TOTAL_DRIVEN_KILOMETERS(
				R.string.USAGE_TOTAL_KM, -1),
		WORKING_DAYS_DRIVEN_KILOMETERS(
				R.string.WORKING_DAYS_KM, -1),
		WEEKEND_DAYS_DRIVEN_KILOMETERS(
				R.string.WEEKEND_DAYS_KM, -1),
		NIGHT_DRIVEN_KILOMETERS(
				R.string.USAGE_NIGHTTIME, -1),
		DAY_DRIVEN_KILOMETERS(
				R.string.USAGE_DAYTIME, -1),
		DRIVING_TIME(
				R.string.DRIVING_TIME, -1),
		STOP_TIME(
				R.string.STOP_TIME, -1),
		ROAD_TYPES(
				R.string.USAGE_ROAD_TYPES, -1),
		MONDAY(
				R.string.TIME_MONDAY, -1),
		TUESDAY(
				R.string.TIME_TUESDAY, -1),
		WEDNESDAY(
				R.string.TIME_WEDNESDAY, -1),
		THURSDAY(
				R.string.TIME_THURSDAY, -1),
		FRIDAY(
				R.string.TIME_FRIDAY, -1),
		SATURDAY(
				R.string.TIME_SATURDAY, -1),
		SUNDAY(
				R.string.TIME_SUNDAY, -1),
		URBAN(
				R.string.STATISTICS_ROADS_URBAN, -1),
		EXTRA_URBAN(
				R.string.STATISTICS_ROADS_EXTRA_URBAN, -1),
		HIGHWAY(
				R.string.STATISTICS_ROADS_HIGHWAY, -1),
		TOTAL_DRIVEN_TIME(
				R.string.TOTAL_DRIVEN_TIME, -1),
		ECO_INDEX(
				R.string.ECO_INDEX, -1),
		FUEL(
				R.string.FUEL, -1),
		ECO_DRIVING(
				R.string.ECO_DRIVING, -1),
		CO2(
				R.string.CO2, -1),
		CO(
				R.string.CO, -1),
		NOX(
				R.string.NOX, -1),
		VOC(
				R.string.VOC, -1),
		SPM(
				R.string.SPM, -1),
		PM10(
				R.string.PM10, -1),
		BEN(
				R.string.BEN, -1),
		OTHER("Other");

		private int attrResTitle;
		private int attrResInfo;
		private String itemName;
		private String itemInfo;

		DD_ITEM_TYPE(String itemName) {
			this.itemName = itemName;
		}

		DD_ITEM_TYPE(int attrResTitle, int attrResInfo) {
			this.attrResInfo = attrResInfo;
			this.attrResTitle = attrResTitle;
		}

		public String getItemName(Activity activity) {
			String itemName;
			try {
				// OTHER never sets attrResTitle, so it stays 0, the lookup throws and the name
				// falls back to the name it was given, or "N/A".
				itemName = activity.getResources().getString(attrResTitle);
			} catch (Exception e) {
				itemName = this.itemName != null ? this.itemName : "N/A";
			}
			return itemName;
		}
	}

	//region Constructor

	public DrillDownItem(Activity activity, DD_ITEM_TYPE type, double score,
	                     int highestScore, ViewGroup container, HorizontalSegmentProgressBar.HorizontalSegment[] portions, MEASURE_TYPE measureType, String unit, boolean hasChildren, String axisLabel, String rightValue,  String dfPattern) {
		this.activity = activity;
		this.measureType = measureType;
		this.unit = unit;
		this.type = type;
		this.score = score;
		this.interpolatedScore = highestScore;
		this.portions = portions;
		this.container = container;
		// Double division, so a highestScore of 0 gives infinity or NaN instead of throwing; for
		// example, score 30 with highestScore 60 gives 0.5.
		this.ratio = score / highestScore;
		this.hasChildren = hasChildren;
		this.axisLabel = axisLabel;
		this.rightValue = rightValue;
		this.dfPattern = dfPattern;
		// The order matters: initData uses progressBar, value and axisValue, which are only
		// assigned inside initViews.
		initViews();
		initData();
	}

	//endregion

	//region Init methods

	private void initViews() {
		// Layout inflation
		item = LayoutInflater.from(activity).inflate(R.layout.layout_drilldown_item, container, false);

		// Drilldown item views
		bottomBorder = item.findViewById(R.id.ddBottomBorder);

		// The layout was inflated with attachToRoot false, so the container's layout params apply
		// but the row has to be added here explicitly.
		container.addView(item);
		title = (TextView) item.findViewById(R.id.textViewDDTitle);
		value = (TextView) item.findViewById(R.id.textViewDDValue);

		if(unit == null)
			value.setVisibility(View.GONE);

		// The title is resolved through BaseActivity.getInstance() rather than the activity passed
		// to the constructor.
		title.setText(type.getItemName(BaseActivity.getInstance()));

		// Click listener and caret drawable if has any children
		if (hasChildren) {
			// Only rows with children react to clicks, and they show the path_12 caret at the
			// right end of the value text.
			item.setOnClickListener(this);
			value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.path_12, 0);
		
		} else {
			value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			value.setGravity(Gravity.RIGHT);
		}
		

		// Progress items
		progressBar = (HorizontalSegmentProgressBar) item.findViewById(R.id.horizontalSegmentProgressBarDD);
		
		// With no unit, the value text hidden above becomes visible again, while the bar and the
		// bottom border are hidden; initData then sets it to a single space.
		if (unit == null) {
			value.setVisibility(View.VISIBLE);
			setProgressVisibility(false);
		}

		// A highestScore of -1 marks a row with no bar.
		if(interpolatedScore==-1)
			setProgressVisibility(false);

		// Star items
		stars = new ImageView[3];

		stars[0] = (ImageView) item.findViewById(R.id.star1);
		stars[1] = (ImageView) item.findViewById(R.id.star2);
		stars[2] = (ImageView) item.findViewById(R.id.star3);

		//region Added TextViews
		axisValue = (TextView) item.findViewById(R.id.textViewDDAxisLabel);
		// A non-null but empty axis label still makes the view visible, unlike the right value
		// below, which also needs to be non-empty.
		if(axisLabel != null){
			axisValue.setVisibility(View.VISIBLE);
			axisValue.setText(axisLabel);
		}else{
			axisValue.setVisibility(View.GONE);
		}

		tvRightValue = (TextView) item.findViewById(R.id.textViewDDRightValue);
		if(rightValue != null && !rightValue.isEmpty()){
			tvRightValue.setVisibility(View.VISIBLE);
			tvRightValue.setText(rightValue);
		}else{
			tvRightValue.setVisibility(View.GONE);
		}
	}

	public void setOnDrillDownItemClickListener(OnDrillDownItemClick onDrillDownItemClick) {
		this.onDrillDownItemClick = onDrillDownItemClick;
	}

	private void initData() {
		// Portions must be set before getActivePortion is read, so that the active segment is
		// computed from them.
		progressBar.setPortions(portions);

		// Progress view value
		String poorValue = activity.getResources().getString(R.string.DASHBOARD_FEEDBACK_POOR);
		String goodValue = activity.getResources().getString(R.string.DASHBOARD_FEEDBACK_GOOD);
		String excellentValue = activity.getResources().getString(R.string.DASHBOARD_FEEDBACK_EXCELLENT);

		int portionIndex = progressBar.getActivePortion();
		if (measureType == MEASURE_TYPE.CONTINUOUS) {
			// Index 0 gives the excellent text, 1 gives good, and any other index gives poor; for
			// example, an active portion of 2 shows poor.
			this.value.setText(portionIndex == 0 ? excellentValue : portionIndex == 1 ? goodValue : poorValue);

		} else {
			// A score of -1.0 means no number is available: the row shows rightValue followed by
			// the unit, hides the axis label and skips formatting; with no unit it shows a single
			// space.
			if (score == -1.0) {
				String viewText = " ";
				if (this.unit != null)
					viewText = rightValue + " " + unit;
				this.value.setText(viewText);
				axisValue.setVisibility(View.GONE);
				return;
			}
			
			// Locale.ENGLISH keeps a dot as the decimal separator; for example, with pattern
			// "#.#", 12.34 becomes "12.3".
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
			df.applyPattern(dfPattern);
			String formattedValue = df.format(score);

			String viewText = " ";
			if (this.unit != null)
				viewText = formattedValue + " " + unit;
			this.value.setText(viewText);
		}
	}

	//endregion

	//region Public methods

	public void setStarsVisibility(int eco) {
		// Only makes stars visible and never hides them; values below 1 leave the layout's
		// defaults, and values above 3 stop after the third star, so 5 shows all three.
		if(eco < 1)
			return;

		for(int i = 0; i<eco; i++){
			if(i>=stars.length)
				return;
			stars[i].setVisibility(View.VISIBLE);
		}
	}

	public void startAnimator() {
		// The progress runs from 0 to interpolatedScore over 800 ms and slows toward the end,
		// while the scale animator below stretches the bar horizontally from 0 to full width in
		// 400 ms; both start together.
		ValueAnimator progressAnimator = ValueAnimator.ofInt(0, interpolatedScore);
		progressAnimator.setDuration(800);
		progressAnimator.setInterpolator(new DecelerateInterpolator());
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				progressBar.setProgress(value);
			}
		});

		progressAnimator.start();

		ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 1);
		scaleAnimator.setDuration(400);
		scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				progressBar.setScaleX(value);
			}
		});

		scaleAnimator.start();
	}

	public void setProgressVisibility(boolean visible) {
		if (visible)
			progressBar.setVisibility(View.VISIBLE);
		else {
			// Hiding also removes the bottom border, but showing does not restore it.
			progressBar.setVisibility(View.GONE);
			bottomBorder.setVisibility(View.GONE);
		}
	}

	//endregion

	//region Interface implementations

	@Override
	public void onClick(View v) {
		// Only clicks on the row's root view are forwarded, and only if a listener has been set.
		if (v == item && onDrillDownItemClick != null)
			onDrillDownItemClick.onDrillDownItemClick(type);
	}

	//endregion

	public interface OnDrillDownItemClick {
		void onDrillDownItemClick(DD_ITEM_TYPE ddItemType);
	}

	public View getView() {
		// The returned root view is already attached to the container passed to the constructor.
		return item;
	}
}
