/*
 * Shows twelve trend charts for the driver's statistics, either weekly or monthly, and lets the
 * header filter button switch between the two. Data enters through reloadData, which is called
 * when the network receiver reports a connection and after each filter toggle. It takes a cached
 * response for the current interval if there is one, or otherwise requests the statistics range
 * from the server. Either way, populateData turns the response entries into per-metric arrays and
 * hands each array to its TrendFragment. The fields interval, weeklyStatistics, monthlyStatistics,
 * shortValue and longValue are shared by these steps. The fragment fields must be looked up in
 * initViews before reloadData runs, because setVisibility and populateData dereference them
 * without null checks.
 */
package com.telnono.demo.standard.master.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity where the trends are shown per week or month, according to user decision. By default it
 * shows the weekly trends.
 *
 * It holds several trend fragments, each of which contains a single trend type such as speeding,
 * cornering, distance travelled and so on.
 *
 */
public class GraphActivity extends BaseActivity implements View.OnClickListener,
        OnCheckChoosenSideMenuItem,NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Each field is bound in initViews to a fragment declared in the activity layout; populateData
     * fills each one with one metric through setValues.
     */
    protected TrendFragment overall;
    protected TrendFragment nightDriven;
    protected TrendFragment workingDaysDriven;
    protected TrendFragment highway;
    protected TrendFragment quickLaneChange;
    protected TrendFragment speeding;
    protected TrendFragment totalDriven;
    protected TrendFragment cornering;
    protected TrendFragment harshBraking;
    protected TrendFragment harshAcceleration;
    protected TrendFragment extraUrban;
    protected TrendFragment urban;

    protected View trendsContainer;

    /**
     * These hold the last response for each interval. reloadData refreshes them from
     * CachedConstants, and the success callback overwrites the one matching the requested
     * interval.
     */
    private StatisticsApiResponse weeklyStatistics;
    private StatisticsApiResponse monthlyStatistics;

    /**
     * The selected interval starts as weekly. The two constants are only compared with each other
     * and passed to TrendFragment.setValues, so any other value would reach neither reloadData
     * branch.
     */
    private int interval = INTERVAL_WEEKLY;
    private final int INTERVAL_MONTHLY = 12;
    public final static int INTERVAL_WEEKLY = 48;

    /**
     * Both strings are passed to every setValues call. The filter toggle always resets shortValue
     * to empty and sets longValue to the localized week or month word followed by a space.
     */
    private String shortValue = "";
    private String longValue = "Month";

    /**
     * These are localized in initViews. month and week build longValue, while monthly and weekly
     * become the header subtitle.
     */
    private String month, week;
    private String monthly, weekly;

    /**
     * This stays false until the receiver calls networkAvailable. While it is false, reloadData
     * only hides the trends container.
     */
    private boolean networkAvailable = false;

    private NetworkStateReceiver networkStateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout declares the trend fragments, so it must be set before initViews looks them
        // up by id.
        setContentView(R.layout.activity_graph);

        // With margin mode the sliding menu opens only by dragging from the screen edge, so
        // horizontal gestures over the charts stay with the content.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    /**
     * loads the subviews
     * @return an ActivityHeader instance
     */
    @Override
    protected ActivityHeader initViews() {

        // findFragmentById returns only fragments that the inflated layout declares, so each id
        // must exist in activity_graph with a TrendFragment class, or the cast fails.
        overall = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_overall));

        harshAcceleration = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_harsh_acceleration));
        harshBraking = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_harsh_braking));
        cornering = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_cornering));

        speeding = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_speeding);
        quickLaneChange = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_quick_lane_change));

        totalDriven = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_total_driven));
        workingDaysDriven = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_working_days_driven));
        nightDriven = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_night_driven));

        urban = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_urban));
        extraUrban = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_road_types_extra_urban));
        highway = ((TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_road_types_highway));

        trendsContainer = findViewById(R.id.trendsContainer);

        setHeaderTextColor(getResources().getColor(R.color.evergreen));

        month = getResources().getString(R.string.TIME_MONTH);
        monthly = getResources().getString(R.string.FILTER_MONTHLY);

        week = getResources().getString(R.string.TIME_WEEK);
        weekly = getResources().getString(R.string.FILTER_WEEKLY);
        // This matches the default weekly interval, so the first load labels the charts with the
        // week word.
        longValue = week + " ";

        // The subtitle follows the current interval, which is weekly unless the filter was toggled
        // before initViews ran.
        return new ActivityHeader(false, getResources().getString(R.string.TRENDS_TITLE),
                (interval == INTERVAL_WEEKLY? weekly : monthly), getResources().getString(R.string.BUTTON_FILTER));
    }

    /**
     * event handling filter
     */
    @Override
    protected void onRightOptionMenuClick() {

        /**
         * Preventing from request during a request
         */
        if(totalDriven.getIsRunning())
            return;

        // Each click flips between the two intervals and updates the subtitle and labels before
        // reloading. For example, weekly becomes monthly with longValue set to the month word plus
        // a space.
        if(interval == INTERVAL_WEEKLY) {

            interval = INTERVAL_MONTHLY;
            updateSubtitle(monthly);
            shortValue = "";
            longValue = month + " ";
        }
        else {

            interval = INTERVAL_WEEKLY;
            updateSubtitle(weekly);
            shortValue = "";
            longValue = week + " ";
        }

        // The reload may be served from cache without a request if that interval's data was
        // already fetched.
        reloadData();
    }

    /**
     * reloads the data from the cache or the server
     */
    private void reloadData() {

        // When offline, nothing is shown, not even cached data, until networkAvailable sets the
        // flag and calls here again.
        if(!networkAvailable) {

            trendsContainer.setVisibility(View.GONE);

            return;
        }

        trendsContainer.setVisibility(View.VISIBLE);

        // The cache is read on every reload. populateData writes the shown response back, so each
        // interval is fetched from the server at most once while the cache keeps it.
        weeklyStatistics =  CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        monthlyStatistics =  CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse();

        // All range arithmetic is done in UTC. The end of the range starts as the current instant
        // and is then moved to the end of the week or month.
        DateTime today = DateTime.now(DateTimeZone.UTC);

        if (interval == INTERVAL_WEEKLY) {

            if (weeklyStatistics != null) {

                setVisibility(true, overall, harshAcceleration, harshBraking, cornering,
                        quickLaneChange, speeding, totalDriven, workingDaysDriven, nightDriven, urban,
                        extraUrban, highway);

                populateData();

                return;
            }
            else
                today = today.withDayOfWeek(today.dayOfWeek().getMaximumValue());
        }
        else if (interval == INTERVAL_MONTHLY) {

            if (monthlyStatistics != null) {

                populateData();

                setVisibility(true, overall, harshAcceleration, harshBraking, cornering,
                        quickLaneChange, speeding, totalDriven, workingDaysDriven, nightDriven, urban,
                        extraUrban, highway);

                return;
            }
            else
                today = today.dayOfMonth().withMaximumValue().hourOfDay().withMaximumValue();
        }


        // For weekly, a Sunday end minus 51 weeks plus one day gives a Monday, so the range spans
        // 51 Monday-to-Sunday weeks. For monthly, an end of 31 March 23:xx minus 12 months plus
        // one hour gives 1 April 00:xx of the previous year, which spans twelve whole months. Both
        // bounds are sent as epoch milliseconds.
        long fromDate = (interval == INTERVAL_WEEKLY ? today.minusWeeks(51).plusDays(1) : today
                .minusMonths(12).plusHours(1)).getMillis();

        // The progress dialog stays up until the success callback dismisses it.
        DialogFactory.showProgressDialog(GraphActivity.this);

        // The interval is captured when the request is made, because the user may toggle the
        // filter before the callback arrives.
        final int requested = interval;
        // The request asks for "weeks" or "months" granularity for the stored voucher id between
        // fromDate and the end instant, as decimal millisecond strings.
        RestManager.getInstance()
                .getUnhandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics")
                .getStatistics(interval == INTERVAL_WEEKLY ? "weeks" : "months", Preferences.getVoucherId(),
                        String.valueOf(fromDate), String.valueOf(today.getMillis()),
                        "sa", "-fromDate",
                        new HTTPCallback<StatisticsApiResponse>() {

                            @Override
                            public void success(StatisticsApiResponse statistics, Response response) {
                                super.success(statistics, response);

                                DialogFactory.dismissProgressDialog();

                                // The response is stored under the interval it was asked for, and
                                // shown only if that interval is still selected.
                                if (requested == INTERVAL_MONTHLY)
                                    monthlyStatistics = statistics;
                                else
                                    weeklyStatistics = statistics;
                                if (requested != interval)
                                    return;

                                // Only the first entry's night percentage decides whether the night
                                // trend is shown; without entries it is hidden.
                                if(statistics.statistics.length == 0 || statistics.statistics[0].nightlyDrivingDistancePercentage==null)
                                {
                                    // The fragment's view may not exist yet, so both the field and
                                    // its view are checked before changing visibility.
                                    if(nightDriven!=null&&nightDriven.getView()!=null)
                                        nightDriven.getView().setVisibility(View.GONE);
                                }
                                else
                                {
                                    if(nightDriven!=null&&nightDriven.getView()!=null)
                                        nightDriven.getView().setVisibility(View.VISIBLE);
                                }

                                // All charts are shown before populateData fills them.
                                // populateData also caches this response under the selected
                                // interval.
                                setVisibility(true, overall, harshAcceleration, harshBraking, cornering,
                                        quickLaneChange, speeding, totalDriven, workingDaysDriven,
                                        nightDriven, urban, extraUrban, highway);
                                populateData();
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                super.failure(retrofitError);

                                // On failure every chart's parts are hidden, and an OK-only error
                                // dialog is created whose click handler does nothing.
                                setVisibility(false, overall, harshAcceleration, harshBraking, cornering,
                                        quickLaneChange, speeding, totalDriven, workingDaysDriven,
                                        nightDriven, urban, extraUrban, highway);

                                new DialogConfirmation(GraphActivity.this,
                                        getResources().getString(R.string.APP_NAME),
                                        getResources().getString(R.string.ERROR_GLOBAL),
                                        "Ok",
                                        null,
                                        null,
                                        DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

                                    @Override
                                    public void handleClick(ALERT_DIALOG_BUTTON_TYPE which) {
                                    }
                                };

                                // The whole container is hidden as well, so the hidden charts
                                // leave no empty frame.
                                trendsContainer.setVisibility(View.GONE);
                            }
                        });
    }

    /**
     * sets the visibility of the subviews
     * @param visible
     * @param trendFragments
     */
    private void setVisibility(boolean visible, TrendFragment ... trendFragments) {

        // workingDaysDriven's children view is toggled whatever fragments are passed, and hidden
        // with GONE. The per-fragment parts below use INVISIBLE, which keeps their layout space.
        if(visible) {

            workingDaysDriven.chart.children.setVisibility(View.VISIBLE);
        }
        else {

            workingDaysDriven.chart.children.setVisibility(View.GONE);
        }

        int intVisibility = visible ? View.VISIBLE : View.INVISIBLE;

        for(TrendFragment trend : trendFragments) {

            trend.chart.chartAvg.setVisibility(intVisibility);
            trend.chart.bars.setVisibility(intVisibility);
            trend.chart.tvDateUnit.setVisibility(intVisibility);
            trend.chart.tvRange.setVisibility(intVisibility);
        }
    }

    /**
     * sets the available trend data
     */
    private void populateData() {

        // The response for the selected interval is chosen; callers only get here after it was set
        // to a non-null value.
        StatisticsApiResponse statisticsObject = interval == INTERVAL_MONTHLY ? monthlyStatistics : weeklyStatistics;

        if(interval == INTERVAL_WEEKLY)
            CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(statisticsObject);
        else
            CachedConstants.getInstance().setStatisticsTrendsMonthlyResponse(statisticsObject);

        // All arrays have one slot per entry. Slots skipped after a failed parse keep Java's
        // default of 0, unlike the -1 written for the value that failed.
        double[]  safetyScore = new double[statisticsObject.statistics.length];
        double[]  accelScore = new double[statisticsObject.statistics.length];
        double[]  brakingScore = new double[statisticsObject.statistics.length];
        double[]  corneringScore = new double[statisticsObject.statistics.length];
        double[]  speedingScore = new double[statisticsObject.statistics.length];
        double[]  qlcScore = new double[statisticsObject.statistics.length];
        double[]  totalDistance = new double[statisticsObject.statistics.length];
        double[] workingDaysPercentage = new double[statisticsObject.statistics.length];

        double[] nightPercentage = new double[statisticsObject.statistics.length];

        double[] city = new double[statisticsObject.statistics.length];
        double[] extraUrban = new double[statisticsObject.statistics.length];
        double[] highway = new double[statisticsObject.statistics.length];
        double sum = 0;

        // Values are stored in reverse order; the first unparsable value skips the rest of that
        // entry, except a missing night share
        for (int i = statisticsObject.statistics.length - 1, j = 0; j != statisticsObject.statistics.length; j++, i--) {

            // With three entries, j=0 writes slot 2 and j=2 writes slot 0. If entry j=1 has an
            // unparsable avgWBraking, brakingScore[1] becomes -1, and slots [1] of the cornering
            // through highway arrays stay 0.
            try {
                safetyScore[i] = Math.round(Double.valueOf(statisticsObject.statistics[j].scoreValue));
            } catch(Exception e) {
                safetyScore[i] = -1;
                continue;
            }

            try {
                accelScore[i] = Double.valueOf(statisticsObject.statistics[j].avgWAcceleration);
            } catch(Exception e) {
                accelScore[i] = -1;
                continue;
            }

            try {
                brakingScore[i] = Double.valueOf(statisticsObject.statistics[j].avgWBraking);
            } catch(Exception e) {
                brakingScore[i] = -1;
                continue;
            }

            try {
                corneringScore[i] = Double.valueOf(statisticsObject.statistics[j].avgWCornering);
            } catch(Exception e) {
                corneringScore[i] = -1;
                continue;
            }

            try {
                speedingScore[i] = Double.valueOf(statisticsObject.statistics[j].avgWSpeeding);
            } catch(Exception e) {
                speedingScore[i] = -1;
                continue;
            }

            try {
                qlcScore[i] = Double.valueOf(statisticsObject.statistics[j].avgWDirectionChange);
            } catch(Exception e) {
                qlcScore[i] = -1;
                continue;
            }

            try {
                totalDistance[i] = Double.valueOf(statisticsObject.statistics[j].totalDistance);
                // Only entries whose earlier metrics all parsed add to sum, but the average passed
                // to totalDriven divides by every entry. For example, distances 10, 20 and one
                // skipped entry give 30 / 3 = 10.
                sum += totalDistance[i];
            } catch(Exception e) {
                totalDistance[i] = -1;
                continue;
            }

            try {
                // Each weekday share is truncated with intValue before adding. For example, 20.7,
                // 19.9, 20.2, 18.5 and 10.9 sum to 20+19+20+18+10 = 87.
                workingDaysPercentage[i] = Double
                        .valueOf(statisticsObject.statistics[j].mondayDrivingDistancePercentage).intValue()

                        + Double.valueOf(statisticsObject.statistics[j].tuesdayDrivingDistancePercentage)
                        .intValue()

                        + Double
                        .valueOf(
                                statisticsObject.statistics[j].wednesdayDrivingDistancePercentage)
                        .intValue()

                        + Double
                        .valueOf(
                                statisticsObject.statistics[j].thursdayDrivingDistancePercentage)
                        .intValue()

                        + Double.valueOf(statisticsObject.statistics[j].fridayDrivingDistancePercentage)
                        .intValue();
            } catch(Exception e) {
                workingDaysPercentage[i] = -1;
                continue;
            }

            try {
                // The night share is truncated the same way; 14.8 becomes 14.
                nightPercentage[i] = Double
                        .valueOf(statisticsObject.statistics[j].nightlyDrivingDistancePercentage).intValue();
            } catch(Exception e) {
                // The night share may be missing; the road types are read all the same.
                nightPercentage[i] = -1;
            }

            /**
             * Processing road types
             */
            try {
                // Road-type shares are rounded rather than truncated, so 33.5 becomes 34.
                city[i] = Math.round(Double
                        .valueOf(statisticsObject.statistics[j].cityDrivingDistancePercentage));
            } catch(Exception e) {
                city[i] = -1;
                continue;
            }

            try {
                extraUrban[i] = Math.round(Double
                        .valueOf(statisticsObject.statistics[j].extraUrbanDrivingDistancePercentage));
            } catch(Exception e) {
                extraUrban[i] = -1;
                continue;
            }

            try {
                // Highway is the last metric read, so a failure needs no continue.
                highway[i] = Math.round(Double.valueOf(statisticsObject.statistics[j].highwayDrivingDistancePercentage));
            } catch(Exception e) {
                highway[i] = -1;
            }
        }

        // Each behaviour chart gets the overall average from statisticsAvg as its reference line.
        // These averages are parsed without a try, so a value Double.valueOf rejects throws out of
        // populateData.
        speeding.setValues(DrillDownItem.DD_ITEM_TYPE.SPEEDING, speedingScore, statisticsObject,
                interval, shortValue, longValue, Double.valueOf(statisticsObject.statisticsAvg.avgOverallWNumSpeeding), "", false);


        harshBraking.setValues(DrillDownItem.DD_ITEM_TYPE.HARSH_BRAKING, brakingScore, statisticsObject,
                interval, shortValue, longValue, Double.valueOf(statisticsObject.statisticsAvg.avgOverallWNumBraking), "", false);

        harshAcceleration.setValues(DrillDownItem.DD_ITEM_TYPE.HARSH_ACCELERATION,
                accelScore, statisticsObject, interval, shortValue,
                longValue, Double.valueOf(statisticsObject.statisticsAvg.avgOverallWNumAcceleration), "", false);

        cornering.setValues(DrillDownItem.DD_ITEM_TYPE.CORNERING,
                corneringScore, statisticsObject, interval, shortValue,
                longValue, Double.valueOf(statisticsObject.statisticsAvg.avgOverallWNumCornering), "", false);

        quickLaneChange.setValues(DrillDownItem.DD_ITEM_TYPE.QUICK_LANE_CHANGE,
                qlcScore, statisticsObject, interval,
                shortValue, longValue, Double.valueOf(statisticsObject.statisticsAvg.avgOverallWNumDirectionChange), "", false);

        // The overall chart receives the fixed value -2 where the behaviour charts receive a
        // parsed average, and it also passes true as the final flag.
        overall.setValues(DrillDownItem.DD_ITEM_TYPE.OVERALL, safetyScore,
                statisticsObject,
                interval, shortValue, longValue, -2, "", true);

        // This average uses sum and the full entry count, as traced at the sum step, with "Km" as
        // the unit.
        totalDriven.setValues(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS, totalDistance,
                statisticsObject, interval, shortValue,
                longValue, sum / statisticsObject.statistics.length, "Km", false);

        // The working-day and night charts pass -3 and true; the road-type charts below pass -3
        // and "%" as the unit but false.
        workingDaysDriven.setValues(
                DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS,
                workingDaysPercentage, statisticsObject, interval,
                shortValue, longValue, -3, "", true);


        nightDriven.setValues(
                DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS,
                nightPercentage, statisticsObject, interval,
                shortValue, longValue, -3, "", true);

        urban.setValues(
                DrillDownItem.DD_ITEM_TYPE.URBAN, city,
                statisticsObject, interval, shortValue,
                longValue, -3, "%", false);

        // this. is required because the local arrays extraUrban and highway shadow the fields of
        // the same names.
        this.extraUrban.setValues(
                DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN, extraUrban,
                statisticsObject, interval, shortValue,
                longValue, -3, "%", false);

        this.highway.setValues(
                DrillDownItem.DD_ITEM_TYPE.HIGHWAY, highway,
                statisticsObject, interval, shortValue,
                longValue, -3, "%", false);
    }

    /**
     * returns the side menu item of current type
     * @return
     */
    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {

        // Identifies this screen as the trends entry for the side menu.
        return SideMenuViewModelImp.MY_TRENDS;
    }

    /**
     * Apart from the filter button, this is the only caller of reloadData, so the first load waits
     * for the receiver to report a connection.
     */
    @Override
    public void networkAvailable() {

        networkAvailable = true;

        reloadData();
    }

    @Override
    public void networkUnavailable() {

        // Only the flag changes and a message is shown; the charts stay visible until the next
        // reloadData hides the container.
        networkAvailable = false;

        showConnectivityErrorMessage("no_internet_connection");
    }

    @Override
    protected void onStart() {

        // A new receiver is created and registered on each start for connectivity broadcasts, with
        // this activity as its listener.
        networkStateReceiver = new NetworkStateReceiver();

        networkStateReceiver.addListener(this);

        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        super.onStart();
    }

    @Override
    protected void onStop() {

        // This pairs with the registration in onStart; unregistering a receiver that is not
        // registered throws, so the two must stay together.
        this.unregisterReceiver(networkStateReceiver);

        super.onStop();
    }
}
