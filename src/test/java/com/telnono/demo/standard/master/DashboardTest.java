/*
 * Robolectric tests of the dashboard opened after login: its behaviour page (a bar per driving
 * event) and usage page, the Filter that shows a date picker and then a weekly/monthly/overall
 * selector, the screens that bars open, and the side menu. The helpers share state through the
 * CachedConstants singleton: choose and several tests clear the cached drill-down statistics so
 * that loaded() can only return once a fresh response arrives, and loaded() then waits real time
 * because the bars animate on wall-clock timers that idling the main looper does not advance.
 * Expected text is built by row, km and share in the layout's line format and compared with the
 * whole text of a bar container. Expected scores follow events per 100 km times (100 − score) /
 * 20, e.g. speeding 1.1 × (100 − 90) / 20 = 0.55.
 */
package com.telnono.demo.standard.master;

import static com.telnono.demo.standard.master.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.Gson;

import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.DrillDownDetailsActivity;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.InfoPageActivity;
import com.telnono.demo.standard.master.ui.MyTripsMaster;
import com.telnono.demo.standard.master.ui.custom.SelectorWidget;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.DrivingTrendFragment;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;
import com.telnono.demo.standard.master.ui.fragments.UsageFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuAdapter;

import java.util.Locale;

/**
 * The dashboard, its Filter and date picker, the behaviour trend and the usage breakdown, with the
 * stand-in's data for laura.bianchi: this week 48 km at score 90, last week 110 km at 88, this
 * month 150 km, overall 1915 km; events per 100 km (acceleration 0.9, braking 1.3, cornering 0.7,
 * speeding 1.1, lane change 0.5) times (100 - score) / 20; days 17,17,16,17,17,9,7 %; roads
 * 60,25,10,5 %; night 8 %.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Italian month names, matching the subtitle and usage texts that the screen renders.
     */
    private static final Locale IT = new Locale("it");

    @Test
    public void theDashboardShowsThisWeeksBehaviourAndUsage() {
        Activity dashboard = dashboard();
        TestSupport.assertHeaderReadable(dashboard);

        assertEquals(week(0), subtitle(dashboard));
        // With a full plate stored, the rating field on the behaviour page shows the plate.
        assertEquals("EK 789 LM", text(page(dashboard, DrivingTrendFragment.class), R.id.textViewFragmentDashboardDriverRatingValue));
        // a row per behaviour: its name, the value rounded, the scoring line with the value
        assertEquals(row(R.string.TRIP_EVENT_SPEEDING, "1", "0.55") + row(R.string.TRIP_EVENT_BRAKING, "1", "0.65")
                + row(R.string.TRIP_EVENT_ACCELERATION, "0", "0.45") + row(R.string.TRIP_EVENT_CORNERING, "0", "0.35")
                + row(R.string.TRIP_EVENT_CHANGES, "0", "0.25"), TestSupport.screenText(bars(dashboard, DrivingTrendFragment.class)));
        // This week's usage: 48 km with the weekly subtitle.
        assertUsage(dashboard, "48", "Chilometri della settimana");
        // Usage always has four bars: weekdays, day and night, road types and driving time.
        assertEquals(4, bars(dashboard, UsageFragment.class).getChildCount());
    }

    @Test
    public void theFilterPicksWeeklyMonthlyOrOverallAndReloadsBothPages() {
        Activity dashboard = dashboard();
        // The first Filter tap shows the date picker; the second switches to the period selector.
        filter(dashboard);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.datePickerDrillDown).getVisibility());
        filter(dashboard);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.selectorWidget).getVisibility());
        assertEquals(string(R.string.FILTER_WEEKLY), subtitle(dashboard));

        choose(dashboard, 1);
        // A monthly subtitle is the month label, then the month and year in Italian, taken in UTC.
        assertEquals(string(R.string.TIME_MONTH) + ": " + DateTime.now(DateTimeZone.UTC).toString("MMMM yyyy", IT), subtitle(dashboard));
        assertUsage(dashboard, "150", "Chilometri del mese");
        assertEquals(5, bars(dashboard, DrivingTrendFragment.class).getChildCount());

        filter(dashboard);
        filter(dashboard);
        choose(dashboard, 2);
        // from the voucher's start, 300 days ago, to today; the start's year only when it differs
        DateTime now = DateTime.now(DateTimeZone.UTC), start = now.minusDays(300);
        assertEquals(string(R.string.OVERALL) + ": " + start.toString(start.getYear() == now.getYear() ? "dd MMM" : "dd MMM yyyy", IT)
                + " - " + now.toString("dd MMM yyyy", IT), subtitle(dashboard));
        assertUsage(dashboard, "1915", "Chilometri totali");
        assertEquals(0, bars(dashboard, DrivingTrendFragment.class).getChildCount());

        filter(dashboard);
        // overall has no dates to pick: the Filter opens the selector alone
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.selectorWidget).getVisibility());
        // The date picker stays hidden because overall has no range to pick.
        assertEquals(View.GONE, dashboard.findViewById(R.id.datePickerDrillDown).getVisibility());
        choose(dashboard, 0);
        // Picking weekly again restores this week's subtitle and 48 km.
        assertEquals(week(0), subtitle(dashboard));
        assertUsage(dashboard, "48", "Chilometri della settimana");
    }

    @Test
    public void withNoPeriodCheckedATapOnOneStillPicksIt() {
        Activity dashboard = dashboard();
        filter(dashboard);
        filter(dashboard);
        int green = dashboard.getResources().getColor(R.color.colorBaseGreen);
        // -1: none of the items checked
        ((SelectorWidget) dashboard.findViewById(R.id.selectorWidget)).setItems(dashboard, -1, green, green, -1, -1,
                string(R.string.FILTER_WEEKLY), string(R.string.FILTER_MONTHLY), string(R.string.OVERALL));

        choose(dashboard, 1);
        // The monthly tap must still load the monthly statistics (150 km).
        assertUsage(dashboard, "150", "Chilometri del mese");
    }

    @Test
    public void overallPickedWhileTheMonthsBarsStillStartShowsNoBars() {
        Activity dashboard = dashboard();
        filter(dashboard);
        filter(dashboard);
        // Clearing the cache lets the wait below notice the monthly response.
        CachedConstants.getInstance().setDrilldownStatisticsResponse(null);
        ((ViewGroup) dashboard.findViewById(R.id.selectorWidget)).getChildAt(1).performClick();
        TestSupport.waitUntil("the months", () -> CachedConstants.getInstance().getDrilldownStatisticsResponse() != null);

        // the months' bars start one after another over 1.5 seconds; overall comes before the last
        filter(dashboard);
        filter(dashboard);
        choose(dashboard, 2);
        // Bars whose timers fire after overall was picked must not show up on the overall page.
        assertEquals(0, bars(dashboard, DrivingTrendFragment.class).getChildCount());
        assertUsage(dashboard, "1915", "Chilometri totali");
    }

    @Test
    public void withNoStoredVehicleMatchingTheChosenOneTheFilterStillPicksAnInterval() {
        Activity login = TestSupport.signIn("laura.bianchi", "Strada2024");
        // Stored after sign-in and before the dashboard starts, so no stored vehicle matches this
        // voucher id.
        Preferences.setVoucherId("V9999");
        Activity dashboard = TestSupport.startNext(login);
        idle(500);

        filter(dashboard);
        filter(dashboard);
        ((ViewGroup) dashboard.findViewById(R.id.selectorWidget)).getChildAt(1).performClick();
        // Even without a matching vehicle, the monthly tap must close the selector without adding
        // behaviour bars.
        idle(1000);
        assertEquals(View.GONE, dashboard.findViewById(R.id.selectorWidget).getVisibility());
        assertEquals(0, bars(dashboard, DrivingTrendFragment.class).getChildCount());
    }

    @Test
    public void aShortPlateIsShownAsItIs() {
        Activity login = TestSupport.signIn("laura.bianchi", "Strada2024");
        Vouchers vouchers = Preferences.getVouchersResponse();
        vouchers.vouchers[0].vehiclePlate = "EK789";
        // The edited voucher list is written back before the dashboard starts, so the screen reads
        // the short plate.
        Preferences.setVouchersResponse(new Gson().toJson(vouchers));
        Activity dashboard = TestSupport.startNext(login);
        loaded();

        assertEquals("EK789", text(page(dashboard, DrivingTrendFragment.class), R.id.textViewFragmentDashboardDriverRatingValue));
        assertEquals(5, bars(dashboard, DrivingTrendFragment.class).getChildCount());
    }

    @Test
    public void aDashboardClosedWhileABehaviourTrendLoadsOpensNothing() {
        // Built through a controller, from the intent that sign-in recorded, so the test can drive
        // the screen's lifecycle to destroy.
        ActivityController<?> controller = Robolectric.buildActivity(DashboardDrillDownActivity.class,
                shadowOf(TestSupport.signIn("laura.bianchi", "Strada2024")).getNextStartedActivity()).setup();
        Activity dashboard = (Activity) controller.get();
        loaded();
        // Tapping a bar starts loading the weekly trends; the screen is destroyed before they
        // arrive.
        bars(dashboard, DrivingTrendFragment.class).getChildAt(0).performClick();
        controller.pause().stop().destroy();

        TestSupport.waitUntil("the weekly trends", () -> CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse() != null);
        // Once the trends have been cached, a destroyed screen must not start the details screen.
        assertNull(TestSupport.nextScreen(dashboard));
    }

    @Test
    public void aPastWeekPickedShowsItsDatesAndItsOwnValues() {
        Activity dashboard = dashboard();
        filter(dashboard);

        // Cleared so that loaded() waits for the past week's statistics and not the cached current
        // ones.
        CachedConstants.getInstance().setDrilldownStatisticsResponse(null);
        // Cells are labelled with the week number ("ww" is the week of the week-based year), here
        // the one a week back.
        tapCell(dashboard.findViewById(R.id.datePickerDrillDown), DateTime.now(DateTimeZone.UTC).minusWeeks(1).toString("ww"));
        loaded();

        assertEquals(week(1), subtitle(dashboard));
        assertUsage(dashboard, "110", "Chilometri della settimana");
        // At score 88 the factor is (100 − 88) / 20 = 0.6: speeding 1.1 × 0.6 = 0.66, braking
        // 0.78, acceleration 0.54, which rounds to 1, unlike this week's 0.45.
        assertEquals(row(R.string.TRIP_EVENT_SPEEDING, "1", "0.66") + row(R.string.TRIP_EVENT_BRAKING, "1", "0.78")
                + row(R.string.TRIP_EVENT_ACCELERATION, "1", "0.54") + row(R.string.TRIP_EVENT_CORNERING, "0", "0.42")
                + row(R.string.TRIP_EVENT_CHANGES, "0", "0.3"), TestSupport.screenText(bars(dashboard, DrivingTrendFragment.class)));
    }

    @Test
    public void theInfoButtonOpensTheInfoPage() {
        Activity dashboard = dashboard();
        page(dashboard, DrivingTrendFragment.class).findViewById(R.id.infoButton).performClick();
        assertEquals(InfoPageActivity.class.getName(), TestSupport.nextScreen(dashboard).getComponent().getClassName());
    }

    @Test
    public void withoutConnectionThePagesStayEmptyAndTheNoConnectionDialogShows() {
        Activity login = TestSupport.signIn("laura.bianchi", "Strada2024");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection before the dashboard starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity dashboard = TestSupport.startNext(login);
        idle(500);

        // The no-connection message must show, and neither page gets any bars.
        assertTrue(TestSupport.screenText(TestSupport.message().getWindow().getDecorView()).contains(string(R.string.ERROR_NO_CONN)));
        assertEquals(0, bars(dashboard, UsageFragment.class).getChildCount());
        assertEquals(0, bars(dashboard, DrivingTrendFragment.class).getChildCount());
    }

    @Test
    public void aBehaviourBarOpensItsTrendOverTheWeeks() {
        Activity dashboard = dashboard();
        bars(dashboard, DrivingTrendFragment.class).getChildAt(0).performClick();
        // The details screen only starts once the weekly trends request has answered.
        TestSupport.waitUntil("the weekly trends", () -> TestSupport.nextScreen(dashboard) != null);
        Activity details = TestSupport.startNext(dashboard);
        TrendFragment trend = (TrendFragment) details.getFragmentManager().findFragmentById(R.id.fragment_trend_details);
        // The chart fills asynchronously; the test waits until it has stopped running and has
        // values.
        TestSupport.waitUntil("the graph", () -> !trend.getIsRunning() && trend.chart.chartValues.length > 0);

        assertEquals(DrivingTrendDetailsActivity.class, details.getClass());
        TestSupport.assertHeaderReadable(details);
        assertEquals(week(0), subtitle(details));
        // The value 0.55 is shown rounded to 1.
        assertEquals("1", text(details.getWindow().getDecorView(), R.id.textViewDriverRatingDetailsValue));
        assertEquals(row(R.string.TRIP_EVENT_SPEEDING, "1", "0.55"), TestSupport.screenText(details.findViewById(R.id.layoutDrillDownContainer)));
        // 51 weeks up to this one; the stand-in has 7 (speeding 0.55 0.66 0.5 0.72 0.61 0.44 0.55,
        // newest first), drawn as a share of the highest, capped at 98; the average is 4.03 / 7
        double[] weeks = {0.55, 0.44, 0.61, 0.72, 0.5, 0.66, 0.55};
        assertEquals(51, trend.chart.chartValues.length);
        for (int i = 0; i < 51; i++) {
            // Weeks 0–43 have no data and hold -1. The rest are a share of the highest, 0.72: 0.55
            // gives 76.39, and 0.72 gives 100, capped to 98.
            assertEquals("week " + i, i < 44 ? -1 : Math.min(98, weeks[i - 44] * 100 / 0.72), trend.chart.chartValues[i].value, 0.01);
        }
        // The average 4.03 / 7 = 0.5757 is shown to two decimals as 0.58.
        assertEquals(string(R.string.TRENDS_SCORING) + ": 0.58", text(details.getWindow().getDecorView(), R.id.textViewTrendsAvgValue));

        // cached: another bar opens its screen at once, with no request
        bars(dashboard, DrivingTrendFragment.class).getChildAt(1).performClick();
        // The second bar is braking, and its type reaches the details screen as the enum's name in
        // the intent.
        assertEquals(DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.HARSH_BRAKING.name(),
                TestSupport.nextScreen(dashboard).getStringExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE));
    }

    @Test
    public void aUsageBarOpensTheKilometresPerWeekday() {
        Activity details = usageDetails(dashboard(), 0);

        assertEquals(DrillDownDetailsActivity.class, details.getClass());
        TestSupport.assertHeaderReadable(details);
        assertEquals("48", text(details.getWindow().getDecorView(), R.id.textViewDrillDownValue));
        // Each day is 48 km times its share, rounded: 17 % gives 8.16 → 8, 16 % gives 7.68 → 8, 9
        // % gives 4.32 → 4, 7 % gives 3.36 → 3.
        assertEquals(km(R.string.TIME_MONDAY, 8) + km(R.string.TIME_TUESDAY, 8) + km(R.string.TIME_WEDNESDAY, 8) + km(R.string.TIME_THURSDAY, 8)
                + km(R.string.TIME_FRIDAY, 8) + km(R.string.TIME_SATURDAY, 4) + km(R.string.TIME_SUNDAY, 3), breakdown(details));
    }

    @Test
    public void theOtherUsageBarsOpenDayAndNightRoadTypesAndDrivingTime() {
        Activity dashboard = dashboard();
        Activity dayNight = usageDetails(dashboard, 1);
        assertEquals("48", text(dayNight.getWindow().getDecorView(), R.id.textViewDrillDownValue));
        // Each day/night share is followed by its bare value on a further line, unlike the other
        // breakdowns.
        assertEquals(share(R.string.USAGE_DAYTIME, 92) + "92\n" + share(R.string.USAGE_NIGHTTIME, 8) + "8\n", breakdown(dayNight));

        // largest share first
        Activity roads = usageDetails(dashboard, 2);
        assertEquals("48", text(roads.getWindow().getDecorView(), R.id.textViewDrillDownValue));
        // Only these three road rows are expected in the breakdown.
        assertEquals(share(R.string.STATISTICS_ROADS_URBAN, 60) + share(R.string.STATISTICS_ROADS_EXTRA_URBAN, 25)
                + share(R.string.STATISTICS_ROADS_HIGHWAY, 10), breakdown(roads));

        // totalTime 4564.8 (48 km at 30/60/100/40 km/h) / 1000 * 100 over the week's 168 hours is
        // 2.7: cut to 2 in the title, rounded to 3 in the bar
        Activity time = usageDetails(dashboard, 3);
        assertEquals("2", text(time.getWindow().getDecorView(), R.id.textViewDrillDownValue));
        // Driving and stop time add up to 100 %.
        assertEquals(share(R.string.DRIVING_TIME, 3) + share(R.string.STOP_TIME, 97), breakdown(time));
    }

    @Test
    public void theWorkingAndWeekendDaysScreensShowTheKilometresOfEachDay() {
        Activity dashboard = dashboard();
        filter(dashboard);
        filter(dashboard);
        choose(dashboard, 1);

        // this month: 150 km, 84 % (126 km) on working days, 17,17,16,17,17,9,7 % a day
        Activity working = daysDetails(dashboard, DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS);
        assertEquals("84%", text(working.getWindow().getDecorView(), R.id.textViewDrillDownValue));
        // 150 km × 84 % = 126 km. Days are rounded half up: 17 % gives 25.5 → 26, and 16 % gives
        // 24.
        assertEquals(string(R.string.WORKING_DAYS_KM) + "\n126 Km\n" + km(R.string.TIME_MONDAY, 26) + km(R.string.TIME_TUESDAY, 26)
                + km(R.string.TIME_WEDNESDAY, 24) + km(R.string.TIME_THURSDAY, 26) + km(R.string.TIME_FRIDAY, 26), breakdown(working));
        ViewGroup rows = working.findViewById(R.id.layoutDrillDownBarsContainer);
        // The working-days summary row is filled to its 84 % share; Monday's row is filled to 17
        // %.
        assertEquals(84, fill(rows.getChildAt(0)));
        assertEquals(17, fill(rows.getChildAt(1)));

        Activity weekend = daysDetails(dashboard, DrillDownItem.DD_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS);
        assertEquals(string(R.string.WEEKEND_DAYS_KM), text(weekend.getWindow().getDecorView(), R.id.textViewHeaderTitle));
        // Weekend days: 9 % of 150 is 13.5 → 14 and 7 % is 10.5 → 11.
        assertEquals(km(R.string.TIME_SATURDAY, 14) + km(R.string.TIME_SUNDAY, 11), breakdown(weekend));
    }

    @Test
    public void theSideMenuShowsTheDriverAndVehicleAndOpensTheRowTapped() {
        Activity dashboard = dashboard();
        dashboard.findViewById(R.id.imageButtonHeaderMenu).performClick();
        idle(100);
        RecyclerView menu = dashboard.findViewById(R.id.side_menu_recycler_view);
        assertTrue(menu.isShown());
        assertEquals("Laura Bianchi", text(menu, R.id.textViewSideMenuUsername));
        assertEquals("Volkswagen Golf", text(menu, R.id.textViewSideMenuVehicleName));

        // The third row, index 2, must become the checked row, close the menu and start the trips
        // screen.
        menu.getChildAt(2).findViewById(R.id.layoutSideMenu).performClick();
        idle(100);
        assertEquals(2, ((SideMenuAdapter) menu.getAdapter()).getItemCheckedPosition());
        assertFalse(menu.isShown());
        assertEquals(MyTripsMaster.class.getName(), TestSupport.nextScreen(dashboard).getComponent().getClassName());
    }

    private static Activity dashboard() {
        Activity dashboard = TestSupport.logIn("laura.bianchi", "Strada2024");
        loaded();
        return dashboard;
    }

    /** Waits for the statistics, then for the bars' animations, which start on wall-clock timers. */
    private static void loaded() {
        // The cached statistics are set once the response arrives; callers clear them first so
        // that an older response cannot satisfy this wait.
        TestSupport.waitUntil("the statistics", () -> CachedConstants.getInstance().getDrilldownStatisticsResponse() != null);
        long answered = System.currentTimeMillis();
        // 1600 ms of real time is just past the bars' 1.5 s stagger; idling the main looper alone
        // would not start them.
        TestSupport.waitUntil("the bars", () -> System.currentTimeMillis() > answered + 1600);
    }

    private static void idle(int ms) {
        // Advances the main looper's clock by ms and runs every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static void filter(Activity dashboard) {
        dashboard.findViewById(R.id.textViewHeaderRightOption).performClick();
        // Gives the header panel's show or switch a full second before the next step.
        idle(1000);
    }

    /** Taps the selector's item (0 weekly, 1 monthly, 2 overall) and waits for the new statistics. */
    private static void choose(Activity dashboard, int item) {
        // Clearing first makes loaded() wait for the response to this tap.
        CachedConstants.getInstance().setDrilldownStatisticsResponse(null);
        ((ViewGroup) dashboard.findViewById(R.id.selectorWidget)).getChildAt(item).performClick();
        loaded();
    }

    /** Taps the date picker's enabled cell with the label. */
    private static void tapCell(View view, String label) {
        // A Boolean TRUE tag marks an enabled cell; the walk is depth-first and clicks every
        // match, so disabled cells with the same label are skipped.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString()) && Boolean.TRUE.equals(view.getTag())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapCell(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    private static Activity usageDetails(Activity dashboard, int bar) {
        bars(dashboard, UsageFragment.class).getChildAt(bar).performClick();
        // The bar's click records a start intent; the helper starts that screen and then lets its
        // first layout run.
        Activity details = TestSupport.startNext(dashboard);
        idle(100);
        return details;
    }

    /** Opens the details of the working or weekend days for the statistics shown, as a usage bar opens its own. */
    private static Activity daysDetails(Activity dashboard, DrillDownItem.DD_ITEM_TYPE type) {
        // Started directly with the type and an empty "sdata" extra, because no bar on the
        // dashboard opens these two types.
        Activity details = TestSupport.start(new Intent(dashboard, DrillDownDetailsActivity.class)
                .putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_DETAILS_TYPE, type).putExtra("sdata", ""));
        idle(100);
        return details;
    }

    /** The filled share of the row's bar. */
    private static int fill(View row) {
        try {
            // The bar keeps its segments in a private field, so it is read by reflection; element
            // 0 is the filled segment and its int "portion" is the share.
            java.lang.reflect.Field portions = HorizontalSegmentProgressBar.class.getDeclaredField("portions");
            portions.setAccessible(true);
            Object filled = ((Object[]) portions.get(row.findViewById(R.id.horizontalSegmentProgressBarDD)))[0];
            java.lang.reflect.Field portion = filled.getClass().getDeclaredField("portion");
            portion.setAccessible(true);
            return portion.getInt(filled);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of passing silently.
            throw new IllegalStateException(e);
        }
    }

    /** The subtitle of the week `back` weeks ago: "Week ww: from - to", "to" being Today for this week. */
    private static String week(int back) {
        // The Monday that starts the ISO week, back weeks ago, at midnight UTC.
        DateTime monday = DateTime.now(DateTimeZone.UTC).minusWeeks(back).dayOfWeek().withMinimumValue().withTimeAtStartOfDay();
        // If that Monday is today in the default zone, the range is only the Today label;
        // otherwise it is "dd.MM.yy - " followed by Today for this week or by Sunday's date for
        // past weeks.
        String range = monday.toLocalDate().equals(DateTime.now().toLocalDate()) ? string(R.string.TODAY)
                : monday.toString("dd.MM.yy") + " - " + (back == 0 ? string(R.string.TODAY) : monday.plusDays(6).toString("dd.MM.yy"));
        return string(R.string.TIME_WEEK) + " " + monday.toString("ww") + ": " + range;
    }

    private static String row(int name, String value, String scoring) {
        // One behaviour row as its text reads: name, the rounded value followed by a space, then
        // the scoring label and the score, each on its own line.
        return string(name) + "\n" + value + " \n" + string(R.string.TRENDS_SCORING) + " " + scoring + "\n";
    }

    private static String km(int name, int km) {
        // One weekday row: the day's name, then the whole kilometres followed by "km".
        return string(name) + "\n" + km + " km\n";
    }

    private static String share(int name, int percent) {
        // One share row: the item's name, then the percentage followed by " %".
        return string(name) + "\n" + percent + " %\n";
    }

    private static void assertUsage(Activity dashboard, String km, String subtitle) {
        // Checks the usage page's total and its subtitle, whose wording changes with the chosen
        // period.
        assertEquals(km, text(page(dashboard, UsageFragment.class), R.id.textViewDrillDownValue));
        assertEquals(subtitle, text(page(dashboard, UsageFragment.class), R.id.textViewDrillDownSubtitle));
    }

    private static String breakdown(Activity details) {
        return TestSupport.screenText(details.findViewById(R.id.layoutDrillDownBarsContainer));
    }

    private static ViewGroup bars(Activity dashboard, Class<? extends Fragment> type) {
        return page(dashboard, type).findViewById(R.id.layoutDrillDownContainer);
    }

    private static View page(Activity dashboard, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type; a test fails with an
        // AssertionError when the dashboard has none.
        for (Fragment fragment : dashboard.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String subtitle(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.textViewHeaderSubtitle);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
