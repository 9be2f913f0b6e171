/*
 * Robolectric tests cover sign-in, vehicle choice, password recovery, the location line and how
 * refused or failed requests are handled, through the login screen and its interactor. State
 * passes between steps through Preferences and static fields. The token, voucher id and user name
 * are read back after sign-in. The tests that simulate a fresh start reset ApiService's and
 * BaseActivity's static fields by reflection before the next screen is built. Results are awaited
 * with TestSupport.waitUntil, because answers arrive after the triggering call returns.
 */
package com.telnono.demo.standard.master;

import static com.telnono.demo.standard.master.TestSupport.message;
import static com.telnono.demo.standard.master.TestSupport.nextScreen;
import static com.telnono.demo.standard.master.TestSupport.signIn;
import static com.telnono.demo.standard.master.TestSupport.string;
import static com.telnono.demo.standard.master.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPErrorHandler;
import com.telnono.demo.standard.master.rest.util.ApiService;
import com.telnono.demo.standard.master.service.FetchAddressIntentService;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.RecoverPasswordActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashScreenInteractorImp;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.VouchersLoadListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The one address the stubbed geocoder gives; it is also what the location line must show.
     */
    private static final String ADDRESS = "Via Roma 1, 20121 Milano";

    /** The phone's geocoder: one address for any place. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ITALY);
            address.setAddressLine(0, ADDRESS);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void theUserWithOneVehicleLogsInToTheDashboard() {
        // A user with one vehicle goes straight to the dashboard, and that vehicle's voucher
        // becomes the chosen voucher id.
        Activity splash = signIn("laura.bianchi", "Strada2024");

        assertEquals(DashboardDrillDownActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(Preferences.getToken().isEmpty());
        assertEquals("Laura", Preferences.getLoginResponse().userFirstName);
        assertEquals("V2001", Preferences.getVouchersResponse().vouchers[0].voucherId);
        assertEquals("V2001", Preferences.getVoucherId());
        assertEquals("laura.bianchi", Preferences.getUserName());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndTheFormStays() {
        // A refused login must show the login error, start no screen and store no token, and the
        // sign-in button must stay visible.
        Activity splash = signIn("laura.bianchi", "wrong");

        assertEquals(string(R.string.ERROR_LOGIN_404), messageText());
        assertNull(nextScreen(splash));
        assertFalse(splash.isFinishing());
        assertNull(Preferences.getToken());
        assertTrue(splash.findViewById(R.id.buttonLoginSignIn).isShown());
    }

    @Test
    public void aPressThatLeftTheButtonAndWasCancelledLeavesTheNextTapSigningIn() {
        TestSupport.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.editTextLoginUsername)).setText("laura.bianchi");
        ((EditText) splash.findViewById(R.id.editTextLoginPassword)).setText("Strada2024");
        View signIn = splash.findViewById(R.id.buttonLoginSignIn);
        // the finger slides off the button, then a scrolling parent takes the gesture
        touch(signIn, MotionEvent.ACTION_DOWN, 10);
        touch(signIn, MotionEvent.ACTION_MOVE, -500);
        touch(signIn, MotionEvent.ACTION_CANCEL, -500);

        // A clean tap afterwards must sign in, and the button's alpha must be back at 1, with the
        // press effect undone.
        touch(signIn, MotionEvent.ACTION_DOWN, 10);
        touch(signIn, MotionEvent.ACTION_UP, 10);
        waitUntil("the login's answer", () -> nextScreen(splash) != null);
        assertEquals(DashboardDrillDownActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertEquals(1f, signIn.getAlpha(), 0.01f);
    }

    /** Sends the touch event at x (y 10) and lets the press animation run out. */
    private static void touch(View view, int action, float x) {
        // Every event uses y 10 and no meta state; only the action and x change between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
        // 300 ms of idling lets any press animation finish before the next event.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void theLocationLineShowsTheAddressOfWhereThePhoneIs() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.4642);
        here.setLongitude(9.19);
        // Whatever the coordinates, the line must show the stubbed geocoder's address.
        assertEquals(ADDRESS, locationLine(here));
    }

    @Test
    public void withoutALocationTheLineSaysSo() {
        // With no last known location, the line shows the no-GPS error and not an address.
        assertEquals(string(R.string.ERROR_LOGIN_NO_GPS), locationLine(null));
    }

    @Test
    public void theForgottenPasswordLinkRecoversTheUsersPassword() {
        TestSupport.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.textViewLoginForgottenPass).performClick();
        assertEquals(RecoverPasswordActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        Activity recover = TestSupport.startNext(splash);

        // An unknown user gets the not-found message.
        assertEquals(string(R.string.ERROR_FORGOT_404), recover(recover, "nobody"));
        // Dismissing it matters: recover waits for message() to be non-null, and an old dialog
        // would satisfy that at once.
        message().dismiss();
        assertEquals(string(R.string.FORGOT_SUCCESS), recover(recover, "mario.rossi"));
    }

    @Test
    public void theUserWithTwoVehiclesPicksOne() {
        Activity splash = signIn("mario.rossi", "Guida2024");
        assertEquals(SelectVehicleActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        // With two vehicles there is nothing to pick automatically, so no voucher id is stored
        // until the user picks one.
        assertNull(Preferences.getVoucherId());
        Activity select = TestSupport.startNext(splash);

        String text = TestSupport.screenText(select.getWindow().getDecorView());
        assertTrue(text, text.contains("Panda di Mario") && text.contains("Giulia di Mario"));
        ListView list = select.findViewById(R.id.listViewSelectVehicle);
        // Position 1 is the second vehicle; confirming with the header's right option should store
        // its voucher, V1002.
        list.performItemClick(list.getChildAt(1), 1, 1);
        select.findViewById(R.id.textViewHeaderRightOption).performClick();

        assertEquals(DashboardDrillDownActivity.class.getName(), nextScreen(select).getComponent().getClassName());
        assertEquals("V1002", Preferences.getVoucherId());
    }

    @Test
    public void theVehicleOnceChosenStaysChosenAtTheNextStart() {
        shadowOf(signIn("mario.rossi", "Guida2024")).getNextStartedActivity(); // the vehicle picker
        // Storing the id directly stands for a pick made on the earlier run.
        Preferences.setVoucherId("V1002"); // as the picker stores it

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With a voucher id stored, the next start goes straight to the dashboard and skips the
        // picker.
        assertEquals(DashboardDrillDownActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertEquals("V1002", Preferences.getVoucherId());
    }

    // Rules the jobs rest on

    @Test
    public void aRequestSignedWithATokenTheServerNeverGaveIsRefusedAndTheAppGoesBackToLogin() {
        Activity splash = signIn("laura.bianchi", "Strada2024");
        shadowOf(splash).getNextStartedActivity(); // the dashboard
        // Swaps in a token the server never issued, so the next signed request is refused.
        Preferences.setToken("a-token-the-server-never-gave");

        assertEquals(Collections.singletonList("failure"), vouchers());
        // The refusal sends the app back to the login screen and clears the token, but keeps the
        // user name so the form can be filled in again.
        assertEquals(SplashActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertNull(Preferences.getToken());
        assertEquals("laura.bianchi", Preferences.getUserName());
    }

    @Test
    public void aRefusalThatComesWhileNoScreenIsShownStillReachesTheCaller() throws Exception {
        shadowOf(signIn("laura.bianchi", "Strada2024")).getNextStartedActivity(); // the dashboard
        Preferences.setToken("a-token-the-server-never-gave");
        // Clears BaseActivity's static instance field by reflection, so no screen is current when
        // the refusal arrives; the listener must still get failure.
        java.lang.reflect.Field current = BaseActivity.class.getDeclaredField("instance");
        current.setAccessible(true);
        current.set(null, null); // as at a new start, before the first screen has shown

        assertEquals(Collections.singletonList("failure"), vouchers());
    }

    @Test
    public void aNetworkFailureWithoutAMessageShowsTheGeneralError() {
        // The login screen is started first so there is a screen on which the handler can show its
        // message.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A network error wrapping an IOException with no message must fall back to the general
        // error text.
        new HTTPErrorHandler(true).handleError(RetrofitError.networkError("http://127.0.0.1/REST/Api/resources/vouchers", new IOException()));
        // The message is shown through the main looper, so it has to run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(string(R.string.ERROR_GLOBAL), messageText());
    }

    /** Asks for the vouchers with the stored token; returns the answers: the vouchers or "failure". */
    private static List<Object> vouchers() {
        // A thread-safe list, so the callback can add while waitUntil reads, whichever thread the
        // callback runs on.
        List<Object> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        new SplashScreenInteractorImp().loadVouchers(new VouchersLoadListener() {
            public void success(Vouchers vouchers, Response response) {
                answers.add(vouchers);
            }

            public void failure(RetrofitError error) {
                answers.add("failure");
            }
        });
        // Exactly one callback is expected, so the list ends as either the Vouchers object or the
        // single string "failure".
        waitUntil("the answer", () -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void theNextStartFillsInTheCredentialsAndRoutesAUserWhoStillHoldsAToken() throws Exception {
        // The first reset clears what earlier tests left. The second, after signing in, simulates
        // the app restarting while the saved credentials and token stay in Preferences.
        newProcess(); // what earlier tests left
        shadowOf(signIn("mario.rossi", "Guida2024")).getNextStartedActivity(); // the vehicle picker
        newProcess();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("mario.rossi", ((EditText) splash.findViewById(R.id.editTextLoginUsername)).getText().toString());
        assertEquals("Guida2024", ((EditText) splash.findViewById(R.id.editTextLoginPassword)).getText().toString());
        // A token that is still held routes the user to the vehicle picker, because this user has
        // two vehicles and none was chosen.
        assertEquals(SelectVehicleActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    /** As at a new start of the app: no ApiService yet (the test run is one long process). */
    private static void newProcess() throws ReflectiveOperationException {
        // Sets ApiService's static instance and udid fields to null, so the next use builds them
        // again as a new process would.
        for (String name : new String[]{"instance", "udid"}) {
            java.lang.reflect.Field field = ApiService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the login screen where the phone is at (null: no fix), runs the address lookup it asks for, returns tv_location. */
    private static String locationLine(Location here) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both location permissions and setting the last known GPS fix (null for none)
        // decides what the screen finds when it asks for the phone's position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The screen starts the address lookup as a service; waiting for it to be queued lets the
        // test run it by hand.
        waitUntil("the address lookup", () -> shadowOf(app).peekNextStartedService() != null);
        Intent lookup = shadowOf(app).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), lookup.getComponent().getClassName());

        // as Android would: onStartCommand hands the intent to the service's worker thread
        Robolectric.buildService(FetchAddressIntentService.class, lookup).create().startCommand(0, 1);
        // the line is typed out; the progress bar above it goes when it is complete
        waitUntil("the location line", () -> !splash.findViewById(R.id.progressBarLoginPosition).isShown());
        // Read only once the progress bar above it has gone, which is when the line is complete.
        return ((TextView) splash.findViewById(R.id.tv_location)).getText().toString();
    }

    /**
     * Fills in the user name, presses confirm and waits for the answer dialog; it returns the
     * dialog's text.
     */
    private static String recover(Activity recover, String user) {
        ((EditText) recover.findViewById(R.id.editTextRecoverPasswordUsername)).setText(user);
        recover.findViewById(R.id.buttonRecoverPasswordConfirm).performClick();
        waitUntil("the answer", () -> message() != null);
        return messageText();
    }

    private static String messageText() {
        // Reads the text of the dialog that TestSupport.message() currently returns; it throws if
        // no dialog is showing.
        return ((TextView) message().findViewById(R.id.textViewConfirmationMessage)).getText().toString();
    }
}
