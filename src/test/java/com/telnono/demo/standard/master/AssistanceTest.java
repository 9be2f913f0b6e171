/*
 * Robolectric tests of the assistance screen, which each test reaches by logging in and tapping
 * its row in the side menu. The call row must start a dial intent. The claim button must start an
 * address-lookup service; running that service either posts a request with the device's last GPS
 * fix and the selected voucher, or shows a no-GPS message and posts nothing. The claim helper runs
 * the started service itself, through an intent subclass that slows reads on the main thread only,
 * so the lookup's worker can finish first. The last test gives one service two built intents and
 * checks the order of the answers and which receiver gets each.
 */
package com.telnono.demo.standard.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.View;

import com.google.gson.JsonObject;
import com.telnono.demo.standard.master.service.FetchAddressIntentService;
import com.telnono.demo.standard.master.ui.CallForAssistanceActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.LocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AssistanceTest {

    /** Opens the side menu and taps its row with the given title; returns the screen it starts. */
    static Activity menu(Activity from, int title) {
        ((BaseActivity) from).getSlidingMenu().showMenu();
        // Runs the menu's queued opening work so its rows are laid out before they are searched by
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        // The row is found by its visible title, not by id; if no view carries the title,
        // rows.get(0) throws IndexOutOfBoundsException.
        from.getWindow().getDecorView().findViewsWithText(rows, TestSupport.string(title), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        return TestSupport.startNext(from);
    }

    @Test
    public void theCallRowOpensTheDialerWithTheServiceNumber() {
        // The helper returns whatever screen the tap started, so the class check is what proves
        // the row led to the assistance screen.
        Activity assistance = menu(TestSupport.logIn("laura.bianchi", "Strada2024"), R.string.MENU_ITEM_ASSISTANCE);
        assertEquals(CallForAssistanceActivity.class, assistance.getClass());

        assistance.findViewById(R.id.callAssistance).performClick();
        // Reads the intent that the click recorded; a click that started nothing leaves null here
        // and fails on the next line.
        Intent dial = shadowOf(assistance).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The whole data URI, tel: scheme included, must match exactly.
        assertEquals("tel:+0555010199", dial.getDataString());
    }

    /**
     * Taps the claim and runs the address lookup that it starts as Android would (the host's geocoder knows no address),
     * on a phone whose main thread is slow to read the start intent: the lookup's worker may be done first.
     */
    private static void claim(Activity assistance) {
        assistance.findViewById(R.id.imageButtonCallAssistClaim).performClick();
        // Lets the click's posted work run so the service start is recorded before it is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        // Copies the recorded start intent into an anonymous subclass, so the service reads its
        // extras through the override below.
        Intent lookup = new Intent(shadowOf(assistance).getNextStartedService()) {
            @Override
            public <T extends Parcelable> T getParcelableExtra(String name) {
                // Only main-thread reads wait 300 ms; the service's worker reads at once, so its
                // result can come back before the main thread has read the same extras.
                if (Looper.myLooper() == Looper.getMainLooper()) SystemClock.sleep(300);
                return super.getParcelableExtra(name);
            }
        };
        // Guards that the click started the lookup service and not some other component.
        assertEquals(FetchAddressIntentService.class.getName(), lookup.getComponent().getClassName());
        // Nothing runs the recorded start by itself, so the test builds and creates the service
        // and delivers the intent with start id 1 as the system would.
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().get().onStartCommand(lookup, 0, 1);
    }

    @Test
    public void theClaimSendsTheHostsPositionForTheSelectedVoucher() {
        Activity assistance = menu(TestSupport.logIn("laura.bianchi", "Strada2024"), R.string.MENU_ITEM_ASSISTANCE);
        // Granted before the claim, so the screen can read the location without asking at run
        // time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.9028);
        fix.setLongitude(12.4964);
        // An accuracy of 12 must come back unchanged as the request's navigationQuality.
        fix.setAccuracy(12);
        shadowOf((LocationManager) assistance.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The list is live, so counting it now lets the test look only at requests that this claim
        // adds.
        List<JsonObject> requests = TestSupport.server().getAssistanceRequests();
        int before = requests.size();

        claim(assistance);
        TestSupport.waitUntil("the assistance request", () -> requests.size() > before);

        // Index before is the first request added after the count, i.e. the one this claim sent.
        JsonObject sent = requests.get(before);
        assertEquals("V2001", sent.getAsJsonObject("voucher").get("voucherId").getAsString());
        JsonObject params = sent.getAsJsonObject("params");
        assertEquals(1, params.get("type").getAsInt());
        assertEquals(41.9028, params.get("latitude").getAsDouble(), 1e-9);
        assertEquals(12.4964, params.get("longitude").getAsDouble(), 1e-9);
        assertEquals(12, params.get("navigationQuality").getAsInt());
        TestSupport.waitUntil("the progress to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(TestSupport.message());
    }

    @Test
    public void withoutAFixTheClaimSaysSoAndSendsNothing() {
        Activity assistance = menu(TestSupport.logIn("laura.bianchi", "Strada2024"), R.string.MENU_ITEM_ASSISTANCE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No last-known location is set in this test, so the screen has no fix to send.
        int before = TestSupport.server().getAssistanceRequests().size();

        claim(assistance);
        TestSupport.waitUntil("the message", () -> TestSupport.message() != null);

        assertTrue(TestSupport.screenText(TestSupport.message().getWindow().getDecorView())
                .contains(TestSupport.string(R.string.ERROR_LOGIN_NO_GPS)));
        // An unchanged count proves the missing fix stopped the request before it reached the
        // server.
        assertEquals(before, TestSupport.server().getAssistanceRequests().size());
    }

    @Test
    public void twoLookupsAskedAtOnceAnswerEachItsOwnCaller() {
        List<String> answers = new CopyOnWriteArrayList<>();
        // Created without an intent, so the two lookups below reach the same service instance only
        // through onStartCommand.
        FetchAddressIntentService service = Robolectric.buildIntentService(FetchAddressIntentService.class).create().get();
        // The first lookup takes 300 ms to read its location and the second takes none; start ids
        // 1 and 2 follow the order of submission.
        service.onStartCommand(lookup("first", answers, 300), 0, 1);
        service.onStartCommand(lookup("second", answers, 0), 0, 2);

        TestSupport.waitUntil("both answers", () -> answers.size() == 2);
        // If the two lookups ran at once, the slower first one would answer last; the exact order
        // therefore requires them to run one after the other. Each receiver adds its own name, so
        // an answer sent to the wrong receiver would repeat a name.
        assertEquals(Arrays.asList("first", "second"), answers);
    }

    /** A lookup with no fix whose caller notes its name on the answer; the worker takes `ms` to read the place. */
    private static Intent lookup(String name, List<String> answers, long ms) {
        Intent lookup = new Intent() {
            @Override
            public <T extends Parcelable> T getParcelableExtra(String key) {
                // Only the read of the location extra is delayed; other extras, such as the
                // receiver, are read at once.
                if (key.equals(LocationUtil.Constants.LOCATION_DATA_EXTRA)) {
                    try {
                        Thread.sleep(ms);
                    } catch (InterruptedException e) {
                        // The override cannot throw a checked exception, so an interrupt is
                        // rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                }
                // No location extra is ever put on this intent, so this returns null, which is the
                // "no fix" the lookup answers.
                return super.getParcelableExtra(key);
            }
        };
        // A ResultReceiver built with a null Handler runs onReceiveResult on the thread that sends
        // the result; the copy-on-write list makes those adds from the worker thread visible to
        // the test thread.
        return lookup.putExtra(LocationUtil.Constants.RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(name);
            }
        });
    }
}
