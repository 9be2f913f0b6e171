/*
 * Shows one drill-down screen of driving statistics: a header figure (title and subtitle) above a
 * stack of animated horizontal bars, chosen by the detail type passed in the intent. onCreate
 * reads the type, the interval and the cached drill-down statistics, sets the layout and then runs
 * initBar, which relies on the views bound in initViews. initBar sizes the progressBars array for
 * the type and calls populateDBBar once per item in a set order; each call computes a value and a
 * fill share from statistics[0], puts a bar into a fixed slot and may overwrite the header texts.
 * initAnimators then starts the bars' animations one slot after another, and clicking a bar opens
 * another instance of this screen for the clicked type.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DrillDownDetailsActivity extends BaseActivity implements DrillDownItem.OnDrillDownItemClick {

    /**
     * Intent extra keys read in onCreate and initViews; onDrillDownItemClick writes the interval,
     * type and period keys for the next screen.
     */
    public static final String KEY_DRILLDOWN_POSITION = "drilldown_position";
    public static final String KEY_DRILLDOWN_PERIOD = "drilldown_period";
    public static final String KEY_DRILLDOWN_DETAILS_TYPE = "drilldown_type";
    public static final String KEY_DRILLDOWN_INTERVAL_TYPE = "drilldown_interval_type";
    private static final int INTERVAL_OVERALL = -1;
    private static final int INTERVAL_MONTHLY = 12;
    /**
     * Codes for KEY_DRILLDOWN_INTERVAL_TYPE; the weekly value is the default when the extra is
     * missing.
     */
    private static final int INTERVAL_WEEKLY = 48;

    protected TextView title;
    protected TextView title2;
    protected TextView subtitle;
    protected StatisticsApiResponse globalStatistics;
    private STextView headerSubtitle;
    protected TextView info;

    private ViewGroup background;
    private ViewGroup barsContainer;
    /**
     * One slot per bar, indexed by the secondary_position that populateDBBar picks for each item
     * and sized by initBar; the array length must exceed the largest slot index the screen's items
     * use. initAnimators skips any slot that holds null.
     */
    private DrillDownItem[] progressBars;
    private DrillDownItem.DD_ITEM_TYPE type;
    /**
     * Colour pair given to the filled segment of every bar; initViews sets both entries to the
     * same green.
     */
    private int[] colors = new int[2];
    /**
     * Read from the intent and only forwarded unchanged to child screens in onDrillDownItemClick.
     */
    private int interval;
    /**
     * Cached drill-down response; every figure on this screen is read from its statistics[0].
     */
    private StatisticsApiResponse statistics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DateUtil.addActivity(this);

        // The type must be read before the layout is set, since both initViews (header name) and
        // initBar (which bars to build) depend on it.
        type = (DrillDownItem.DD_ITEM_TYPE) getIntent().getSerializableExtra(KEY_DRILLDOWN_DETAILS_TYPE);
        interval = getIntent().getIntExtra(KEY_DRILLDOWN_INTERVAL_TYPE, INTERVAL_WEEKLY);
        // Taken from the cache rather than fetched here, so it must already be stored before this
        // screen opens.
        statistics = CachedConstants.getInstance().getDrilldownStatisticsResponse();

        setContentView(R.layout.activity_drilldown_details);
        setHeaderBorderVisibility(false);
        // Runs after setContentView because populateDBBar writes into title, subtitle and title2
        // and looks up the bars container by id.
        initBar();
    }


    /**
     * Binds the header and bar views, fixes the colours and returns an ActivityHeader built from
     * the type's display name and the period extra.
     */
    @Override
    protected ActivityHeader initViews() {
        title = (TextView) findViewById(R.id.textViewDrillDownValue);
        title2 = (TextView) findViewById(R.id.textViewDrillDownValue2);
        subtitle = (TextView) findViewById(R.id.textViewDrillDownSubtitle);
        background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
        barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);
        info = (TextView) findViewById(R.id.textViewDrillDownInfo);
        headerSubtitle = (STextView) findViewById(R.id.textViewHeaderSubtitle);
        colors[0] = getResources().getColor(R.color.colorBaseGreen);
        // Both ends use the same green, while the empty remainder of each bar gets a pair of
        // transparent colours in populateDBBar.
        colors[1] = getResources().getColor(R.color.colorBaseGreen);

        // Starting subtitle; populateDBBar replaces it for weekday, working-days, road-type,
        // driving-time and event items, so it stays visible mainly on the weekend and day/night
        // screens.
        subtitle.setText(getIntent().getExtras().getString("sdata"));
        setHeaderTextColor(getResources().getColor(R.color.evergreen));
        setBackIcon(R.drawable.icon_back_white);

        return new ActivityHeader(true, type.getItemName(this), getIntent().getStringExtra(KEY_DRILLDOWN_PERIOD), "");
    }

    /**
     * Chooses how many bars the screen holds and in what order they are built, then starts their
     * animations. Example: WORKING_DAYS_DRIVEN_KILOMETERS gives 6 slots, slot 0 for the
     * working-days bar and slots 1 to 5 for Monday to Friday.
     */
    private void initBar() {
        // TOTAL_DRIVEN_TIME keeps this 2, for its day and night distance bars in slots 0 and 1.
        int no_of_items = 2;
        if (type != DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_TIME) {
            if (type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
                // The TOTAL_DRIVEN_KILOMETERS item itself is not charted, so the seven slots hold
                // only the seven weekdays.
                no_of_items = 7;
            } else if (type == DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
                no_of_items = 6;
            } else if (type == DrillDownItem.DD_ITEM_TYPE.ROAD_TYPES) {
                no_of_items = 3;
            } else if (type == DrillDownItem.DD_ITEM_TYPE.DRIVING_TIME || type == DrillDownItem.DD_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS) {
                no_of_items = 2;
            } else {
                // Every remaining type, a single weekday included, gets one slot at index 0.
                no_of_items = 1;
            }
        }

        progressBars = new DrillDownItem[no_of_items];
        if (type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
            // This call builds no bar (available_for_chart is false for it); it only sets the
            // title to the whole kilometres and the subtitle to the sdata extra before the day
            // bars fill slots 0 to 6.
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS);

            populateDBBar(DrillDownItem.DD_ITEM_TYPE.MONDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.TUESDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.WEDNESDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.THURSDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.FRIDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.SATURDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.SUNDAY);
        } else if (type == DrillDownItem.DD_ITEM_TYPE.MONDAY || type == DrillDownItem.DD_ITEM_TYPE.TUESDAY || type == DrillDownItem.DD_ITEM_TYPE.WEDNESDAY ||
                type == DrillDownItem.DD_ITEM_TYPE.THURSDAY || type == DrillDownItem.DD_ITEM_TYPE.FRIDAY || type == DrillDownItem.DD_ITEM_TYPE.SATURDAY ||
                type == DrillDownItem.DD_ITEM_TYPE.SUNDAY) {
            // A single weekday screen charts that day's percentage in slot 0 and puts the day's
            // kilometres in the title.
            populateDBBar(type);
        } else if (type == DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
            // After this bar is built, the trailing block of populateDBBar replaces the title with
            // the working-days percentage.
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.MONDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.TUESDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.WEDNESDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.THURSDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.FRIDAY);
        } else if (type == DrillDownItem.DD_ITEM_TYPE.ROAD_TYPES) {
            // The three percentages are parsed from strings, and the calls below run from the
            // largest share to the smallest, with ties going to highway, then urban, then
            // extra-urban. Example: city 50, extra 20, highway 30 fails the first test, so the
            // order is URBAN, HIGHWAY, EXTRA_URBAN. The slots stay fixed (urban 0, extra-urban 1,
            // highway 2), so the sort changes only the order in which the items are built.
            double city = Double.valueOf(statistics.statistics[0].cityDrivingDistancePercentage);
            double extra = Double.valueOf(statistics.statistics[0].extraUrbanDrivingDistancePercentage);
            double high = Double.valueOf(statistics.statistics[0].highwayDrivingDistancePercentage);
            if (high >= city && high >= extra) {
                populateDBBar(DrillDownItem.DD_ITEM_TYPE.HIGHWAY);
                if (city >= extra) {
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.URBAN);
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN);
                } else {
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN);
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.URBAN);
                }
            } else if (city >= high && city >= extra) {
                populateDBBar(DrillDownItem.DD_ITEM_TYPE.URBAN);
                if (high >= extra) {
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.HIGHWAY);
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN);
                } else {
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN);
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.HIGHWAY);
                }
            } else {
                populateDBBar(DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN);
                if (high >= city) {
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.HIGHWAY);
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.URBAN);
                } else {
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.URBAN);
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.HIGHWAY);
                }
            }

        } else if (type == DrillDownItem.DD_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS) {
            // There is no weekend total bar; Saturday goes to slot 0 and Sunday to slot 1, and
            // neither call writes the title or subtitle.
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.SATURDAY);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.SUNDAY);

        } else if (type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_TIME) {
            // Day and night distance shares, each of which also sets the title to the total
            // kilometres.
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.DAY_DRIVEN_KILOMETERS);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS);
        } else if (type == DrillDownItem.DD_ITEM_TYPE.DRIVING_TIME) {

            // Driving share in slot 0 and its complement, the stop share, in slot 1.
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.DRIVING_TIME);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.STOP_TIME);
        } else {
            // Types with no case in populateDBBar's switch (the harsh-driving events, for example)
            // fall to its default case and get one bar with value 0 and a null unit.
            populateDBBar(type);
        }

        // Must come after every populateDBBar call, since the timers index into the filled array.
        initAnimators();
    }

    /**
     * Builds the bar for item in its fixed slot of progressBars and may rewrite the header. The
     * result depends on both item and this screen's own type. barValue is the bar value and percentage
     * the filled share, both handed to DrillDownItem.
     */
    private void populateDBBar(DrillDownItem.DD_ITEM_TYPE item) {
        // barValue keeps -1 for the day and night distance items, which set no bar value and carry
        // their share in info_text instead.
        double barValue = -1, totalKm = 0;
        int percentage = 0;
        // index of the bar inside progressBars
        int secondary_position = 0;
        String unit = "km";
        String info_text = null;

        // Locale.ENGLISH fixes the digit symbols whatever the device locale. The pattern has no
        // grouping and no fraction part, so a double is shown as a whole number using
        // DecimalFormat's default half-even rounding: 1234.5 becomes 1234.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        decimalFormat.applyPattern("######");
        // The two total items only set header text and never get a bar.
        boolean available_for_chart = (DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS == item || DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_TIME == item) ? false : true;
        // Whole hours between fromDate and toDate, so a span of 216000000 ms (2.5 days) gives 60.
        // DRIVING_TIME and STOP_TIME both divide by this value.
        int fromto_date_hour = (int) ((Long.valueOf(statistics.statistics[0].toDate) - Long.valueOf(statistics.statistics[0].fromDate)) / (60 * 60 * 1000));
        switch (item) {
            // Road-type bars use the rounded percentage as both value and fill share, so "37.6"
            // gives 38 for each; the slots run urban 0, extra-urban 1, highway 2, other 3.
            case URBAN:
                unit = "%";
                secondary_position = 0;
                barValue = (double) Math.round(Double.valueOf(statistics.statistics[0].cityDrivingDistancePercentage));
                percentage = (int) barValue;
                break;
            case EXTRA_URBAN:
                unit = "%";
                secondary_position = 1;
                barValue = (double) Math.round(Double.valueOf(statistics.statistics[0].extraUrbanDrivingDistancePercentage));
                percentage = (int) barValue;
                break;
            case HIGHWAY:
                unit = "%";
                secondary_position = 2;
                barValue = (double) Math.round(Double.valueOf(statistics.statistics[0].highwayDrivingDistancePercentage));
                percentage = (int) barValue;
                break;
            case OTHER:
                unit = "%";
                secondary_position = 3;
                barValue = (double) Math.round(Double.valueOf(statistics.statistics[0].otherDrivingDistancePercentage));
                percentage = (int) barValue;
                break;
            case TOTAL_DRIVEN_TIME:
                secondary_position = 1;
                totalKm = Math.round(Double.valueOf(statistics.statistics[0].totalDistance) / 1000);
                title.setText(decimalFormat.format((int) totalKm));
                percentage = (int) Math.round(Double.valueOf(statistics.statistics[0].dailyDrivingDistancePercentage));
                info_text = decimalFormat.format((double) percentage);
                unit = "%";
                break;
            case WORKING_DAYS_DRIVEN_KILOMETERS:
                secondary_position = 0;
                unit = "Km";
                barValue = (statistics.statistics[0].totalWorkingDayDistance != null) ? (Double.valueOf(statistics.statistics[0].totalWorkingDayDistance) / 1000) : 0;
                // The bar shows the kilometres and fills to their share of the total, as the day
                // bars do. Example: 126000 m of 150000 m gives barValue 126 and percentage 84. A null
                // distance gives 0 for both.
                percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                break;
            // Title gets totalDistance in whole kilometres (153400 m gives 153), and the bar fills
            // to the day share, which also becomes its info text.
            case DAY_DRIVEN_KILOMETERS:
                totalKm = Math.round(Double.valueOf(statistics.statistics[0].totalDistance) / 1000);
                title.setText(decimalFormat.format((int) totalKm));
                percentage = (int) Math.round(Double.valueOf(statistics.statistics[0].dailyDrivingDistancePercentage));
                info_text = decimalFormat.format((double) percentage);
                unit = "%";
                break;
            // Same as the day item but with the night share, in slot 1.
            case NIGHT_DRIVEN_KILOMETERS:
                totalKm = Math.round(Double.valueOf(statistics.statistics[0].totalDistance) / 1000);
                title.setText(decimalFormat.format((int) totalKm));
                percentage = (int) Math.round(Double.valueOf(statistics.statistics[0].nightlyDrivingDistancePercentage));
                info_text = decimalFormat.format((double) percentage);
                unit = "%";
                secondary_position = 1;
                break;
            case SUNDAY:
                // Day bars show the day's kilometres on the TOTAL_DRIVEN_KILOMETERS screen (Monday in
                // slot 0 through Sunday in slot 6) and on the WORKING_DAYS_DRIVEN_KILOMETERS (Monday
                // in slot 1 through Friday in slot 5, after the working days bar) and
                // WEEKEND_DAYS_DRIVEN_KILOMETERS (Saturday in slot 0, Sunday in slot 1) screens, and
                // the day's share on its own screen (slot 0).
                if (this.type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
                    secondary_position = 6;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistance) / 1000);
                    // This is the day's share of the total, with totalDistance in metres.
                    // totalDistance / 100000 is the total in hundreds of kilometres. Example: barValue
                    // 25 km and totalDistance 200000 give 25 / 2 = 12.5, which rounds to 13. Every
                    // weekday case uses the same formula.
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                } else if (this.type == item) {
                    // On its own screen the bar shows the rounded percentage field, while the
                    // title shows the day's kilometres and the subtitle the total-kilometres
                    // label; the other weekday cases follow the same three branches.
                    unit = "%";
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistancePercentage));
                    percentage = (int) barValue;
                    title.setText(decimalFormat.format((int) Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistance) / 1000)));
                    subtitle.setText(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(this));

                } else {
                    // Only the weekend screen reaches this branch for Sunday, so it takes the
                    // second weekend slot.
                    secondary_position = 1;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                }
                break;
            case SATURDAY:
                if (this.type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
                    secondary_position = 5;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                } else if (this.type == item) {
                    unit = "%";
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistancePercentage));
                    percentage = (int) barValue;
                    title.setText(decimalFormat.format((int) Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistance) / 1000)));
                    subtitle.setText(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(this));

                } else {
                    secondary_position = 0;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                }
                break;
            case FRIDAY:
                if (this.type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
                    secondary_position = 4;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                } else if (this.type == item) {
                    unit = "%";
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistancePercentage));
                    percentage = (int) barValue;
                    title.setText(decimalFormat.format((int) Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistance) / 1000)));
                    subtitle.setText(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(this));

                } else {
                    // Reached from the working-days screen, where Friday is the last of the five
                    // day bars after the working-days bar.
                    secondary_position = 5;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                }
                break;
            case THURSDAY:
                if (this.type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
                    secondary_position = 3;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                } else if (this.type == item) {
                    unit = "%";
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistancePercentage));
                    percentage = (int) barValue;
                    title.setText(decimalFormat.format((int) Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistance) / 1000)));
                    subtitle.setText(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(this));

                } else {
                    secondary_position = 4;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                }
                break;
            case WEDNESDAY:
                if (this.type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
                    secondary_position = 2;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                } else if (this.type == item) {
                    unit = "%";
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistancePercentage));
                    percentage = (int) barValue;
                    title.setText(decimalFormat.format((int) Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistance) / 1000)));
                    subtitle.setText(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(this));

                } else {
                    secondary_position = 3;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                }
                break;
            case TUESDAY:
                if (this.type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
                    secondary_position = 1;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                } else if (this.type == item) {
                    unit = "%";
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistancePercentage));
                    percentage = (int) barValue;
                    title.setText(decimalFormat.format((int) Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistance) / 1000)));
                    subtitle.setText(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(this));

                } else {
                    secondary_position = 2;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                }
                break;
            case MONDAY:
                if (this.type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
                    secondary_position = 0;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                } else if (this.type == item) {
                    unit = "%";
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistancePercentage));
                    percentage = (int) barValue;
                    title.setText(decimalFormat.format((int) Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistance) / 1000)));
                    subtitle.setText(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(this));

                } else {
                    secondary_position = 1;
                    barValue = Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistance) / 1000);
                    percentage = (int) Math.round(barValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000));
                }
                break;
            case TOTAL_DRIVEN_KILOMETERS:
                secondary_position = 1;
                barValue = Math.round(Double.valueOf(statistics.statistics[0].totalDistance) / 1000);
                StatisticsApiResponse overallStatistics = CachedConstants.getInstance().getStatisticsApiResponse();
                if (overallStatistics != null) {
                    double overallKm = Double.valueOf(overallStatistics.statistics[0].totalDistance) / 1000;
                    // Share of this period's rounded kilometres in the overall cached total,
                    // truncated. Example: 120 km against 480000 m gives 120 / 480 * 100 = 25.
                    // Without an overall response the value stays 0.
                    percentage = (int) (barValue / overallKm * 100);
                }
                // Since this item is never charted, the title and subtitle set here are its only
                // visible result.
                title.setText(decimalFormat.format((int) barValue));
                subtitle.setText(getIntent().getExtras().getString("sdata"));
                unit = "%";
                break;
            case DRIVING_TIME:
                // A null totalTime gives 0; Double.valueOf throws on a non-numeric one. Example:
                // "12000" gives 1200 here, and 25 after dividing by 48 hours.
                barValue = (statistics.statistics[0].totalTime != null) ? (Double.valueOf(statistics.statistics[0].totalTime) / 1000) * 100 : 0;
                barValue = barValue / fromto_date_hour;
                percentage = (int) barValue;
                // The title shows the truncated driving share as plain digits, and title2 is made
                // visible next to it; the subtitle is a fixed string rather than a resource.
                title.setText(String.valueOf(percentage));
                title2.setVisibility(TextView.VISIBLE);
                subtitle.setText("Tempo percorso alla guida");
                unit = "%";
                break;
            case STOP_TIME:
                secondary_position = 1;
                // This is the complement of DRIVING_TIME over the same hours, so the two values
                // add up to 100 before truncation. With 48 hours and totalTime "12000", driving
                // gives 12 * 100 / 48 = 25 and stop gives (48 - 12) * 100 / 48 = 75. A null totalTime
                // gives 100.
                barValue = ((((double) fromto_date_hour - (statistics.statistics[0].totalTime != null ? Double.valueOf(statistics.statistics[0].totalTime) / 1000 : 0)) * 100) / (double) fromto_date_hour);
                percentage = (int) barValue;
                unit = "%";
                break;
            default:
                unit = null;
                barValue = 0;
                break;
        }
        // Each charted item becomes a DrillDownItem with two segments whose widths add up to 100:
        // the filled share in colors and the rest transparent. Example: percentage 84 gives
        // segments 84 and 16. The item goes into its slot, so a later call with the same slot
        // would replace it.
        if (available_for_chart) {
            progressBars[secondary_position] = new DrillDownItem(this,
                    item,
                    barValue,
                    percentage,
                    (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer),
                    new HorizontalSegmentProgressBar.HorizontalSegment[]{
                            new HorizontalSegmentProgressBar.HorizontalSegment(percentage, colors),
                            new HorizontalSegmentProgressBar.HorizontalSegment(100 - percentage, new int[]{Color.TRANSPARENT, Color.TRANSPARENT})
                    },
                    DrillDownItem.MEASURE_TYPE.DISCRETE,
                    unit,
                    false,
                    null,
                    info_text,
                    "######");
        }

        // Header overrides applied after the bar is built; they depend on the item, not on the
        // screen type.
        if (item == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_TIME) {
            title.setText(decimalFormat.format(barValue));
        } else if (item == DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
            // The kilometres set first are replaced at once: the title becomes the rounded
            // working-days percentage with a percent sign ("71.5" gives "72%"). A null or
            // non-numeric field raises inside the try and shows "0%".
            title.setText(decimalFormat.format(barValue));
            subtitle.setText(item.getItemName(this));
            try {
                long p = Math.round(Double.valueOf(statistics.statistics[0].totalWorkingDayDistancePercentage));
                title.setText(String.valueOf(p) + "%");
            } catch (Exception e) {
                title.setText("0%");
            }
            subtitle.setText(item.getItemName(this));

        } else if (item == DrillDownItem.DD_ITEM_TYPE.URBAN || item == DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN
                || item == DrillDownItem.DD_ITEM_TYPE.HIGHWAY || item == DrillDownItem.DD_ITEM_TYPE.ROAD_TYPES) {
            // Every road-type call writes the same header, the total distance in whole kilometres
            // with the total-kilometres label, so the build order does not change it.
            title.setText(decimalFormat.format((int) Math.round(Double.valueOf(statistics.statistics[0].totalDistance) / 1000)));
            subtitle.setText(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(this));
        } else if (item == DrillDownItem.DD_ITEM_TYPE.HARSH_ACCELERATION) {
            // The event items reach the switch's default case, so barValue is 0 here and the title
            // shows that; the subtitle gets the item's name.
            title.setText(decimalFormat.format(barValue));
            subtitle.setText(item.getItemName(this));
        } else if (item == DrillDownItem.DD_ITEM_TYPE.HARSH_BRAKING) {
            title.setText(decimalFormat.format(barValue));
            subtitle.setText(item.getItemName(this));
        } else if (item == DrillDownItem.DD_ITEM_TYPE.CORNERING) {
            title.setText(decimalFormat.format(barValue));
            subtitle.setText(item.getItemName(this));
        } else if (item == DrillDownItem.DD_ITEM_TYPE.QUICK_LANE_CHANGE) {
            title.setText(decimalFormat.format(barValue));
            subtitle.setText(item.getItemName(this));
        } else if (item == DrillDownItem.DD_ITEM_TYPE.SPEEDING) {
            title.setText(decimalFormat.format(barValue));
            subtitle.setText(item.getItemName(this));
        }

    }


    /**
     * Pairs each slot with a delay of 300 times its one-based index, so slot 0 gets 300, slot 1
     * gets 600 and slot 6 gets 2100, and the bars animate in slot order. The ConcurrentUtil
     * instances are not kept, so nothing here can cancel them.
     */
    private void initAnimators() {
        for (int i = 1; i <= progressBars.length; i++) {
            final int no = i - 1;
            ConcurrentUtil concurrentUtil = new ConcurrentUtil(i * 300l) {
                @Override
                public void onTimerEnd() {
                    // The length check guards the captured index, and the null check skips slots
                    // that no populateDBBar call filled.
                    if (no < progressBars.length && progressBars[no] != null) {
                        progressBars[no].startAnimator();
                    }
                }
            };
        }
    }

    /**
     * No right-hand menu action on this screen.
     */
    @Override
    protected void onRightOptionMenuClick() {

    }

    /**
     * Finishes without calling the base back handling and slides out to the right, the reverse of
     * the transition used when onDrillDownItemClick opens a child screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Opens a new instance of this screen for the clicked type, forwarding the interval and using
     * the current header subtitle text as the period. The child reads its statistics from the same
     * cached response, and the sdata extra is not passed on.
     */
    @Override
    public void onDrillDownItemClick(DrillDownItem.DD_ITEM_TYPE itemType) {
        Intent intent = new Intent(this, DrillDownDetailsActivity.class);
        intent.putExtra(KEY_DRILLDOWN_INTERVAL_TYPE, interval);
        intent.putExtra(KEY_DRILLDOWN_DETAILS_TYPE, itemType);
        intent.putExtra(KEY_DRILLDOWN_PERIOD, headerSubtitle.getText());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
