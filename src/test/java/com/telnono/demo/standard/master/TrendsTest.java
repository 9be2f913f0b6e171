/*
 * Tests the trends screens end to end. trends opens GraphActivity from the side menu after a real
 * login, and filter taps the header's right option to toggle between weeks and months. scores
 * waits until the overall chart holds the expected number of slots and both watched fragments have
 * finished calculating. Weekly views have 51 slots and monthly views 12, with the newest at the
 * last index and -1 for slots without data. The tests cover switching back and forth, taps made
 * while charts are still calculating or months are still loading, a failed load, the working-days
 * screen and a change of vehicle.
 */
package com.telnono.demo.standard.master;

import static com.telnono.demo.standard.master.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.GraphActivity;
import com.telnono.demo.standard.master.ui.GraphActivityWorkingDays;
import com.telnono.demo.standard.master.ui.custom.TrendChartLines;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The weekly and monthly trends (GraphActivity) and the working days (GraphActivityWorkingDays). */
@RunWith(RobolectricTestRunner.class)
public class TrendsTest {

    /**
     * These are the twelve TrendFragment containers in GraphActivity, and each must report the
     * same slot count.
     */
    private static final int[] TRENDS = {R.id.fragment_trends_overall, R.id.fragment_trends_harsh_acceleration,
            R.id.fragment_trends_harsh_braking, R.id.fragment_trends_cornering, R.id.fragment_trends_speeding,
            R.id.fragment_trends_quick_lane_change, R.id.fragment_trends_total_driven,
            R.id.fragment_trends_working_days_driven, R.id.fragment_trends_night_driven, R.id.fragment_trends_urban,
            R.id.fragment_trends_road_types_extra_urban, R.id.fragment_trends_road_types_highway};

    @Test
    public void everyMeasureShowsByWeekAndFilterSwitchesToMonthsAndBack() {
        GraphActivity graph = trends(TestSupport.logIn("laura.bianchi", "Strada2024"));
        // V2001 has 7 weeks of statistics, scored 90, 88, ... from this week back
        double[] weeks = scores(graph, 51);
        // In the 51 weekly slots, index 50 is this week. The 7 weeks of data fill indices 44 to
        // 50, so index 43 (50 - 7) is the first slot left at -1.
        assertEquals(90, weeks[50], 0);
        assertEquals(88, weeks[49], 0);
        assertEquals(-1, weeks[43], 0);
        for (int id : TRENDS) {
            assertEquals(51, trend(graph, id).chart.chartValues.length);
        }
        assertEquals(string(R.string.FILTER_WEEKLY), subtitle(graph));
        // longValue holds the slot's unit word followed by exactly one space.
        assertEquals(string(R.string.TIME_WEEK) + " ", trend(graph, R.id.fragment_trends_overall).chart.longValue);
        TestSupport.assertHeaderReadable(graph);
        assertTrue(TestSupport.screenText(graph.getWindow().getDecorView()).contains(string(R.string.CHART_AVG) + ": 97"));

        filter(graph);
        // 5 months: 90 this month, 89 the one before
        double[] months = scores(graph, 12);
        // In the 12 monthly slots, the 5 months of data fill indices 7 to 11, so index 6 is the
        // first empty slot.
        assertEquals(90, months[11], 0);
        assertEquals(89, months[10], 0);
        assertEquals(-1, months[6], 0);
        assertEquals(string(R.string.FILTER_MONTHLY), subtitle(graph));
        assertEquals(string(R.string.TIME_MONTH) + " ", trend(graph, R.id.fragment_trends_overall).chart.longValue);
        // the months' bars are drawn at their full height
        assertEquals(1, drawn(trend(graph, R.id.fragment_trends_total_driven)), 0);

        // Tapping a second time returns to weeks, and the newest weekly slot again reads 90.
        filter(graph);
        assertEquals(90, scores(graph, 51)[50], 0);
        assertEquals(string(R.string.FILTER_WEEKLY), subtitle(graph));
    }

    @Test
    public void aSecondFilterTapWhileTheChartsAreCalculatedIsIgnored() {
        GraphActivity graph = trends(TestSupport.logIn("laura.bianchi", "Strada2024"));
        // Loading weeks and then months puts both data sets in the activity, so the switch back to
        // weeks is served from memory.
        scores(graph, 51);
        filter(graph);
        scores(graph, 12);

        filter(graph); // the weeks come from the cache: the charts are being calculated now
        // getIsRunning returning true proves that the next tap lands while the charts are still
        // being calculated.
        assertTrue(trend(graph, R.id.fragment_trends_total_driven).getIsRunning());
        // This tap must not switch to months, because the final state is checked for weeks.
        filter(graph);

        // scores returns only once there are 51 slots and calculation has stopped. A switch to
        // months would have produced 12 slots and timed out here.
        assertEquals(51, scores(graph, 51).length);
        assertEquals(string(R.string.FILTER_WEEKLY), subtitle(graph));
    }

    @Test
    public void monthsThatArriveAfterTheFilterWentBackToWeeksStayMonths() {
        GraphActivity graph = trends(TestSupport.logIn("laura.bianchi", "Strada2024"));
        scores(graph, 51);
        filter(graph); // the months are asked for
        filter(graph); // and the weeks come from the cache before they arrive
        // The latest dialog closing marks the end of the months' request, which was answered after
        // the view had already gone back to weeks.
        TestSupport.waitUntil("the months", () -> !ShadowDialog.getLatestDialog().isShowing());

        // The late months must not replace the weekly view, so the slot count stays 51 and the
        // values stay the weekly ones.
        double[] weeks = scores(graph, 51);
        assertEquals(90, weeks[50], 0);
        assertEquals(88, weeks[49], 0);
        assertEquals(string(R.string.FILTER_WEEKLY), subtitle(graph));
    }

    @Test
    public void afterAFailedLoadTheCachedWeeksShowEveryChart() {
        GraphActivity graph = trends(TestSupport.logIn("laura.bianchi", "Strada2024"));
        scores(graph, 51);
        Preferences.setVoucherId("V9999"); // the server knows no such vehicle: the months fail
        filter(graph);
        TestSupport.waitUntil("the error", () -> TestSupport.message() != null);
        // The message is dismissed so that later message() lookups start clean, and the voucher is
        // restored before the next request.
        TestSupport.message().dismiss();
        Preferences.setVoucherId("V2001");

        // This switch back to weeks comes from memory, and every chart must still show its bars
        // despite the failed load in between.
        filter(graph);
        scores(graph, 51);
        for (int id : TRENDS) {
            assertTrue(trend(graph, id).chart.bars.isShown());
        }
    }

    @Test
    public void theWorkingDaysButtonOpensMondayToFridayForTheSameInterval() {
        GraphActivity graph = trends(TestSupport.logIn("laura.bianchi", "Strada2024"));
        scores(graph, 51);
        filter(graph);
        scores(graph, 12);

        // In the working-days fragment, the chart's children view is the control the user taps to
        // open the per-day split.
        View button = trend(graph, R.id.fragment_trends_working_days_driven).chart.children;
        assertTrue(button.isShown());
        button.performClick();
        // Peeking first checks the target class without consuming the intent, which startNext then
        // takes.
        Intent next = TestSupport.nextScreen(graph);
        assertEquals(GraphActivityWorkingDays.class.getName(), next.getComponent().getClassName());
        Activity days = TestSupport.startNext(graph);
        TestSupport.assertHeaderReadable(days);

        // V2001 drives 17, 17, 16, 17 and 17 percent from Monday to Friday
        int[] ids = {R.id.fragment_trends_monday, R.id.fragment_trends_tuesday, R.id.fragment_trends_wednesday,
                R.id.fragment_trends_thursday, R.id.fragment_trends_friday};
        // The shares are read at slot 11 of a 12-slot, month-based chart, matching the monthly
        // interval that was open on the trends screen.
        double[] shares = {17, 17, 16, 17, 17};
        for (int i = 0; i < ids.length; i++) {
            TrendFragment day = trend(days, ids[i]);
            // Each day fragment loads separately, so the wait runs per fragment and ends only when
            // it has values and has stopped calculating.
            TestSupport.waitUntil("the day charts", () -> day.chart.chartValues.length > 0 && !day.getIsRunning());
            assertEquals(12, day.chart.chartValues.length);
            assertEquals(shares[i], day.chart.chartValues[11].value, 0);
            // Slot 6 is empty just as in the monthly trends, because data covers only the last 5
            // months.
            assertEquals(-1, day.chart.chartValues[6].value, 0);
        }
    }

    @Test
    public void afterAVehicleSwitchTheTrendsAreThoseOfTheNewVehicle() {
        // Login for this user leads to vehicle selection first, and row 0 is picked there.
        GraphActivity graph = trends(pickVehicle(TestSupport.logIn("mario.rossi", "Guida2024"), 0));
        // V1001 scored 84 this week and 84 this month
        assertEquals(84, scores(graph, 51)[50], 0);
        filter(graph);
        assertEquals(84, scores(graph, 12)[11], 0);

        // The header's menu button opens the side menu, and the idle lets it open before the
        // vehicle name row is tapped.
        graph.findViewById(R.id.imageButtonHeaderMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        graph.getSlidingMenu().findViewById(R.id.textViewSideMenuVehicleName).performClick();
        // Tapping the vehicle name starts vehicle selection again, and row 1 is picked this time.
        graph = trends(pickVehicle(TestSupport.startNext(graph), 1));

        // V1002 scored 76 this week (74 the week before) and 76 this month (75 the month before)
        double[] weeks = scores(graph, 51);
        // These values must be the new vehicle's, so nothing from the first vehicle's trends may
        // be shown.
        assertEquals(76, weeks[50], 0);
        assertEquals(74, weeks[49], 0);
        // the score line beside the current week is this week's
        TextView score = trend(graph, R.id.fragment_trends_overall).getView().findViewById(R.id.textViewTrendsAvgValue);
        // The score text is checked as well as the chart, because it is filled separately from the
        // chart values.
        assertEquals(string(R.string.TRENDS_SCORING) + ": 76", score.getText().toString());
        filter(graph);
        double[] months = scores(graph, 12);
        assertEquals(76, months[11], 0);
        assertEquals(75, months[10], 0);
    }

    /** Picks the vehicle in the list of SelectVehicleActivity and goes on with Next; returns the dashboard. */
    private static Activity pickVehicle(Activity select, int row) {
        // The shadow selects the row by position, and the header's right option then acts as Next.
        shadowOf((ListView) select.findViewById(R.id.listViewSelectVehicle)).performItemClick(row);
        select.findViewById(R.id.textViewHeaderRightOption).performClick();
        return TestSupport.startNext(select);
    }

    /** Opens the side menu and its MY_TRENDS row, as a user would. */
    private static GraphActivity trends(Activity screen) {
        screen.findViewById(R.id.imageButtonHeaderMenu).performClick();
        // The idle lets the menu finish opening before its rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The whole decor view, menu included, is searched for the exact label. If no view
        // matches, performClick is called on null and throws NullPointerException.
        withText(screen.getWindow().getDecorView(), string(R.string.MENU_ITEM_MY_TRENDS)).performClick();
        return (GraphActivity) TestSupport.startNext(screen);
    }

    private static void filter(GraphActivity graph) {
        graph.findViewById(R.id.textViewHeaderRightOption).performClick();
    }

    /** Waits until the charts have the slots asked and are drawn; returns the overall score chart's values. */
    private static double[] scores(GraphActivity graph, int slots) {
        TrendFragment overall = trend(graph, R.id.fragment_trends_overall);
        // Both the overall and the total-driven fragments must be idle, because they calculate
        // independently and the tests read both.
        TestSupport.waitUntil("the charts", () -> overall.chart.chartValues.length == slots
                && !overall.getIsRunning() && !trend(graph, R.id.fragment_trends_total_driven).getIsRunning());
        // One more second of looper time lets animations and late posts finish before the values
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        double[] values = new double[slots];
        for (int i = 0; i < slots; i++) {
            values[i] = overall.chart.chartValues[i].value;
        }
        return values;
    }

    /** How far the chart's lines have grown, 1 at their full height. */
    private static float drawn(TrendFragment trend) {
        try {
            // animPercent is private to TrendChartLines, so it is read by reflection under that
            // exact field name.
            java.lang.reflect.Field percent = TrendChartLines.class.getDeclaredField("animPercent");
            percent.setAccessible(true);
            // chart.bars is the TrendChartLines instance whose field is read.
            return percent.getFloat(trend.chart.bars);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static TrendFragment trend(Activity screen, int id) {
        // The fragments live in the framework FragmentManager, so a support fragment manager would
        // not find them.
        return (TrendFragment) screen.getFragmentManager().findFragmentById(id);
    }

    private static String subtitle(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textViewHeaderSubtitle)).getText().toString();
    }

    private static View withText(View view, String text) {
        // contentEquals accepts any CharSequence, so styled or spanned TextView text still matches
        // the plain label.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first and the first match in child order wins. Hidden views are
        // searched too, unlike in screenText.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
