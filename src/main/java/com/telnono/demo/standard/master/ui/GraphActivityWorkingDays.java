/*
 * Shows five weekday trend graphs, Monday to Friday, for either the weekly or the monthly
 * statistics response held in the CachedConstants singleton. initViews takes the interval from the
 * launching intent, loads both cached responses, finds the five TrendFragment instances in the
 * layout and reads the two period names. It then calls populateData, which turns each statistics
 * entry's per-day percentage strings into five double arrays and hands each array to its fragment.
 * The header carries only a title, so the right option has no action.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class GraphActivityWorkingDays extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the interval; when the extra is missing the screen falls back to
     * weekly.
     */
    public static final String KEY_TRENDS_INTERVAL = "key_trends_interval";
    protected TrendFragment monday;
    /**
     * Interval code that means weekly; any other value passed under KEY_TRENDS_INTERVAL selects
     * the monthly response and the month label.
     */
    private final int INTERVAL_WEEKLY = 48;
    /**
     * Localized period names, read in initViews and handed to every fragment by populateData.
     */
    private String month;
    private String week;
    protected TrendFragment tuesday;
    protected TrendFragment wednesday;
    protected TrendFragment thursday;
    protected TrendFragment friday;
    private StatisticsApiResponse weeklyStatistics;
    private StatisticsApiResponse monthlyStatistics;

    private int interval = INTERVAL_WEEKLY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_graph_working_days);
    }

    @Override
    protected ActivityHeader initViews() {

        // Read before populateData runs, because it decides which cached response and label are
        // used; for example, an extra of 48 or no extra gives weekly, and any other number gives
        // monthly.
        interval = getIntent().getIntExtra(KEY_TRENDS_INTERVAL, INTERVAL_WEEKLY);

        // Both responses are loaded here; populateData picks one of them by interval.
        weeklyStatistics = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        monthlyStatistics = CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse();

        // These fragments come from the layout set in onCreate. populateData reaches them through
        // this.monday and the like, because its local arrays reuse these names.
        monday = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_monday);
        tuesday = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_tuesday);
        wednesday = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_wednesday);
        thursday = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_thursday);
        friday = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_friday);

        month = getResources().getString(R.string.TIME_MONTH);
        week = getResources().getString(R.string.TIME_WEEK);

        // Must run after the fragment lookups and the period names above, since it reads all of
        // them.
        populateData();

        setHeaderTextColor(getResources().getColor(R.color.evergreen));

        return new ActivityHeader(true, getResources().getString(R.string.WORKING_DAYS_KM),
                "", "");
    }

    /**
     * Builds one value series per weekday from the chosen response, passes each series to its
     * fragment, and turns off the sliding menu for this screen.
     */
    private void populateData() {
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setSlidingEnabled(false);

        StatisticsApiResponse selectedStatistics = interval == INTERVAL_WEEKLY ? weeklyStatistics : monthlyStatistics;
        String periodName = interval == INTERVAL_WEEKLY ? week : month;

        if (interval == INTERVAL_WEEKLY) {
            CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(selectedStatistics);
        } else {
            CachedConstants.getInstance().setStatisticsTrendsMonthlyResponse(selectedStatistics);
        }

        // One slot per statistics entry; an empty statistics array gives five empty series, and
        // the loop below never runs.
        double[] monday = new double[selectedStatistics.statistics.length];
        double[] tuesday = new double[selectedStatistics.statistics.length];
        double[] wednesday = new double[selectedStatistics.statistics.length];
        double[] thursday = new double[selectedStatistics.statistics.length];
        double[] friday = new double[selectedStatistics.statistics.length];

        // Values are stored in reverse order; a failed parse marks that day as -1
        for (int i = 0, index = selectedStatistics.statistics.length - 1; i != selectedStatistics.statistics.length; i++, index--) {
            // index counts down while i counts up, so with three entries, entry 0 lands at index 2
            // and entry 2 at index 0. A value of "12.5" becomes 12.5, while a null or non-numeric
            // string throws and is caught below.
            try {
                monday[index] = Double.valueOf(selectedStatistics.statistics[i].mondayDrivingDistancePercentage);
            } catch (Exception ignored) {
                // The other days of the entry are still read.
                monday[index] = -1;
            }

            try {
                tuesday[index] = Double.valueOf(selectedStatistics.statistics[i].tuesdayDrivingDistancePercentage);

            } catch (Exception ignored) {
                tuesday[index] = -1;
            }
            try {
                wednesday[index] = Double.valueOf(selectedStatistics.statistics[i].wednesdayDrivingDistancePercentage);
            } catch (Exception ignored) {
                wednesday[index] = -1;
            }
            try {
                thursday[index] = Double.valueOf(selectedStatistics.statistics[i].thursdayDrivingDistancePercentage);
            } catch (Exception ignored) {
                thursday[index] = -1;
            }
            try {
                friday[index] = Double.valueOf(selectedStatistics.statistics[i].fridayDrivingDistancePercentage);
            } catch (Exception ignored) {
                friday[index] = -1;
            }
        }

        // Every day receives the same response, interval and period name, so all five graphs show
        // the same period.
        this.monday.setValues(DrillDownItem.DD_ITEM_TYPE.MONDAY, monday, selectedStatistics, interval, "", periodName, -3.0, "", false);
        this.tuesday.setValues(DrillDownItem.DD_ITEM_TYPE.TUESDAY, tuesday, selectedStatistics, interval, "", periodName, -3.0, "", false);
        this.wednesday.setValues(DrillDownItem.DD_ITEM_TYPE.WEDNESDAY, wednesday, selectedStatistics, interval, "", periodName, -3.0, "", false);
        this.thursday.setValues(DrillDownItem.DD_ITEM_TYPE.THURSDAY, thursday, selectedStatistics, interval, "", periodName, -3.0, "", false);
        this.friday.setValues(DrillDownItem.DD_ITEM_TYPE.FRIDAY, friday, selectedStatistics, interval, "", periodName, -3.0, "", false);
    }

    /**
     * No action here: the header built in initViews gives the right option an empty label.
     */
    @Override
    protected void onRightOptionMenuClick() {

    }
}
