/*
 * Shows the selected vehicle's plate and a row of animated bars for five driving-event statistics,
 * and opens a detail screen for the bar the user taps. The host must call initData only after
 * onActivityCreated has run initViews, because initData writes into the views, colours and strings
 * that initViews looks up. initData stores the statistics, period and interval, which the click
 * handlers later read to build the detail intent. A tap opens the details at once if a weekly
 * trend response is cached; otherwise it fetches that response first and the callback runs the tap
 * again. The info button opens a separate info page.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.InfoPageActivity;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the callback for both the drill-down bars and the info button, so every tap on this
 * screen arrives in onDrillDownItemClick or onClick.
 */
public class DrivingTrendFragment extends Fragment implements DrillDownItem.OnDrillDownItemClick, View.OnClickListener{

    /**
     * Extra names for the details intent built in onDrillDownItemClick.
     */
    public static final String KEY_PERIOD_STRING = "key_period_string";
    public static final String KEY_ACTIVE_VALUE = "key_active_value";
    public static final String KEY_START_DATE = "key_start_date";
    public static final String KEY_END_DATE = "key_end_date";
    public static final String KEY_INTERVAL = "key_interval";

    private int interval;

    /**
     * These values are compared with the interval passed to initData. Any other value gives -1
     * from getActiveValue and an empty description from getIntervalDescription.
     */
    private static final int INTERVAL_WEEKLY = 48;
    private static final int INTERVAL_MONTHLY = 12;
    private static final int INTERVAL_OVERALL = -1;

    private View view;
    private TextView value, info;
    private ImageButton infoButton;
    /**
     * This order sets both the on-screen order of the bars and their animation order, because
     * index i here is also the index into drillDowns.
     */
    private DrillDownItem.DD_ITEM_TYPE dd_types[] = {DrillDownItem.DD_ITEM_TYPE.SPEEDING, DrillDownItem.DD_ITEM_TYPE.HARSH_BRAKING, DrillDownItem.DD_ITEM_TYPE.HARSH_ACCELERATION, DrillDownItem.DD_ITEM_TYPE.CORNERING, DrillDownItem.DD_ITEM_TYPE.QUICK_LANE_CHANGE};
    private final int DD_NUM = dd_types.length;

    private ViewGroup container;
    private DrillDownItem[] drillDowns;
    private DrillDownItem progressBar;
    /**
     * These are the two colours of the filled segment. The remaining segment uses
     * Color.TRANSPARENT.
     */
    private int[] colors = new int[2];

    private Voucher voucher;
    private StatisticsApiResponse statistics;
    private TextView subtitle;
    private Pair<DateTime, DateTime> period;
    private String weekTitle, monthTitle, weeklyTitle, monthlyTitle, overallTitle;
    private Locale locale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false and kept in a field, because initViews,
        // initData and populateDBBar all look up children through it later.
        view = inflater.inflate(R.layout.fragment_driver_rating, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view lookups happen here, after onCreateView, so the inflated layout and the
        // resources are both available.
        initViews();
    }

    private void initViews(){
        // Dates are formatted with a locale built from the app's selected language, so month names
        // follow the in-app setting and not the device setting.
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());

        value = (TextView) view.findViewById(R.id.textViewFragmentDashboardDriverRatingValue);

        info = (TextView) view.findViewById(R.id.textViewFragmentDashboardDriverSubtitle);
        infoButton = (ImageButton) view.findViewById(R.id.infoButton);
        container = (ViewGroup) view.findViewById(R.id.layoutDDTotalContainer);


        int baseGreen = getResources().getColor(R.color.colorBaseGreen);
        int graphGreen = getResources().getColor(R.color.colorGraphGreen);

        // The info button's click listener is set to this fragment, so its taps reach onClick.
        InteractionUtil.getInstance().setupAnimators(infoButton);
        InteractionUtil.getInstance().setupListener(this, infoButton);

        colors[0] = baseGreen;
        colors[1] = graphGreen;

        weekTitle = getResources().getString(R.string.TIME_WEEK);
        monthTitle = getResources().getString(R.string.TIME_MONTH);
        weeklyTitle = getResources().getString(R.string.FILTER_WEEKLY);
        monthlyTitle = getResources().getString(R.string.FILTER_MONTHLY);
        overallTitle = getResources().getString(R.string.BUTTON_TOTAL);
    }

    /**
     * Stores the inputs that the click handlers need, shows the voucher's plate, and rebuilds the
     * bars. The weekOfYear parameter is not read.
     */
    public void initData(StatisticsApiResponse statsData, int interval, Pair<DateTime, DateTime> period, int weekOfYear){

        statistics = statsData;
        this.period = period;
        this.interval = interval;
        voucher = null;


        // Searches for the voucher whose id matches the stored one, and the first match wins. If
        // none matches, voucher stays null and the plate text keeps whatever it showed before.
        Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;
        for (Voucher elem : vouchers) {
            if (elem.voucherId.equals(Preferences.getVoucherId())) {
                voucher = elem;
                break;
            }
        }
        if (voucher != null) {
            // The plate is split into 2, 3 and 2 characters, so "AB123CD" shows as "AB 123 CD".
            // Plates shorter than seven characters show as they are.
            String plateString = voucher.vehiclePlate.length() < 7 ? voucher.vehiclePlate : voucher.vehiclePlate.substring(0, 2) + " "
                    + voucher.vehiclePlate.substring(2, 5) + " "
                    + voucher.vehiclePlate.substring(5, 7);
            value.setText(plateString);
        }

        // Bars are only built when the first statistics entry exists. When it does not, the
        // container is emptied and no bars are shown.
        if(statsData != null && statsData.statistics[0] != null){
            // The array is allocated before the overall check. For the overall interval the field
            // therefore holds five nulls, and no bars are added.
            this.drillDowns = new DrillDownItem[DD_NUM];

            ((ViewGroup) view.findViewById(R.id.layoutDrillDownContainer)).removeAllViews();

            //no drilldowns for overall
            if(interval == INTERVAL_OVERALL) return;

            // Each bar is built from the stored statistics and registered so that taps on it come
            // back to onDrillDownItemClick.
            for(int i = 0; i < DD_NUM; i++) {
                drillDowns[i] = populateDBBar(dd_types[i]);
                drillDowns[i].setOnDrillDownItemClickListener(this);
            }
            // The animations are scheduled only after every bar exists, because each timer reads
            // its bar from drillDowns.
            initAnimators();
        }
        else{
            ((ViewGroup) view.findViewById(R.id.layoutDrillDownContainer)).removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        // The info button is the only view handled here. Other ids fall through and do nothing.
        switch(v.getId()) {
            case R.id.infoButton: {
                //open info page with icons and descriptions
                startActivity(new Intent(getActivity(), InfoPageActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } break;
        }
    }

    @Override
    public void onDrillDownItemClick(DrillDownItem.DD_ITEM_TYPE itemType) {
        // The details screen opens only once the weekly trend response is cached. On the first tap
        // the cache is empty, so prepareData fetches the response, and the callback calls this
        // method again to open the screen.
        StatisticsApiResponse weeklyResponse = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        if(weeklyResponse == null){
            //get data from server
            prepareData(itemType);
        }
        else{
            // Every extra below comes from fields set by initData, so period must already be
            // non-null when a bar is tapped.
            String intervalString = getIntervalDescription();
            Intent intent = new Intent(getActivity(), DrivingTrendDetailsActivity.class);
            intent.putExtra(KEY_PERIOD_STRING, intervalString);
            intent.putExtra(KEY_ACTIVE_VALUE, getActiveValue());
            intent.putExtra(KEY_START_DATE, period.first.getMillis());
            intent.putExtra(KEY_END_DATE, period.second.getMillis());
            intent.putExtra(KEY_INTERVAL, interval);
            // The bar type is mapped by hand because QUICK_LANE_CHANGE corresponds to
            // QUICK_LANE_CHANGES in the details enum, so the item type's own name() would not
            // match. A type not listed adds no rating-type extra.
            switch(itemType){
                case SPEEDING:{
                    intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.SPEEDING.name());
                } break;
                case HARSH_BRAKING:{
                    intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.HARSH_BRAKING.name());
                } break;
                case HARSH_ACCELERATION:{
                    intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.HARSH_ACCELERATION.name());
                } break;
                case CORNERING:{
                    intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.CORNERING.name());
                } break;
                case QUICK_LANE_CHANGE:{
                    intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.QUICK_LANE_CHANGES.name());
                } break;
            }

            startActivity(intent);
            // Uses the same slide-in transition as the info page.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void prepareData(final DrillDownItem.DD_ITEM_TYPE itemType){
        //get data for last week 52 weeks +remaining days
        DateTime now = DateTime.now(DateTimeZone.UTC);
        DateTime sunday = now.withDayOfWeek(now.dayOfWeek().getMaximumValue());
        long tripFromTimeMs = sunday.minusWeeks(51).plusDays(1).getMillis();

        //also show PD
        DialogFactory.showProgressDialog(getActivity());
        RestManager manager = RestManager.getInstance();
        EndpointStatistics endpointStatistics = manager.getUnhandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics");
        // Both range bounds are sent as decimal strings of epoch milliseconds.
        endpointStatistics.getStatistics("weeks",
                Preferences.getVoucherId(),
                String.valueOf(tripFromTimeMs),
                String.valueOf(sunday.getMillis()),
                "sa",
                "-fromDate",
                new HTTPCallback<StatisticsApiResponse>() {
                    @Override
                    public void success(StatisticsApiResponse statisticsApiResponse, Response response) {
                        super.success(statisticsApiResponse, response);

                        DialogFactory.dismissProgressDialog();

                        //add in cache and call onDrillDownItemClick again
                        CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(statisticsApiResponse);
                        // Nothing opens once the screen has gone.
                        if (!isAdded()) return;

                        // The captured itemType re-enters onDrillDownItemClick, which now finds
                        // the cache filled and opens the details for the bar that was tapped.
                        onDrillDownItemClick(itemType);

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        //show error
                        DialogFactory.dismissProgressDialog();
                        // The error dialog needs an attached activity for its context and
                        // resources.
                        if (!isAdded()) return;
                        new DialogConfirmation(getActivity(),
                                getResources().getString(R.string.APP_NAME),
                                getActivity().getResources().getString(R.string.ERROR_GLOBAL), "Ok", null, null,
                                DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                            // Pressing the button triggers no further action here.
                            @Override
                            public void handleClick(ALERT_DIALOG_BUTTON_TYPE type) {
                            }
                        };
                    }
                });
    }

    /**
     * Creates a standard DD bar for home.
     */
    private DrillDownItem populateDBBar(DrillDownItem.DD_ITEM_TYPE type){
        double value;
        double totalWeighted;
        String unitOfMeasure = null;
        String scoringLabel = getResources().getString(R.string.TRENDS_SCORING);
        // value comes from the first statistics entry for this type, and totalWeighted comes from
        // the averages block.
        try {
            switch (type) {
                case SPEEDING: {
                    unitOfMeasure = "";
                    value = Double.valueOf(statistics.statistics[0].avgWSpeeding);
                    totalWeighted = Double.valueOf(statistics.statisticsAvg.avgOverallWNumSpeeding);

                } break;
                case HARSH_BRAKING: {
                    unitOfMeasure = "";
                    value = Double.valueOf(statistics.statistics[0].avgWBraking);
                    totalWeighted = Double.valueOf(statistics.statisticsAvg.avgOverallWNumBraking);

                } break;
                case HARSH_ACCELERATION: {
                    unitOfMeasure = "";
                    value = Double.valueOf(statistics.statistics[0].avgWAcceleration);
                    totalWeighted = Double.valueOf(statistics.statisticsAvg.avgOverallWNumAcceleration);

                } break;
                case CORNERING: {
                    unitOfMeasure = "";
                    value = Double.valueOf(statistics.statistics[0].avgWCornering);
                    totalWeighted = Double.valueOf(statistics.statisticsAvg.avgOverallWNumCornering);

                } break;
                case QUICK_LANE_CHANGE: {
                    unitOfMeasure = "";
                    value = Double.valueOf(statistics.statistics[0].avgWDirectionChange);
                    totalWeighted = Double.valueOf(statistics.statisticsAvg.avgOverallWNumDirectionChange);

                } break;
                // Any type outside the five listed gets an empty bar with a total of 1, and its
                // unitOfMeasure stays null.
                default: {
                    value = 0;
                    totalWeighted = 1;
                } break;
            }

            //avoid showing a zero total
            if(totalWeighted == 0)      totalWeighted = 1;
        }
        catch (NullPointerException e){
            // A null anywhere on the read path lands here and gives an empty bar with a total of
            // 1.
            unitOfMeasure = "";
            value = 0d;
            totalWeighted = 1d;
        }


        // The value is rounded up to a whole number, so 42.3 gives 43 and 0.1 gives 1.
        int intVal = (int) Math.ceil(value);

        // Double.toString always shows a decimal part, so a total of 0 that was replaced by 1
        // prints as "1.0".
        String bottomText = scoringLabel + " " + Double.toString(totalWeighted);
        String label = null;
        String formatPattern = "####0";

        // The filled and transparent segments add up to 100, so a value of 42.3 gives a filled
        // part of 43 and a transparent part of 57.
        return new DrillDownItem(this.getActivity(), type, value, intVal, (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer),
                new HorizontalSegmentProgressBar.HorizontalSegment[]{
                        new HorizontalSegmentProgressBar.HorizontalSegment((intVal), colors),
                        new HorizontalSegmentProgressBar.HorizontalSegment((100 - intVal), new int[]{Color.TRANSPARENT, Color.TRANSPARENT})},
                DrillDownItem.MEASURE_TYPE.DISCRETE,
                unitOfMeasure,
                true,
                bottomText,
                label,
                formatPattern);
    }

    private void initAnimators(){
        // The loop starts at 1 so that no delay is zero. With five bars, the animations start at
        // 300, 600, 900, 1200 and 1500 ms.
        for(int i = 1; i<=drillDowns.length; i++){
            final int j = i-1; //the loop variable changes, so the timer captures a final copy
            new ConcurrentUtil(i * 300L) {
                @Override
                public void onTimerEnd() {
                    // A later initData may have replaced the bars with an empty array.
                    if (drillDowns[j] != null) {
                        drillDowns[j].startAnimator();
                    }
                }
            };
        }
    }

    /**
     * Returns the ISO week number of the period start for weekly, the month number from 1 to 12
     * for monthly, and -1 otherwise.
     */
    private int getActiveValue(){
        Pair<DateTime, DateTime> period = this.period;

        if(interval == INTERVAL_WEEKLY) {
            DateTime start = period.first;
            return start.getWeekOfWeekyear();
        }
        else if(interval == INTERVAL_MONTHLY) {
            return period.first.getMonthOfYear();
        }
        else//INTERVAL_OVERALL
            return -1;
    }

    /**
     * Gets the description of current interval.
     * WEEK -> week number + days interval, or 'Today' if start = today
     * MONTH -> 'Month' + month year
     * OVERALL -> 'Total' + activation date - today
     * @return interval description
     */
    private String getIntervalDescription(){
        String intervalString;
        Pair<DateTime, DateTime> period = this.period;

        // The weekly result reads "<week> N: <start> - <end or today>", or just "<week> N:
        // <today>" when the start is the current day. Dates use the dd.MM.yy pattern.
        if(interval == INTERVAL_WEEKLY) {
            //WEEK
            DateTime start = period.first;
            DateTime end = period.second;

            intervalString = weekTitle + " " + start.getWeekOfWeekyear() + ": ";

            if (DateUtil.isSameDay(start, DateTime.now())) {//start = today
                intervalString += getResources().getString(R.string.TODAY);
            } else {//most likely end = today, but might be different day than end of the week

                // An end still in the future means the week is not finished, so the end shows as
                // today instead of a date.
                if(period.second.isAfterNow()){
                    intervalString += start.toString("dd.MM.yy", locale) + " - " + getResources().getString(R.string.TODAY);
                }
                else
                    intervalString += start.toString("dd.MM.yy", locale) + " - " + end.toString("dd.MM.yy", locale);
            }
        }
        else if(interval == INTERVAL_MONTHLY) {
            // The month is written out in full with its year, in the selected language.
            intervalString = monthTitle + ": " + period.first.toString("MMMM yyyy", locale);
        }
        else if(interval == INTERVAL_OVERALL){
            intervalString = overallTitle + ": ";

            // startDate is parsed with Long.valueOf as epoch milliseconds and read in UTC, so this
            // branch needs the voucher found by initData.
            DateTime activationDate = new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC);
            DateTime now = DateTime.now(DateTimeZone.UTC);

            // When the activation year is the current year, the start date omits its year and only
            // the end date carries it.
            if(activationDate.getYear() == now.getYear()){
                intervalString += activationDate.toString("dd MMM", locale) + " - " + now.toString("dd MMM yyyy", locale);
            }
            else{
                intervalString += activationDate.toString("dd MMM yyyy", locale) + " - " + now.toString("dd MMM yyyy", locale);
            }
        }
        else{
            // An interval that matches none of the constants yields an empty description.
            intervalString = "";
        }

        return intervalString;
    }
}
