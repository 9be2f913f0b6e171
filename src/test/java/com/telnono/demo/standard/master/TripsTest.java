/*
 * Tests the trips screens against RestServer's fixed trips, with Geocoder replaced by the
 * HostGeocoder shadow. openFromMenu logs in, lays out the side menu's RecyclerView by hand and
 * taps a row, and openTrips then waits for the first trip to load. tapDay moves the weekly date
 * picker to a given week and taps one day cell. openTrip builds TripMapsActivity directly from an
 * intent with its extras, and map reads the GoogleMap through a callback. The adapter tests build
 * rows straight from Trip and Event objects, without the server.
 */
package com.telnono.demo.standard.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telnono.demo.standard.master.rest.data.response.trips.Event;
import com.telnono.demo.standard.master.rest.data.response.trips.Trip;
import com.telnono.demo.standard.master.ui.TripMapsActivity;
import com.telnono.demo.standard.master.ui.adapters.AdapterTripEvents;
import com.telnono.demo.standard.master.ui.adapters.AdapterTrips;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** My trips (filter, date picker, no trips), a trip on the map, and the rules of its card and event rows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TripsTest.HostGeocoder.class)
public class TripsTest {

    /** The host's Geocoder: every Geocoder answers with these streets; with none it throws; with noMatch it gives null. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * When this is null, getFromLocation throws IOException. When it is a list, that list is
         * the answer for every coordinate.
         */
        static List<Address> streets;
        /**
         * This flag is checked before streets, so it overrides whatever list is set.
         */
        static boolean noMatch;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
            if (noMatch) return null;
            if (streets == null) throw new IOException("no geocoder");
            return streets;
        }
    }

    /**
     * This is in UTC, the same zone millis uses to build trip times, so day arithmetic and
     * timestamps agree.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);
    /** Laura's trips in the stand-in: T2001 today (its route below), T2002 two days ago, T2003 fifteen days ago. */
    private static final int[] TRIP_DAYS = {0, -2, -15};
    /**
     * These are T2001's route points. The markers sit on the first and last points, at indices 0
     * and 3.
     */
    private static final LatLng[] ROUTE_T2001 = {new LatLng(41.9028, 12.4964), new LatLng(41.899, 12.48),
            new LatLng(41.8935, 12.47), new LatLng(41.887, 12.465)};

    /** Logs Laura in and taps the side menu's row; returns the screen it opens. */
    static Activity openFromMenu(SideMenuViewModelImp row) {
        // The dashboard is a SlidingActivity, so its menu can be opened directly without a swipe.
        SlidingActivity dashboard = (SlidingActivity) TestSupport.logIn("laura.bianchi", "Strada2024");
        dashboard.getSlidingMenu().showMenu();
        RecyclerView menu = dashboard.findViewById(R.id.side_menu_recycler_view);
        // Measuring with zero specs (UNSPECIFIED) and laying out at 800 x 2000 makes the
        // RecyclerView create view holders for its rows.
        menu.measure(0, 0);
        menu.layout(0, 0, 800, 2000);
        // Each row sits one position after its enum ordinal, so ordinal 0 is tapped at adapter
        // position 1.
        menu.findViewHolderForAdapterPosition(row.ordinal() + 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.startNext(dashboard);
    }

    private static Activity openTrips() {
        Activity trips = openFromMenu(SideMenuViewModelImp.MY_TRIPS);
        // The first view lists only today's trip, so a count of 1 means it has loaded.
        waitForTrips(trips, 1);
        return trips;
    }

    private static void waitForTrips(Activity trips, int count) {
        ListView list = trips.findViewById(R.id.tripsList);
        // The adapter must already be set when the screen starts, and its count is compared again
        // on every round.
        TestSupport.waitUntil(count + " trips", () -> list.getAdapter().getCount() == count);
    }

    private static String text(Activity screen, int id) {
        return TestSupport.screenText(screen.findViewById(id)).trim();
    }

    private static String value(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int tripsSince(LocalDate first) {
        int count = 0;
        // Trips on or after first are counted. If TODAY is a Wednesday the week began two days
        // ago, so the trips at 0 and -2 count and the one at -15 does not, giving 2.
        for (int day : TRIP_DAYS) if (!TODAY.plusDays(day).isBefore(first)) count++;
        return count;
    }

    /** Swipes the date picker to the day's week (the last page holds today) and taps the day; the answer comes on idling. */
    private static void tapDay(Activity trips, LocalDate day) {
        ViewPager picker = trips.findViewById(R.id.datePickerMyTrips);
        // Pages count back from the last one, and the gap between the two weeks' Mondays divided
        // by 7 gives the number of weeks back. For 15 days before a Wednesday, the Mondays are 14
        // days apart, so the page is count - 1 - 2.
        int page = picker.getAdapter().getCount() - 1 - (int) (TODAY.with(DayOfWeek.MONDAY).toEpochDay() - day.with(DayOfWeek.MONDAY).toEpochDay()) / 7;
        // Passing false skips the scroll animation, and the idle that follows creates the page's
        // fragment.
        picker.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<item id>, and
        // the item id defaults to the position.
        View cells = trips.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.datePickerMyTrips + ":" + page).getView();
        // Cells are found by resource name at run time and numbered by weekday, with Monday 0
        // through Sunday 6.
        int cell = trips.getResources().getIdentifier("textViewColumnDateValue" + (day.getDayOfWeek().getValue() - 1), "id", trips.getPackageName());
        cells.findViewById(cell).performClick();
    }

    private static String date(LocalDate day, String pattern) {
        // The default locale is used, so month abbreviations follow the test run's locale.
        return day.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()));
    }

    private static TripMapsActivity openTrip(Activity from, String id, String distance, long start, long end) {
        // The extras carry the trip id, the distance in metres as text (400 shows as 1 km), and
        // the start and end times as epoch-millisecond strings.
        return (TripMapsActivity) TestSupport.start(new Intent(from, TripMapsActivity.class).putExtra("TRIP_ID", id)
                .putExtra("DISTANCE", distance).putExtra("TRIPFROMDATE", "" + start).putExtra("TRIPTODATE", "" + end));
    }

    private static GoogleMap map(TripMapsActivity trip) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) trip.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map is read right after getMapAsync returns, so the result is non-null only when the
        // callback has already run.
        return map[0];
    }

    private static long millis(LocalDate day, int hour, int minute) {
        // This returns the day's wall time read in UTC as epoch milliseconds, so 23:30 today is
        // 23:30 UTC.
        return day.atTime(hour, minute).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, for the header's layout
    public void filterSwitchesThePeriodAndThePickerTheDay() {
        Activity trips = openTrips();
        String today = text(trips, R.id.tripsList);
        // The daily view shows trip 01 from 06:15 to 06:45, covering 3 km.
        assertTrue(today, today.contains("Viaggio 01") && today.contains("06:15 - 06:45") && today.contains("3 km"));
        TextView filter = trips.findViewById(R.id.textViewHeaderRightOption);
        ViewGroup selector = trips.findViewById(R.id.selectorWidgetMyTrips);
        int[] labels = {R.string.FILTER_WEEKLY, R.string.FILTER_MONTHLY, R.string.FILTER_DAILY};
        // These are the expected counts in loop order: this week, this month and today's single
        // trip.
        int[] counts = {tripsSince(TODAY.with(DayOfWeek.MONDAY)), tripsSince(TODAY.withDayOfMonth(1)), 1};
        for (int i = 0; i < 3; i++) {
            filter.performClick();
            assertEquals(View.VISIBLE, selector.getVisibility());
            // (i + 1) % 3 taps children 1, 2 and then 0, which are weekly, monthly and daily,
            // matching the labels array.
            selector.getChildAt((i + 1) % 3).performClick();
            waitForTrips(trips, counts[i]);
            assertEquals(trips.getString(labels[i]), filter.getText().toString());
        }
        TestSupport.assertHeaderReadable(trips);

        tapDay(trips, TODAY.minusDays(15));
        // This is read before any idling, so the list must already be empty while the chosen day's
        // trips are loading.
        assertEquals("rows the list still counts", 0, ((ListView) trips.findViewById(R.id.tripsList)).getCount());
        waitForTrips(trips, 1);
        String rows = text(trips, R.id.tripsList);
        assertTrue(rows, rows.contains("10:00 - 11:20") && rows.contains("44 km"));
        // The interval label shows the single chosen day as dd MMM yyyy.
        assertEquals(date(TODAY.minusDays(15), "dd MMM yyyy"), text(trips, R.id.textViewHorizontalDPIntervalGeneral));
    }

    @Test
    public void aDayWithoutTripsSaysSo() {
        Activity trips = openTrips();
        // Yesterday appears nowhere in TRIP_DAYS, so the no-trips text is expected.
        tapDay(trips, TODAY.minusDays(1));
        TestSupport.waitUntil("the no-trips text", () -> trips.getString(R.string.ERROR_TRIPS_ANY_404).equals(text(trips, R.id.textViewTripsInfo)));
        assertEquals(0, ((ListView) trips.findViewById(R.id.tripsList)).getAdapter().getCount());
    }

    @Test
    public void aTripShowsItsRouteEventsAndCard() {
        // Every reverse lookup returns this one street, so both markers get it as their title.
        Address street = new Address(Locale.ITALY);
        street.setThoroughfare("Via dei Fori Imperiali");
        HostGeocoder.streets = Collections.singletonList(street);
        Activity trips = openTrips();
        ListView list = trips.findViewById(R.id.tripsList);
        // Row 0 is today's trip, T2001.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TripMapsActivity trip = (TripMapsActivity) TestSupport.startNext(trips);
        ListView events = trip.findViewById(R.id.tripsListContent);
        TestSupport.waitUntil("the trip's events", () -> events.getAdapter().getCount() == 1);

        GoogleMap map = map(trip);
        // The polyline holds all four route points in order.
        assertEquals(Arrays.asList(ROUTE_T2001), map.getPolylines().get(0).getPoints());
        assertEquals(2, map.getMarkers().size());
        int[] icons = {R.drawable.group_3_start, R.drawable.group_3};
        for (int i = 0; i < 2; i++) {
            Marker marker = map.getMarkers().get(i);
            // The index 3 * i picks point 0 for the start marker and point 3, the last, for the
            // end marker.
            assertEquals(ROUTE_T2001[3 * i], marker.getPosition());
            assertEquals(icons[i], marker.getIcon().getResourceId());
            assertEquals("Via dei Fori Imperiali", marker.getTitle());
        }
        // The single event is an acceleration of 320 mG at 07:30 that lasts 1 s.
        String row = text(trip, R.id.tripsListContent);
        assertTrue(row, row.contains(trip.getString(R.string.TRIP_EVENT_ACCELERATION)) && row.contains("320 mG")
                && row.contains("07:30") && row.contains("1 s"));
        // The card combines the trip number, the daily label, the distance and the start date with
        // its time.
        String card = TestSupport.screenText(trip.getWindow().getDecorView());
        assertTrue(card, card.contains(trip.getString(R.string.TRIPS_TRIP) + " 1") && card.contains(trip.getString(R.string.FILTER_DAILY))
                && card.contains("3 km") && card.contains(date(TODAY, "dd.MM.yy") + "/06:15") && card.contains("06:15 - 06:45"));
    }

    /** The card's km are rounded, at least 1; its span is printed in UTC, its date in the phone's zone. */
    @Test
    public void cardRoundsTheDistanceAndPrintsTheSpanInUtc() {
        TimeZone zone = TimeZone.getDefault();
        // Both the JDK and the Joda default zones are switched here, and both are restored in the
        // finally block.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Rome"));
        try {
            // The trip runs from 23:30 to 00:10 UTC, crossing midnight, and its 400 metres must
            // show as 1 km.
            TripMapsActivity trip = openTrip(openTrips(), "T2003", "400", millis(TODAY, 23, 30), millis(TODAY.plusDays(1), 0, 10));
            assertEquals("1 km", text(trip, R.id.textViewTripDistanceDetail));
            // The span stays in UTC even though the default zone is Rome.
            assertEquals("23:30 - 00:10", text(trip, R.id.textViewTripDurationDetail));
            // With Rome one hour ahead of UTC, the 23:30 start becomes 00:30 on the next day.
            assertEquals(date(TODAY.plusDays(1), "dd.MM.yy") + "/00:30", text(trip, R.id.textViewTripDateDetail));
        } finally {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
        }
    }

    /** Each type code has its label and value (after "= "); other codes show n/a; times get the 1 h default offset. */
    @Test
    public void eventTypesMapToRows() {
        Context app = RuntimeEnvironment.getApplication();
        // Each case lists the type code, the description, the expected label and the expected
        // value. For "speed = 96" only the text after "= " is kept, including its leading space,
        // while type 3 also gets " mG" appended.
        String[][] cases = {
                {"0", "speed = 96", app.getString(R.string.TRIP_EVENT_EXC), " 96"},
                {"1", "320 mG", app.getString(R.string.TRIP_EVENT_ACCELERATION), "320 mG"},
                {"2", "450 mG", app.getString(R.string.TRIP_EVENT_BRAKING), "450 mG"},
                {"3", "acc = 300", app.getString(R.string.TRIP_EVENT_NIGHT), " 300 mG"},
                {"4", "acc = 1", "n/a", ""},
                {"5", "acc = 380", app.getString(R.string.TRIP_EVENT_CORNERING_NORMAL), " 380 mG"},
                {"6", "acc = 420", app.getString(R.string.TRIP_EVENT_CHANGES), " 420 mG"}};
        for (String[] c : cases) {
            Event event = new Event();
            event.type = c[0];
            event.description = c[1];
            // 2500 ms must read as 2 s, so the half second is dropped.
            event.duration = "2500";
            // 13:05 UTC shows as 14:05 because of the one-hour default offset.
            event.date = "" + millis(TODAY, 13, 5);
            // With a null convertView and a null parent, the adapter inflates a fresh row for each
            // case.
            View row = new AdapterTripEvents(app, Collections.singletonList(event)).getView(0, null, null);
            // The four fields are joined with "|" so that a single failure message shows all of
            // them.
            assertEquals(c[2] + "|" + c[3] + "|2 s|14:05", value(row, R.id.textViewEventName) + "|" + value(row, R.id.textViewEventValue)
                    + "|" + value(row, R.id.textViewEventDuration) + "|" + value(row, R.id.textViewEventTime));
        }
    }

    /** Failed events give one EMPTY row and no route; a failing Geocoder a warning, and the end marker keeps "B"; none without a match. */
    @Test
    public void failedLoadsShowAnEmptyRowAndAStreetWarning() {
        Activity trips = openTrips();
        // T9999 is unknown to the server, so its events fail to load.
        TripMapsActivity unknown = openTrip(trips, "T9999", "0", 0, 0);
        ListView list = unknown.findViewById(R.id.tripsListContent);
        TestSupport.waitUntil("the failed events", () -> list.getAdapter().getCount() == 1);
        // The single row has the EMPTY view type rather than an event type.
        assertEquals(AdapterTripEvents.EVENTS_LIST_TYPE.EMPTY.ordinal(), list.getAdapter().getItemViewType(0));
        assertTrue(map(unknown).getPolylines().isEmpty());

        // From this point on, every Geocoder lookup throws.
        HostGeocoder.streets = null;
        TripMapsActivity trip = openTrip(trips, "T2003", "43711", 0, 0);
        TestSupport.waitUntil("the route", () -> !map(trip).getPolylines().isEmpty());
        // The warning is the latest dialog, already shown by the time the route is drawn.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(TestSupport.screenText(warning.getWindow().getDecorView()).contains("It isn't possible load information on the streets"));
        assertEquals("B", map(trip).getMarkers().get(1).getTitle());

        // The flag is reset in the finally block so that it does not outlast this test.
        HostGeocoder.noMatch = true;
        try {
            TripMapsActivity nowhere = openTrip(trips, "T2003", "43711", 0, 0);
            TestSupport.waitUntil("the route without streets", () -> !map(nowhere).getPolylines().isEmpty());
            // A null answer leaves the start marker without a title.
            assertNull(map(nowhere).getMarkers().get(0).getTitle());
        } finally {
            HostGeocoder.noMatch = false;
        }
    }

    /** A recycled row shows the connectors of its new place: none above the first row, none below the last. */
    @Test
    public void recycledTripRowsShowTheirConnectors() {
        Trip trip = new Trip();
        // The distance is 3000 metres, and the time zone of 3 600 000 ms is one hour.
        trip.totalDistance = "3000";
        trip.timeZone = "3600000";
        trip.fromDate = "" + millis(TODAY, 6, 15);
        trip.toDate = "" + millis(TODAY, 6, 45);
        trip.maxSpeed = "62";
        // The same Trip appears three times, so only the position can change the connectors.
        AdapterTrips adapter = new AdapterTrips(RuntimeEnvironment.getApplication(), Arrays.asList(trip, trip, trip));
        View row = adapter.getView(0, null, null);
        // On the first row the upper line is hidden, while the lower line and the divider are
        // shown.
        assertEquals(" ||", connectors(row));
        // When row 0's view is reused for the last position, the upper line returns and the lower
        // line and divider are hidden.
        assertEquals("|  ", connectors(adapter.getView(2, row, null)));
        // When the same view is reused again for the middle row, all three parts must be shown, so
        // every flag has to be reset on reuse.
        assertEquals("|||", connectors(adapter.getView(1, row, null)));
    }

    /** Upper connector, lower connector and divider of a trip row: "|" shown, " " not. */
    private static String connectors(View row) {
        String shown = "";
        // The order of the ids fixes the character positions: upper, lower, then divider.
        for (int id : new int[] {R.id.viewTripUpperLine, R.id.viewTripLowerLine, R.id.viewTripDivider})
            shown += row.findViewById(id).getVisibility() == View.VISIBLE ? "|" : " ";
        return shown;
    }
}
