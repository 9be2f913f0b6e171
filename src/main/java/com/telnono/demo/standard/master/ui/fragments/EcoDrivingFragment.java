/*
 * Shows the eco driving statistics for one period as a headline eco index and nine animated
 * drill-down bars, one for each item type from FUEL to BEN. After onCreateView has found the
 * views, the caller supplies data through initData or initNullData. initData parses the response
 * strings into the double fields, and populateViews then builds the bars in a fixed order and
 * starts their animations one after another. Both init methods store the period and interval,
 * which the click handler uses to open DrivingTrendDetailsActivity for the tapped item, so one of
 * them must run before any bar can be clicked.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.EcoStatisticsResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsAvg;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.custom.SmoothScrollViewPager;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Custom Dashboard Drilldown Eco Driving fragment
 */
public class EcoDrivingFragment extends Fragment implements DrillDownItem.OnDrillDownItemClick {

    private View view;
    private ScrollView scroller;
    public TextView value;
    private TextView tvSeeMore,
            tvBackUp;
    private RelativeLayout rlIndicators;
    /**
     * Holds one item per type at a fixed slot (FUEL at 0 through BEN at 8), filled by
     * populateDBBar and rebuilt on each populateViews call.
     */
    public DrillDownItem[] progressBars;
    private StatisticsAvg statisticsAvg;
    private StatisticsApiResponse global;
    public TextView subtitle;
    /**
     * The two colours given to the filled segment of every bar, loaded in populateViews.
     */
    private int[] colors = new int[2];
    private SmoothScrollViewPager smoothViewPager;
    /**
     * getActiveValue compares interval against these values to decide whether to send a week
     * number, a month number or -1.
     */
    private static final int INTERVAL_WEEKLY = 48;
    private static final int INTERVAL_MONTHLY = 12;
    private static final int INTERVAL_OVERALL = -1;
    private int interval;
    private Locale locale;
    private String week_month;
    /**
     * first is the start and second the end of the shown period; both are used for the label, the
     * millisecond extras and the active week or month.
     */
    private Pair<DateTime, DateTime> period;

    /**
     * Parsed statistics, set by initData and read by populateDBBar to size and label each bar.
     */
    private double fuel;
    private double ecoIndex;
    private double co2;
    private double co;
    private double nox;
    private double voc;
    private double spm;
    private double pm10;
    private double ben;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_eco_driving, container, false);
        initViews();
        return view;
    }

    private void initViews() {

        scroller = (ScrollView) view.findViewById(R.id.scrollViewFragmentDashboard);
        value = (TextView) view.findViewById(R.id.textViewDrillDownEcoValue);
        subtitle = (TextView) view.findViewById(R.id.textViewDrillDownSubtitle);
        // Locale of the language chosen in preferences, used only to format the period label
        // passed to the details screen.
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        // These two views are looked up in the hosting activity's layout, not in this fragment's
        // own view.
        smoothViewPager = (SmoothScrollViewPager) getActivity().findViewById(R.id.viewPagerDashboardDrilldown);
        rlIndicators = (RelativeLayout) getActivity().findViewById(R.id.layoutIndicators);
    }

    /**
     * Stores the period and interval even without data, so a later click can still build a valid
     * intent, and clears any bars left from earlier data.
     */
    public void initNullData(int interval, String week_month, Pair<DateTime, DateTime> period) {
        this.period = period;
        this.week_month = week_month;
        this.interval = interval;
        value.setText(getResources().getString(R.string.NOT_AVAILABLE));
        // If the container is missing, the resulting exception is caught and logged rather than
        // allowed to crash the screen.
        try {
            ((ViewGroup) view.findViewById(R.id.layoutDrillDownContainer)).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every statistic arrives as a string, and Double.parseDouble throws on null or non-numeric
     * text, which stops the method before populateViews runs.
     */
    public void initData(EcoStatisticsResponse response, int interval, String week_month, Pair<DateTime, DateTime> period) {
        this.period = period;
        this.week_month = week_month;



        fuel = Double.parseDouble(response.ecoIndexStatistics.fuel);
        ecoIndex = Double.parseDouble(response.ecoIndexStatistics.ecoIndex);

        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        decimalFormat.applyPattern("####");

        // The raw CO2 figure is divided by 1000 and then rounded to a whole number through the
        // "####" pattern, which has no fraction digits and rounds half-even. For example, "12345"
        // becomes 12.345, then "12", then 12.0. English digits keep the text readable by
        // Double.valueOf whatever the device locale is.
        co2 = Double.parseDouble(response.ecoIndexStatistics.co2) / 1000;
        co2 = Double.valueOf(decimalFormat.format(co2));
        co = Double.parseDouble(response.ecoIndexStatistics.co);
        nox = Double.parseDouble(response.ecoIndexStatistics.nox);
        voc = Double.parseDouble(response.ecoIndexStatistics.voc);
        spm = Double.parseDouble(response.ecoIndexStatistics.spm);
        pm10 = Double.parseDouble(response.ecoIndexStatistics.pm10);
        ben = Double.parseDouble(response.ecoIndexStatistics.ben);

        // interval is assigned before populateViews because the bars and later clicks depend on
        // it.
        this.interval = interval;
        populateViews();
    }

    /**
     * Does nothing unless a vouchers response exists in preferences and one of its vouchers has
     * the ID stored there, so the headline and bars stay as they were.
     */
    private void populateViews() {
        global = CachedConstants.getInstance().getStatisticsApiResponse();
        if (Preferences.getVouchersResponse() == null) return;
        Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;
        Voucher voucher = null;
        for (Voucher v : vouchers) {
            if (v.voucherId.equals(Preferences.getVoucherId())) {
                voucher = v;
                break;
            }
        }
        if (voucher == null) return;

        try {
            // Math.round on a double gives a long, so an index of 73.5 is shown as "74".
            String s = String.valueOf(Math.round(ecoIndex));
            value.setText(s);

        } catch (Exception e) {
            value.setText("0");
        }

        colors[0] = getResources().getColor(R.color.colorBaseBlue);
        colors[1] = getResources().getColor(R.color.colorBlueDark);

        // A fresh array of nine slots; every populateDBBar call below must run before the listener
        // loop, or that loop would meet an empty slot.
        progressBars = new DrillDownItem[9];

        // Removes rows from any earlier population so that a refresh does not stack new items
        // under old ones.
        try {
            ((ViewGroup) view.findViewById(R.id.layoutDrillDownContainer)).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        populateDBBar(DrillDownItem.DD_ITEM_TYPE.FUEL);
        populateDBBar(DrillDownItem.DD_ITEM_TYPE.ECO_DRIVING);
        populateDBBar(DrillDownItem.DD_ITEM_TYPE.CO2);
        populateDBBar(DrillDownItem.DD_ITEM_TYPE.CO);
        populateDBBar(DrillDownItem.DD_ITEM_TYPE.NOX);
        populateDBBar(DrillDownItem.DD_ITEM_TYPE.VOC);
        populateDBBar(DrillDownItem.DD_ITEM_TYPE.SPM);
        populateDBBar(DrillDownItem.DD_ITEM_TYPE.PM10);
        populateDBBar(DrillDownItem.DD_ITEM_TYPE.BEN);

        for (int i = 0; i < progressBars.length; i++) {
            progressBars[i].setOnDrillDownItemClickListener(this);
        }

        initAnimators();
    }

    /**
     * The loop starts at 1 so that every delay is positive. Bar i (zero-based) starts 300 * (i +
     * 1) ms after this call, so the first bar starts at 300 ms and the ninth at 2700 ms.
     */
    private void initAnimators() {
        for (int i = 1; i <= progressBars.length; i++) {
            // A final copy of the slot index, so each timer callback animates its own bar.
            final int index = i - 1;
            new ConcurrentUtil(300L * i) {

                @Override
                public void onTimerEnd() {
                    progressBars[index].startAnimator();
                }
            };
        }
    }

    /**
     * Picks the value and slot for the type, then builds a bar of two segments: a coloured one of
     * the rounded value and a transparent one of 100 minus it. For example, fuel 62.4 gives a
     * progress of 62, a coloured segment of 62 and a transparent one of 38.
     */
    private void populateDBBar(DrillDownItem.DD_ITEM_TYPE currentItemType) {
        double value = 0;
        int currentIndex = 0, currentProgress = 0;
        String symbol = "";

        switch (currentItemType) {
            case FUEL:
                currentProgress = (int) Math.round(fuel);
                value = fuel;
                currentIndex = 0;
                break;
            case ECO_DRIVING:
                currentProgress = (int) Math.round(ecoIndex);
                value = ecoIndex;
                currentIndex = 1;
                break;
            case CO2:
                currentProgress = (int) Math.round(co2);
                value = co2;
                currentIndex = 2;
                break;
            case CO:
                currentProgress = (int) Math.round(co);
                value = co;
                currentIndex = 3;
                break;
            case NOX:
                currentProgress = (int) Math.round(nox);
                value = nox;
                currentIndex = 4;
                break;
            case VOC:
                currentProgress = (int) Math.round(voc);
                value = voc;
                currentIndex = 5;
                break;
            case SPM:
                currentProgress = (int) Math.round(spm);
                value = spm;
                currentIndex = 6;
                break;
            case PM10:
                currentProgress = (int) Math.round(pm10);
                value = pm10;
                currentIndex = 7;
                break;
            case BEN:
                currentProgress = (int) Math.round(ben);
                value = ben;
                currentIndex = 8;
                break;
            default:
                symbol = null;
                break;
        }

        // The slot index chosen in the switch fixes where the item sits in progressBars and so
        // when its animation starts.
        progressBars[currentIndex] = new DrillDownItem(
                getActivity(),
                currentItemType,
                value,
                currentProgress,
                (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer),
                new HorizontalSegmentProgressBar.HorizontalSegment[]{new HorizontalSegmentProgressBar.HorizontalSegment(currentProgress, colors), new HorizontalSegmentProgressBar.HorizontalSegment((100 - currentProgress), new int[]{Color.TRANSPARENT, Color.TRANSPARENT})},
                DrillDownItem.MEASURE_TYPE.DISCRETE,
                symbol,
                true,
                null,
                null,
                "#####");
    }


    /**
     * Returns the week of the weekyear for weekly data and the month of the year (1–12) for
     * monthly data, both taken from the period's start, or -1 for any other interval.
     */
    private int getActiveValue() {
        Pair<DateTime, DateTime> period = this.period;
        if (interval == INTERVAL_WEEKLY) {
            return period.first.getWeekOfWeekyear();
        } else if (interval == INTERVAL_MONTHLY) {
            return period.first.getMonthOfYear();
        } else {
            return -1;
        }
    }


    /**
     * Moves the user to the details screen of this instant.
     *
     * @param itemType the clicked drilldown item type
     */
    @Override
    public void onDrillDownItemClick(DrillDownItem.DD_ITEM_TYPE itemType) {
        // The start is formatted as day and short month and the end also with the year, both in
        // the selected locale. This reads period, so initData or initNullData must already have
        // run.
        String periodText = this.period.first.toString("dd MMM", locale) + " - " +
                this.period.second.toString("dd MMM yyyy", locale);
        Intent intent = new Intent(getActivity(), DrivingTrendDetailsActivity.class);
        intent.putExtra("drilldown_period", periodText); // The human readable version of the period of this instant
        intent.putExtra("drilldown_interval_type", interval);// The interval type of this instant (week, month, global)
        intent.putExtra("drilldown_type", itemType);// The drilldown item type
        intent.putExtra("key_start_date", this.period.first.getMillis());// The start date value
        intent.putExtra("key_active_value", getActiveValue());// The active value of the instant (week number or month number)
        intent.putExtra("key_end_date", this.period.second.getMillis());// The end date value
        // set the driver rating type
        switch (itemType) {
            case FUEL: intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.FUEL.name()); break;
            case ECO_DRIVING: intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.ECO_DRIVING.name()); break;
            case CO2: intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.CO2.name()); break;
            case CO: intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.CO.name()); break;
            case NOX: intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.NOX.name()); break;
            case VOC: intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.VOC.name()); break;
            case SPM: intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.SPM.name()); break;
            case PM10: intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.PM10.name()); break;
            case BEN: intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.BEN.name()); break;
        }
        getActivity().startActivity(intent);
        // Called straight after startActivity so that the slide animation applies to this
        // transition.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
