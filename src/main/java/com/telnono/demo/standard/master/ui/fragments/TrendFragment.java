/*
 * Shows a weekly or monthly trend bar chart for one drill-down item type, with star, score and
 * date-range labels. onCreateView inflates the layout and initViews builds the ChartReverse, so a
 * setValues overload may only be called afterwards. Each setValues stores its inputs and starts a
 * background thread. That thread lays out 51 weekly or 12 monthly slots, matches statistics to
 * slots by date, and scales the values to a percentage of max. The result goes back through a
 * Handler to fillInData, which fills the labels and runs an 800 ms animation of the bars and the
 * average line. runningCalc, exposed by getIsRunning, stays true from setValues until fillInData
 * has run.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.EcoIndexStatistics;
import com.telnono.demo.standard.master.rest.data.response.statistics.EcoStatisticsTrendResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.Statistic;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.GraphActivityWorkingDays;
import com.telnono.demo.standard.master.ui.custom.ChartReverse;
import com.telnono.demo.standard.master.ui.custom.TrendChartLines;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.TimerUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;

/**
 * Implements OnClickListener because fillInData registers this fragment as the click handler of
 * the chart's children view for road types and working days.
 */
public class TrendFragment extends Fragment implements View.OnClickListener {


    private View view;
    /**
     * Created once in initViews; the background thread of each setValues run replaces chartValues
     * and writes avg, shortValue and longValue before fillInData reads them on the handler's
     * thread.
     */
    public ChartReverse chart;
    /**
     * Set by setColorBackgroundTrend; 0 means it has not been set yet, which fillInData checks at
     * its end.
     */
    private int colorBackground = 0;

    /**
     * Defaults come from initViews; only the 12-argument setValues overloads replace them, and
     * fillInData formats them into the range label.
     */
    private DateTime startDate;
    private DateTime endDate;

    /**
     * Both constants serve only as tags compared with interval; the weekly chart always has 51
     * slots whatever this value is, and the monthly chart has 12.
     */
    public static final int INTERVAL_MONTHLY = 12;
    public static final int INTERVAL_WEEKLY = 48;
    /**
     * Built from the preferred language in onCreateView and used for the month axis labels and the
     * date range text.
     */
    private Locale locale;


    private ImageView[] stars;
    TextView tvScore;
    private String avgTitle;

    /**
     * Divisor for scaling to percent; the fixed types listed in the equalize methods keep the
     * current value, while every other type overwrites it with its largest slot value, so a later
     * fixed-type run inherits whatever an earlier run left here.
     */
    protected double max = 100;
    private boolean runningCalc = false;

    private DrillDownItem.DD_ITEM_TYPE type;

    private double avg;
    /**
     * Paired in order with the statistics that match a slot: originals[j] belongs to the j-th
     * matching statistic, so both must be oldest first.
     */
    private double[] originals;

    private int interval;
    private boolean hasChildren;

    private String shortValue;
    private String longValue;
    private String unit;
    private StatisticsApiResponse response;
    private EcoStatisticsTrendResponse ecoStatisticsTrendResponse;
    /**
     * Week-of-weekyear or month number of the highlighted slot; -1 means no highlight and skips
     * the scroll when the animation ends.
     */
    private int active = -1;
    /**
     * Recomputed on every animation frame from active and the current UTC week or month, then used
     * as a column count for scrolling.
     */
    private int offset = 0;
    private String week, month;
    /**
     * Decided in fillInData; its negation is passed to the bars.
     */
    private boolean showAvg;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(com.telnono.demo.standard.master.R.layout.fragment_trend, container, false);
        // The locale must exist before any setValues run, because the monthly axis labels are
        // formatted with it on the background thread.
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        initViews();
        return view;
    }

    /**
     * Hands the ChartReverse the view ids it resolves, with an empty chartValues array until a
     * setValues run fills it.
     */
    public void initViews() {
        chart = new ChartReverse(view, R.id.trendChartBars, R.id.trendChartOverlay, R.id.scrollViewTrends
                , new TrendChartLines.ChartValueReverse[0], R.id.textViewTrendsAvgValue,
                R.id.textViewTrendsDateRange, R.id.textViewTrendsTitle, R.id.textViewTrendsDateUnit,R.id.layoutTrendsHolder);
        stars = new ImageView[3];
        stars[0] = (ImageView) view.findViewById(R.id.star1);
        stars[1] = (ImageView) view.findViewById(R.id.star2);
        stars[2] = (ImageView) view.findViewById(R.id.star3);

        // Monday of the current week in the device's default zone, with endDate set to now; the
        // 9-argument setValues keeps these defaults.
        startDate = DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY);
        endDate = DateTime.now();
        tvScore = (TextView) view.findViewById(R.id.textViewTrendsAvgValue);

        month = getResources().getString(R.string.TIME_MONTH);
        week = getResources().getString(R.string.TIME_WEEK);
        avgTitle = getActivity().getResources().getString(R.string.CHART_AVG);

    }

    /**
     * Each branch assigns colorBaseGreen, so the type only matters in that type.equals throws when
     * type is still null.
     */
    void setColorBackgroundTrend() {
        if (type.equals(DrillDownItem.DD_ITEM_TYPE.OVERALL)) {
            colorBackground = getResources().getColor(R.color.colorBaseGreen);
        } else if (type.equals(DrillDownItem.DD_ITEM_TYPE.HARSH_ACCELERATION)
                || type.equals(DrillDownItem.DD_ITEM_TYPE.QUICK_LANE_CHANGE)
                || type.equals(DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS)
                || type.equals(DrillDownItem.DD_ITEM_TYPE.URBAN)
                || type.equals(DrillDownItem.DD_ITEM_TYPE.HIGHWAY)) {
            colorBackground = getResources().getColor(R.color.colorBaseGreen);

        } else {
            colorBackground = getResources().getColor(R.color.colorBaseGreen);
        }

    }

    /**
     * Stores every input, so the last call wins, and sets runningCalc until fillInData runs;
     * response must be non-null because its statistics are read at once, and the call needs a
     * Looper thread because equalizeValues creates a Handler on it.
     */
    public void setValues(final DrillDownItem.DD_ITEM_TYPE type, double[] originals, StatisticsApiResponse response, int interval, String shortValue, String longValue, double avg, String unit, boolean hasChildren, int active, DateTime startDate, DateTime endDate) {
        this.shortValue = shortValue;
        this.active = active;
        this.longValue = longValue;
        this.avg = avg;
        this.interval = interval;
        this.unit = unit;
        this.hasChildren = hasChildren;
        this.type = type;
        this.originals = originals;
        this.response = response;
        runningCalc = true;
        this.startDate = startDate;
        this.endDate = endDate;

        setColorBackgroundTrend();


        equalizeValues(originals, this.response.statistics);
    }

    /**
     * The eco form: the eco statistics must be non-null and, like originals, oldest first.
     */
    public void setValues(final DrillDownItem.DD_ITEM_TYPE type, double[] originals, EcoStatisticsTrendResponse ecoStatisticsTrendResponse, int interval, String shortValue, String longValue, double avg, String unit, boolean hasChildren, int active, DateTime startDate, DateTime endDate) {
        this.shortValue = shortValue;
        this.active = active;
        this.longValue = longValue;
        this.avg = avg;
        this.interval = interval;
        this.unit = unit;
        this.hasChildren = hasChildren;
        this.type = type;
        this.originals = originals;
        this.ecoStatisticsTrendResponse = ecoStatisticsTrendResponse;
        runningCalc = true;
        this.startDate = startDate;
        this.endDate = endDate;
        setColorBackgroundTrend();
        // Unlike equalizeValues, the eco statistics are used in the order given, without
        // reversing.
        equalizeEcoTrendValues(originals, this.ecoStatisticsTrendResponse.ecoIndexStatistics);
    }

    /**
     * Builds the slot array on a worker thread and then posts fillInData to the calling thread;
     * always returns null.
     */
    private int[] equalizeEcoTrendValues(final double[] originals, final EcoIndexStatistics[] ecoIndexStatistics) {
        final double[] values = originals;
        // A Handler built with no arguments binds to the calling thread's Looper, so fillInData
        // later runs on the thread that called setValues, normally the main thread.
        final Handler handler = new Handler();
        final Runnable drawing = new Runnable() {
            @Override
            public void run() {
                fillInData();

            }
        };

        // Writes chart fields off the main thread; the drawing only starts once handler.post hands
        // control back.
        new Thread() {
            @Override
            public void run() {

                if (interval == INTERVAL_WEEKLY) {

                    // Sunday of the current UTC week minus 51 weeks; the loop adds a week before
                    // filling each slot, so slot 0 is 50 weeks back and slot 50 is the current
                    // week.
                    DateTime time = DateTime.now(DateTimeZone.UTC).dayOfWeek()
                            .withMaximumValue().minusWeeks(51);
                    chart.chartValues = new TrendChartLines.ChartValueReverse[51];
                    System.out.println("Fragment: " + type.name());
                    DateTime statisticTime;
                    int j = 0;
                    // j indexes both the statistics and values and only advances on a match, so
                    // entries must be in ascending date order and fall inside the window; an entry
                    // that never matches holds j and leaves every later slot at -1.
                    for (int i = 0; i < chart.chartValues.length; i++) {

                        time = time.plusWeeks(1);
                        chart.chartValues[i] = new TrendChartLines.ChartValueReverse();
                        chart.chartValues[i].axisValue = new TrendChartLines.AxisValue(time.toString("ww"),
                                time.toString("yy"));
                        try {
                            // fromDate is parsed as epoch milliseconds and moved to the Sunday of
                            // its week, so it can be compared with the slot's Sunday.
                            statisticTime = new DateTime(Long.valueOf(ecoIndexStatistics[j].fromDate), DateTimeZone.UTC)
                                    .dayOfWeek().withMaximumValue();
                        } catch (Exception ignored) {
                            // Reached when j has passed the last statistic, or fromDate is null or
                            // unparsable; a time a hundred years back matches no slot, so the slot
                            // gets -1.
                            statisticTime = DateTime.now().minusYears(100);
                        }

                        // weeks without a statistic are marked with -1
                        if (statisticTime.getWeekOfWeekyear() == time.getWeekOfWeekyear() &&
                                statisticTime.getYear() == time.getYear()) {
                            chart.chartValues[i].value = values[j];
                            j++;

                        } else {
                            chart.chartValues[i].value = -1;

                        }
                    }
                } else if (interval == INTERVAL_MONTHLY) {


                    chart.chartValues = new TrendChartLines.ChartValueReverse[12];

                    // The last day of the month minus 15 lands on day 13 to 16, which every month
                    // has, so plusMonths never clamps the day; after minus 12 and the first plus
                    // 1, slot 0 is eleven months back and slot 11 is the current month.
                    DateTime time = DateTime.now(DateTimeZone.UTC).dayOfMonth()
                            .withMaximumValue().minusDays(15).minusMonths(12);
                    DateTime statisticTime;
                    int j = 0;
                    for (int i = 0; i != chart.chartValues.length; i++) {
                        time = time.plusMonths(1);
                        chart.chartValues[i] = new TrendChartLines.ChartValueReverse();
                        chart.chartValues[i].axisValue = new TrendChartLines.AxisValue(time.toString("MM", locale),
                                time.toString("yy"));
                        try {
                            // Monthly statistics are not moved within their month; only month and
                            // year are compared.
                            statisticTime = new DateTime(Long.valueOf(ecoIndexStatistics[j].fromDate), DateTimeZone.UTC);
                        } catch (Exception ignored) {
                            statisticTime = DateTime.now().minusYears(100);
                        }

                        // months without a statistic are marked with -1
                        if (statisticTime.getMonthOfYear() == time.getMonthOfYear() && statisticTime.getYear() == time.getYear()) {
                            chart.chartValues[i].value = values[j];
                            j++;
                        } else {
                            chart.chartValues[i].value = -1;
                        }
                    }
                }

                // Inside this Thread subclass an unqualified max refers to the fragment's field,
                // so these types keep the current scale, 100 unless another run changed it.
                if (type == DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS ||
                        type == DrillDownItem.DD_ITEM_TYPE.ROAD_TYPES ||
                        type == DrillDownItem.DD_ITEM_TYPE.MONDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.TUESDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.WEDNESDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.THURSDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.FRIDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.URBAN ||
                        type == DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN ||
                        type == DrillDownItem.DD_ITEM_TYPE.HIGHWAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.OTHER ||
                        type == DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS ||
                        type == DrillDownItem.DD_ITEM_TYPE.OVERALL) {
                    max = max;

                } else {
                    // The local max shadows the field only in this block; it starts at 0, so -1
                    // gap slots are never chosen, and a chart of only gaps ends with max 0.
                    double max = 0;

                    for (int i = 0; i != chart.chartValues.length; i++) {
                        if (chart.chartValues[i].value > max) {
                            max = chart.chartValues[i].value;
                        }
                    }
                    TrendFragment.this.max = max;

                }

                // scale values to percent of max
                double[] val = new double[chart.chartValues.length];
                // max is the field again here; with max 40, a slot of 10 becomes 25 and avg 20
                // becomes 50, while with the fixed 100 every value stays as it was, and gap slots
                // keep -1.
                if (max > 0) {

                    chart.avg = (float) (avg * 100 / TrendFragment.this.max);
                    for (int i = 0; i != chart.chartValues.length; i++) {
                        if (chart.chartValues[i].value == -1) {
                            val[i] = -1;
                        } else {
                            val[i] = (float) (chart.chartValues[i].value * 100 / TrendFragment.this.max);
                        }
                        chart.chartValues[i].value = val[i];

                    }
                    TrendFragment.this.max = max;
                } else {
                    // With max 0 or below, every slot, gaps included, becomes 0 and the average 0,
                    // so the division never runs on zero.
                    for (int i = 0; i != chart.chartValues.length; i++) {
                        val[i] = 0;
                        chart.chartValues[i].value = val[i];

                    }
                    chart.avg = 0;
                }
                // OVERALL always ends with avg -2, whatever the scaling produced; fillInData sets
                // the same value again.
                if (type == DrillDownItem.DD_ITEM_TYPE.OVERALL) {
                    chart.avg = -2;
                }

                chart.shortValue = shortValue;
                chart.longValue = longValue;
                handler.post(drawing);

            }
        }.start();

        return null;
    }


    public void setValues(DrillDownItem.DD_ITEM_TYPE type, double[] originals, StatisticsApiResponse response,
                          int interval, String shortValue, String longValue, double avg, String unit, boolean hasChildren) {
        this.shortValue = shortValue;
        this.longValue = longValue;
        this.avg = avg;
        this.interval = interval;
        this.unit = unit;
        this.hasChildren = hasChildren;
        this.type = type;
        this.originals = originals;
        this.response = response;
        runningCalc = true;
        if (interval == INTERVAL_WEEKLY) {
            active = DateTime.now().getWeekOfWeekyear();
        } else if (interval == INTERVAL_MONTHLY) {
            active = DateTime.now().getMonthOfYear();
        } else {
            active = -1;
        }
        setColorBackgroundTrend();
        equalizeValues(originals, this.response.statistics);
    }


    /**
     * Same slot matching and scaling as equalizeEcoTrendValues, except that the statistics are
     * first copied into oldest-first order.
     */
    private int[] equalizeValues(final double[] originals, final Statistic[] statistics) {

        final double[] values = originals;
        final Handler handler = new Handler();
        final Runnable drawing = new Runnable() {
            @Override
            public void run() {
                fillInData();

            }
        };

        new Thread() {
            @Override
            public void run() {

                // statistics arrive newest first; reverse them
                final Statistic[] reversedStatistics = new Statistic[statistics.length];
                // Only the references are copied into the new array; response.statistics keeps its
                // newest-first order, which fillInData relies on when it reads element 0.
                for (int i = 0; i != reversedStatistics.length; i++) {
                    reversedStatistics[i] = statistics[statistics.length - 1 - i];
                }

                if (interval == INTERVAL_WEEKLY) {

                    // Same 51-slot weekly window as the eco path: slot 0 is 50 weeks back and slot
                    // 50 is the current UTC week.
                    DateTime time = DateTime.now(DateTimeZone.UTC).dayOfWeek()
                            .withMaximumValue().minusWeeks(51);
                    chart.chartValues = new TrendChartLines.ChartValueReverse[51];
                    System.out.println("Fragment: " + type.name());
                    DateTime statisticTime;
                    int j = 0;
                    for (int i = 0; i != chart.chartValues.length; i++) {

                        time = time.plusWeeks(1);
                        chart.chartValues[i] = new TrendChartLines.ChartValueReverse();
                        chart.chartValues[i].axisValue = new TrendChartLines.AxisValue(time.toString("ww"),
                                time.toString("yy"));
                        try {
                            // reversedStatistics[j] pairs with values[j], so originals must
                            // already be oldest first; running past the end falls into the catch
                            // and fills gaps.
                            statisticTime = new DateTime(Long.valueOf(reversedStatistics[j].fromDate), DateTimeZone.UTC)
                                    .dayOfWeek().withMaximumValue();
                        } catch (Exception ignored) {
                            statisticTime = DateTime.now().minusYears(100);
                        }

                        // weeks without a statistic are marked with -1
                        if (statisticTime.getWeekOfWeekyear() == time.getWeekOfWeekyear() &&
                                statisticTime.getYear() == time.getYear()) {
                            chart.chartValues[i].value = values[j];
                            j++;

                        } else {
                            chart.chartValues[i].value = -1;

                        }
                    }
                } else if (interval == INTERVAL_MONTHLY) {


                    chart.chartValues = new TrendChartLines.ChartValueReverse[12];

                    // Mid-month anchor as in the eco path, so stepping by months never clamps the
                    // day.
                    DateTime time = DateTime.now(DateTimeZone.UTC).dayOfMonth()
                            .withMaximumValue().minusDays(15).minusMonths(12);
                    DateTime statisticTime;
                    int j = 0;
                    for (int i = 0; i != chart.chartValues.length; i++) {
                        time = time.plusMonths(1);
                        chart.chartValues[i] = new TrendChartLines.ChartValueReverse();
                        chart.chartValues[i].axisValue = new TrendChartLines.AxisValue(time.toString("MM", locale),
                                time.toString("yy"));
                        try {
                            statisticTime = new DateTime(Long.valueOf(reversedStatistics[j].fromDate), DateTimeZone.UTC);
                        } catch (Exception ignored) {
                            statisticTime = DateTime.now().minusYears(100);
                        }

                        // months without a statistic are marked with -1
                        if (statisticTime.getMonthOfYear() == time.getMonthOfYear() && statisticTime.getYear() == time.getYear()) {
                            chart.chartValues[i].value = values[j];
                            j++;
                        } else {
                            chart.chartValues[i].value = -1;
                        }
                    }
                }

                // These types keep the field max as their scale; every other type takes its
                // largest slot value.
                if (type == DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS ||
                        type == DrillDownItem.DD_ITEM_TYPE.ROAD_TYPES ||
                        type == DrillDownItem.DD_ITEM_TYPE.MONDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.TUESDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.WEDNESDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.THURSDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.FRIDAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.URBAN ||
                        type == DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN ||
                        type == DrillDownItem.DD_ITEM_TYPE.HIGHWAY ||
                        type == DrillDownItem.DD_ITEM_TYPE.OTHER ||
                        type == DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS ||
                        type == DrillDownItem.DD_ITEM_TYPE.OVERALL) {
                    max = max;

                } else {
                    double max = 0;

                    for (int i = 0; i != chart.chartValues.length; i++) {
                        if (chart.chartValues[i].value > max) {
                            max = chart.chartValues[i].value;
                        }
                    }
                    TrendFragment.this.max = max;

                }

                // scale values to percent of max
                double[] val = new double[chart.chartValues.length];
                // Field max again: each value and the average become a percentage of it, and -1
                // gaps are kept.
                if (max > 0) {

                    chart.avg = (float) (avg * 100 / TrendFragment.this.max);
                    for (int i = 0; i != chart.chartValues.length; i++) {
                        if (chart.chartValues[i].value == -1) {
                            val[i] = -1;
                        } else {
                            val[i] = (float) (chart.chartValues[i].value * 100 / TrendFragment.this.max);
                        }
                        chart.chartValues[i].value = val[i];

                    }
                    TrendFragment.this.max = max;
                } else {
                    for (int i = 0; i != chart.chartValues.length; i++) {
                        val[i] = 0;
                        chart.chartValues[i].value = val[i];

                    }
                    chart.avg = 0;
                }
                if (type == DrillDownItem.DD_ITEM_TYPE.OVERALL) {
                    chart.avg = -2;
                }

                chart.shortValue = shortValue;
                chart.longValue = longValue;
                handler.post(drawing);

            }
        }.start();

        return null;
    }


    /**
     * Hides all three stars, then shows the first n, capped at the array length: 2 shows two
     * stars, 5 shows all three, and 0 or a negative value shows none.
     */
    public void setStarsVisibility(int stars) {
        for (int i = 0; i != this.stars.length; i++) {
            this.stars[i].setVisibility(View.GONE);
        }
        if (stars < 1) {
            return;
        }
        for (int i = 0; i < stars; i++) {
            if (i >= this.stars.length) {
                return;
            }
            this.stars[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the handler's thread after a setValues computation and reads the chart fields that
     * the worker thread wrote.
     */
    private void fillInData() {
        DecimalFormat mFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        mFormat.applyPattern("#####0.##");

        // The animator counts to 51 for weekly charts or 120 for monthly ones; the update listener
        // divides by the matching slot count to get a 0 to 1 progress.
        ValueAnimator animator = ValueAnimator.ofInt(0, (interval == INTERVAL_WEEKLY) ? 51 : 120);
        // Width of one bar column in pixels; every scroll position is a column count times this
        // width.
        final int columnWidth = (int) ConversionUtil.convertDpToPixel(24, getActivity());
        final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animator.setInterpolator(interpolator);

        // Appends the active number to the unit word, e.g. the week string followed by " 12"; with
        // active -1 it shows " -1".
        if (interval == INTERVAL_WEEKLY) {
            String week = this.week + " " + String.valueOf(active);
            chart.tvDateUnit.setText(week);
        } else if (interval == INTERVAL_MONTHLY) {
            String month = this.month + " " + String.valueOf(active);
            chart.tvDateUnit.setText(month);

        }
        chart.title.setText(type.getItemName(getActivity()));

        // Weekly range text: TODAY only when startDate is today, "start - TODAY" when endDate is
        // still in the future, otherwise both dates as dd.MM.yy; monthly shows the full month name
        // and year of startDate.
        if (interval == INTERVAL_WEEKLY) {
            String text;
            if (DateUtil.isSameDay(startDate, DateTime.now())) {
                text = getResources().getString(R.string.TODAY);
            } else if (endDate.isAfterNow()) {
                text = startDate.toString("dd.MM.yy", locale) + " - " +
                        getResources().getString(R.string.TODAY);
            } else {
                text = startDate.toString("dd.MM.yy", locale) + " - " + endDate.toString("dd.MM.yy", locale);
            }
            chart.tvRange.setText(text);
        } else if (interval == INTERVAL_MONTHLY) {

            String text = startDate.toString("MMMM yyyy", locale);
            chart.tvRange.setText(text);

        }
        // The overlay average shows only for items without children; below, showAvg stays true
        // only for children-bearing types outside the listed groups.
        chart.overlay.setAverageVisible(!hasChildren);
        showAvg = true;
        if (hasChildren) {
            if (type == DrillDownItem.DD_ITEM_TYPE.ROAD_TYPES ||
                    type == DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
                // Road types and working days get a visible children control that leads to
                // onClick.
                chart.children.setVisibility(View.VISIBLE);
                chart.children.setOnClickListener(this);
                chart.chartAvg.setVisibility(View.INVISIBLE);
                InteractionUtil.getInstance().setupAnimator(chart.children);

            } else if (type == DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS ||
                    type == DrillDownItem.DD_ITEM_TYPE.MONDAY ||
                    type == DrillDownItem.DD_ITEM_TYPE.TUESDAY ||
                    type == DrillDownItem.DD_ITEM_TYPE.WEDNESDAY ||
                    type == DrillDownItem.DD_ITEM_TYPE.THURSDAY ||
                    type == DrillDownItem.DD_ITEM_TYPE.FRIDAY ||
                    type == DrillDownItem.DD_ITEM_TYPE.URBAN ||
                    type == DrillDownItem.DD_ITEM_TYPE.HIGHWAY ||
                    type == DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN) {
                showAvg = false;
                chart.children.setVisibility(View.INVISIBLE);
                chart.chartAvg.setVisibility(View.VISIBLE);
            } else if (type == DrillDownItem.DD_ITEM_TYPE.OVERALL) {
                showAvg = false;
                chart.children.setVisibility(View.INVISIBLE);
                chart.chartAvg.setVisibility(View.VISIBLE);
            } else {
                chart.children.setVisibility(View.INVISIBLE);
                chart.chartAvg.setVisibility(View.INVISIBLE);
                showAvg = false;
            }
        }


        // Picks the score label by type: OVERALL shows the newest score, weekdays and the road and
        // night types show the last original value as a percent, and other types start empty.
        String valueText;
        if (type == DrillDownItem.DD_ITEM_TYPE.OVERALL) {
            chart.avg = -2;

            showAvg = true;
            // Reads the first element of the unreversed statistics array: they arrive newest first.
            // A null response, an empty array or an unparsable score all fall back to 0.
            try {
                valueText = getResources().getString(R.string.TRENDS_SCORING) + ": " + Math.round
                        (Double.valueOf(response.statistics[0].scoreValue));
            } catch (Exception ignored) {
                valueText = getResources().getString(R.string.TRENDS_SCORING) + ": 0";
            }
            tvScore.setText(valueText);
            chart.title.setText(getActivity().getResources().getString(R.string.TRENDS_SCORING));

        } else if (type== DrillDownItem.DD_ITEM_TYPE.MONDAY||
                type== DrillDownItem.DD_ITEM_TYPE.TUESDAY||
                type== DrillDownItem.DD_ITEM_TYPE.WEDNESDAY||
                type== DrillDownItem.DD_ITEM_TYPE.THURSDAY||
                type== DrillDownItem.DD_ITEM_TYPE.FRIDAY){
            showAvg = true;
            // The last original value, truncated to an int percent, e.g. 87.9 shows "87%"; no
            // originals show "0%".
            valueText = getResources().getString(R.string.CHART_LAST) + ": " + ((originals.length == 0 ? 0 : (int) (originals[originals.length -1])) + "%");
        }
        else if (type == DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS ||
                type == DrillDownItem.DD_ITEM_TYPE.URBAN||
                type== DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN||
                type== DrillDownItem.DD_ITEM_TYPE.HIGHWAY) {
            valueText = getResources().getString(R.string.CHART_LAST) + ": " + ((originals.length == 0 ? 0 : (int) (originals[originals.length -1])) + "%");
        }
        else {
            valueText = "";
        }
        // Any avg above -1, zero included, replaces the text chosen above: TOTAL_DRIVEN_KILOMETERS
        // shows avg divided by 1000 and rounded, e.g. 12345 gives 12, and other types show the raw
        // avg; OVERALL writes tvScore twice, and this second write decides the text.
        if (avg > -1) {
            if (type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
                int km = (int) Math.round(avg / 1000);
                valueText = getResources().getString(R.string.CHART_AVG) + ": " + km;
            } else {
                valueText = getResources().getString(R.string.TRENDS_SCORING) + ": " + avg;
            }

        }
        tvScore.setText(valueText);


        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Progress runs from 0 to 1: the animator ends at 51, the weekly slots, or at 120,
                // ten times the monthly slots.
                float progress = (float) ((Integer) animation.getAnimatedValue()) / (
                        (interval == INTERVAL_WEEKLY) ? chart.chartValues.length : chart.chartValues.length * 10);
                // offset = slot count minus the current UTC week or month plus active; for example
                // active week 10 while the current week is 12 gives 51 - 12 + 10 = 49.
                if (interval == INTERVAL_WEEKLY) {
                    int current = DateTime.now(DateTimeZone.UTC).getWeekOfWeekyear();
                    offset = 51 - current + active;
                } else {
                    int current = DateTime.now(DateTimeZone.UTC).getMonthOfYear();
                    offset = 12 - current + active;
                }
                // The bars get the slot count, progress, scaled average and the highlight inputs
                // on every frame, so their height grows with progress.
                chart.bars.setValues(chart.chartValues, (interval == INTERVAL_WEEKLY) ? 51 : 12, chart.shortValue, chart.longValue, progress, chart.avg, !showAvg, active, offset);

                float animatedAvg = chart.avg * progress;
                // The overlay gets the average in percent times progress, with max divided by 1000
                // for total kilometres to match the kilometre label.
                chart.overlay.setAverage(animatedAvg, (float) ((DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS == type) ? max / 1000 : max));
            }
        });
        // Cleared as soon as the animation is set up rather than when it ends, so getIsRunning
        // turns false once fillInData has been reached.
        runningCalc = false;

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the bars finish, scrolls to the highlighted column when there is one.
                if (active != -1) {
                    chart.scroller.scrollTo(offset * columnWidth, 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

        // The TimerUtil callback scrolls to the far end, one column per slot; when active is set,
        // the animation end scrolls again to the offset.
        new TimerUtil(getActivity(), 400) {
            @Override
            public void onTimer() {
                chart.scroller.scrollTo(chart.chartValues.length * columnWidth, 0);
            }
        };
        // Gives colorBackground a value even when setColorBackgroundTrend produced 0.
        if (colorBackground == 0) {
            colorBackground = getResources().getColor(R.color.colorBaseGreen);
        }

    }

    /**
     * Only the next-level button reacts, and only for WORKING_DAYS_DRIVEN_KILOMETERS, which opens
     * the working-days graph with the current interval under key_trends_interval and a slide
     * transition.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imageButtonTrendsNextLevel) {
            switch (type) {
                case WORKING_DAYS_DRIVEN_KILOMETERS:
                    Intent intent = new Intent(getActivity(), GraphActivityWorkingDays.class);
                    intent.putExtra("key_trends_interval", interval);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;

            }

        }

    }

    /**
     * True from any setValues call until fillInData starts the animation.
     */
    public boolean getIsRunning() {
        return runningCalc;
    }

}
