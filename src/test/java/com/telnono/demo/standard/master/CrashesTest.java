/*
 * Robolectric tests of the crashes screen: the loaded list of one crash, the map that an item tap
 * opens and the header button that first closes the map and then opens the side menu. Adapter rows
 * are also built directly to check how the G value, the local date and the damage label are
 * derived. Each test runs with the default time zone set to Asia/Tokyo, for both java.util and
 * Joda, and restored afterwards, so expected times are the UTC epoch values shifted by nine hours.
 * One test changes the stored voucher id in Preferences to force a failed load and then a good
 * one, and watches the empty-list label.
 */
package com.telnono.demo.standard.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.crashes.Crash;
import com.telnono.demo.standard.master.ui.CrashesActivity;
import com.telnono.demo.standard.master.ui.adapters.AdapterCrashes;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** My crashes: the list, a crash on the map and the header button that closes it; the rules of a row. */
@RunWith(RobolectricTestRunner.class)
public class CrashesTest {

    /**
     * Taken in UTC once, when the class loads; crash timestamps are built from it in UTC, and
     * expected dates are shifted from it by whole days.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);
    private final TimeZone zone = TimeZone.getDefault();

    /** The phone is in Tokyo (UTC+9, no daylight saving time). */
    @Before
    public void inTokyo() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Joda keeps its own default zone, so both defaults are set so that code on either API
        // sees UTC+9.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"));
    }

    @After
    public void backHome() {
        TimeZone.setDefault(zone);
        // Restores both defaults from the saved zone so later tests do not run in UTC+9.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    private static CrashesActivity openCrashes() {
        CrashesActivity crashes = (CrashesActivity) TripsTest.openFromMenu(SideMenuViewModelImp.MY_CRASHES);
        ListView list = crashes.findViewById(R.id.crashesList);
        // The list fills asynchronously; one adapter item marks the end of the load.
        TestSupport.waitUntil("the crashes", () -> list.getAdapter().getCount() == 1);
        return crashes;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String date(LocalDate day, String time) {
        // Uses the default locale's month abbreviation, as the row does, then the local time, e.g.
        // "05 Mar 2024 03:12" in an English locale.
        return day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault())) + " " + time;
    }

    @Test
    public void crashesAreListedAndOneShowsOnTheMapThatTheHeaderButtonCloses() {
        CrashesActivity crashes = openCrashes();
        TestSupport.assertHeaderReadable(crashes);
        ListView list = crashes.findViewById(R.id.crashesList);
        View row = list.getChildAt(0);
        assertEquals(crashes.getString(R.string.CRASHES_COL_TITLE) + " 01", text(row, R.id.textViewCrashName));
        // Formatted in the default locale, so the decimal separator matches the row's own
        // formatting.
        assertEquals(String.format("%.2f G", 2.21), text(row, R.id.textViewCrashIntensity));
        assertEquals(date(TODAY.minusDays(1), "03:12"), text(row, R.id.textViewCrashDate));
        assertEquals(crashes.getString(R.string.DAMAGE_VERY_COMPLEX), text(row, R.id.textViewCrashDamage));
        // The header variant that has a damage column is the one shown, and the plain header is
        // hidden.
        assertEquals(View.VISIBLE, crashes.findViewById(R.id.crashHeaderWithDamage).getVisibility());
        assertEquals(View.GONE, crashes.findViewById(R.id.crashHeader).getVisibility());

        // Clicking the first item must show the map container with one marker at the crash's
        // position.
        list.performItemClick(row, 0, 0);
        View mapContainer = crashes.findViewById(R.id.frameLayoutCrashesMapContainer);
        assertEquals(View.VISIBLE, mapContainer.getVisibility());
        GoogleMap map = ((MapFragment) crashes.getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(41.81, 12.3), map.getMarkers().get(0).getPosition());
        ImageButton header = crashes.findViewById(R.id.imageButtonHeaderMenu);
        // While the map is open the header button shows the back icon.
        assertEquals(R.drawable.icon_back_white, shadowOf(header.getDrawable()).getCreatedFromResId());

        // First tap closes the map and restores the menu icon; the second tap opens the sliding
        // menu.
        header.performClick();
        assertEquals(View.GONE, mapContainer.getVisibility());
        assertEquals(R.drawable.icon_menu, shadowOf(header.getDrawable()).getCreatedFromResId());
        header.performClick();
        assertTrue(((SlidingActivity) crashes).getSlidingMenu().isMenuShowing());
    }

    /** The G value is milli-G over 1000 with two decimals; the date is in the phone's time zone; damage only with the service. */
    @Test
    public void rowsGiveTheGValueTheDateAndTheDamage() {
        Context crashes = RuntimeEnvironment.getApplication();
        List<Crash> list = new ArrayList<>();
        // 980 milli-G / 1000 = 0.98 G; 23:30 UTC today is 08:30 tomorrow in UTC+9.
        list.add(crash("980", "1", 23, 30));
        // 1500 / 1000 = 1.5 G shown as 1.50; 10:00 UTC is 19:00 the same day in UTC+9.
        list.add(crash("1500", "x", 10, 0));
        // With the damage flag on, complexity "1" gives the complex-damage label.
        View row = new AdapterCrashes(crashes, list, true).getView(0, null, null);
        assertEquals(String.format("%.2f G", 0.98), text(row, R.id.textViewCrashIntensity));
        assertEquals(date(TODAY.plusDays(1), "08:30"), text(row, R.id.textViewCrashDate));
        assertEquals(crashes.getString(R.string.DAMAGE_COMPLEX), text(row, R.id.textViewCrashDamage));

        // With the flag off and complexity "x", the row must show the simple-damage label.
        row = new AdapterCrashes(crashes, list, false).getView(1, null, null);
        assertEquals(String.format("%.2f G", 1.5), text(row, R.id.textViewCrashIntensity));
        assertEquals(date(TODAY, "19:00"), text(row, R.id.textViewCrashDate));
        assertEquals(crashes.getString(R.string.DAMAGE_SIMPLE), text(row, R.id.textViewCrashDamage));
    }

    /** A failed load empties the list and shows the no-crashes label; the next load that brings crashes hides it. */
    @Test
    public void theNoCrashesLabelShowsOnlyWithoutCrashes() {
        CrashesActivity crashes = openCrashes();
        ListView list = crashes.findViewById(R.id.crashesList);
        View label = crashes.findViewById(R.id.textViewCrashesInfo);
        // The label counts as hidden when it is fully transparent or scaled to zero.
        assertFalse(label.getAlpha() > 0 && label.getScaleX() > 0);

        Preferences.setVoucherId("V1001"); // not Laura's: the server answers 404
        // Triggers a reload with the voucher id now stored.
        crashes.networkAvailable();
        // After the failed load, the list must be empty and the label fully opaque at full scale.
        TestSupport.waitUntil("the failed load", () -> list.getAdapter().getCount() == 0 && label.getAlpha() == 1f);
        assertEquals(1f, label.getScaleX(), 0f);

        Preferences.setVoucherId("V2001");
        crashes.networkAvailable();
        // A reload that brings one crash again fades the label back out.
        TestSupport.waitUntil("the crashes without the label", () -> list.getAdapter().getCount() == 1 && label.getAlpha() == 0f);
    }

    private static Crash crash(String milliG, String complexity, int hour, int minute) {
        Crash crash = new Crash();
        crash.maxAcceleration = milliG;
        crash.accidentComplexity = complexity;
        // The crash date is a string of epoch milliseconds for today at the given UTC time.
        crash.date = String.valueOf(TODAY.atTime(hour, minute).toInstant(ZoneOffset.UTC).toEpochMilli());
        return crash;
    }
}
