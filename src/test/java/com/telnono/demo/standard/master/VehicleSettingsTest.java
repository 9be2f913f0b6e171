/*
 * Robolectric tests for the dashboard wheel, the speed-limit picker and the geofence map, each
 * started by its own intent for the logged-in user's vehicle, which Preferences.setVoucherId
 * replaces after logging in where a test needs another. open runs an activity through setup(), and
 * idle() then polls until no ProgressDialog is showing, so every check reads the screen after the
 * server has answered. save taps the header's right option and waits the same way. Saved values
 * outlive the activity, so a test reopens the screen to read back what was stored, and the
 * geofence tests drive the stub GoogleMap through performMapClick, getMarkers and getCircles.
 */
package com.telnono.demo.standard.master;

import static com.telnono.demo.standard.master.TestSupport.string;
import static com.telnono.demo.standard.master.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.DashboardActivity;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.GeofenceActivity;
import com.telnono.demo.standard.master.ui.SpeedLimitActivity;
import com.telnono.demo.standard.master.ui.custom.WheelView;
import com.telnono.demo.standard.master.ui.dialogutil.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens Android starts by intent for the stored vehicle: dashboard wheel, speed limit, geofence. */
@RunWith(RobolectricTestRunner.class)
public class VehicleSettingsTest {

    /** Starts the screen by its intent and waits until its first call has answered. */
    private static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible, so whatever the
        // screen starts on the way is already underway when idle() begins to wait.
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // The wait is over when no shown dialog is a ProgressDialog still on screen;
        // getShownDialogs also keeps dialogs already dismissed, which is why isShowing is checked
        // as well.
        waitUntil("the server's answer", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    private static void save(Activity screen) {
        // The header's right-hand text acts as the save button; idle() then waits for the save
        // request's dialog to close, so a message or a reopened screen reflects the server's
        // answer.
        screen.findViewById(R.id.textViewHeaderRightOption).performClick();
        idle();
    }

    private static String messageText() {
        // Collects the text of the whole window of TestSupport.message(), so the checks below look
        // for one resource string inside it with contains rather than comparing all of it.
        return TestSupport.screenText(TestSupport.message().getWindow().getDecorView());
    }

    private static float filled(WheelView wheel) {
        try {
            // percentageFull is private to WheelView, so it is read by reflection; a missing field
            // or refused access becomes an IllegalStateException carrying the cause, which ends
            // the test.
            java.lang.reflect.Field full = WheelView.class.getDeclaredField("percentageFull");
            full.setAccessible(true);
            return full.getFloat(wheel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theDashboardShowsTheOverallScoreAndSeeMoreOpensTheDrillDown() {
        TestSupport.logIn("laura.bianchi", "Strada2024");
        DashboardActivity dashboard = open(DashboardActivity.class);
        // The wheel fills after a delay, so its value is polled; the floats are compared exactly,
        // with the expected fill written as the whole score times 0.01f.
        WheelView wheel = dashboard.findViewById(R.id.circleProgressViewDashboard);
        // global score of V2001: 89.58; the wheel fills to 0.90 after its delay
        waitUntil("the wheel", () -> filled(wheel) == 90 * 0.01f);
        // The label shows the same score as a whole number, 89.58 giving "90", and the message is
        // the excellent feedback in capitals.
        assertEquals("90", ((TextView) dashboard.findViewById(R.id.textViewDashboardProgress)).getText().toString());
        assertEquals(string(R.string.DASHBOARD_FEEDBACK_EXCELLENT).toUpperCase(),
                ((TextView) dashboard.findViewById(R.id.textViewDashboardProgressMsg)).getText().toString());

        dashboard.findViewById(R.id.textViewDashboardSeeMoreDetails).performClick();
        // The click only starts an intent; nextScreen reads that intent from the dashboard, and
        // the test checks only which class it names.
        assertEquals(DashboardDrillDownActivity.class.getName(), TestSupport.nextScreen(dashboard).getComponent().getClassName());
    }

    @Test
    public void theSpeedLimitShowsTheStoredLimitAndSaveKeepsIt() {
        TestSupport.logIn("laura.bianchi", "Strada2024");
        SpeedLimitActivity screen = open(SpeedLimitActivity.class);
        // stored: on, 50; the screen is in its "on" state: labels lit, radios usable
        TextView limit = screen.findViewById(R.id.textViewSpeedLimit);
        assertTrue(((SwitchButton) screen.findViewById(R.id.switchSpeedLimit)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.radioButton1)).isChecked());
        assertTrue(screen.findViewById(R.id.radioButton2).isEnabled());
        // Lit means the limit text is drawn in colorBaseBlue.
        assertEquals(screen.getResources().getColor(R.color.colorBaseBlue), limit.getCurrentTextColor());

        // The limit row is tapped before the radio; choosing 90 unchecks 50 and changes the label
        // at once, before anything is saved.
        screen.findViewById(R.id.layoutSpeedLimit).performClick();
        screen.findViewById(R.id.radioButton2).performClick();
        assertEquals(string(R.string.SPEED_LIMIT_VALUE_90), limit.getText().toString());
        assertFalse(((RadioButton) screen.findViewById(R.id.radioButton1)).isChecked());
        // This instance is left behind; the reopen below is a fresh activity that loads the limit
        // from the server again.
        save(screen);

        screen = open(SpeedLimitActivity.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.radioButton2)).isChecked());
        assertEquals(string(R.string.SPEED_LIMIT_VALUE_90), ((TextView) screen.findViewById(R.id.textViewSpeedLimit)).getText().toString());
        screen.findViewById(R.id.radioButton1).performClick(); // back to the stored 50
        // Saving 50 again leaves V2001 as this test found it.
        save(screen);
    }

    @Test
    public void eachRadioIsSavedAsItsValueAndShownOnItAgain() {
        TestSupport.logIn("mario.rossi", "Guida2024");
        Preferences.setVoucherId("V1001"); // on, 90
        // The radios are visited as 50, 130, 90, so each save changes the stored value away from
        // the one before, and the last leaves V1001 at its starting 90.
        int[] radios = {R.id.radioButton1, R.id.radioButton3, R.id.radioButton2};
        int[] labels = {R.string.SPEED_LIMIT_VALUE_50, R.string.SPEED_LIMIT_VALUE_130, R.string.SPEED_LIMIT_VALUE_90};
        SpeedLimitActivity screen = open(SpeedLimitActivity.class);
        for (int i = 0; i < radios.length; i++) {
            screen.findViewById(R.id.layoutSpeedLimit).performClick();
            screen.findViewById(radios[i]).performClick();
            save(screen);
            screen = open(SpeedLimitActivity.class);
            for (int radio : radios)
                assertEquals(radio == radios[i], ((RadioButton) screen.findViewById(radio)).isChecked());
            assertEquals(string(labels[i]), ((TextView) screen.findViewById(R.id.textViewSpeedLimit)).getText().toString());
        }
    }

    @Test
    public void aLimitStoredOffLocksTheRadiosAndAFailedSaveIsShown() {
        TestSupport.logIn("mario.rossi", "Guida2024");
        Preferences.setVoucherId("V1002"); // off, 130
        SpeedLimitActivity screen = open(SpeedLimitActivity.class);
        assertFalse(((SwitchButton) screen.findViewById(R.id.switchSpeedLimit)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.radioButton3)).isChecked());
        // Stored off disables the radios, while the stored 130 stays checked.
        assertFalse(screen.findViewById(R.id.radioButton1).isEnabled());

        Preferences.setVoucherId("V9999"); // not the user's: the server refuses the save
        // The open screen still shows V1002; only the voucher read for the request changes, so the
        // save goes out for V9999.
        save(screen);
        assertTrue(messageText().contains(string(R.string.SPEED_LIMIT_UPDATE_FAILURE)));
    }

    private static GoogleMap map(Activity screen) {
        // On the stub fragment getMap hands back its map at once, so nothing waits for a ready
        // callback.
        return ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void theGeofenceShowsTheStoredAreaAndSavesAMovedAndResizedOne() {
        TestSupport.logIn("laura.bianchi", "Strada2024");
        GeofenceActivity screen = open(GeofenceActivity.class);
        GoogleMap map = map(screen);
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(41.9028, 12.4964), map.getMarkers().get(0).getPosition());
        assertEquals(3000, map.getCircles().get(0).getRadius(), 0);
        SeekBar seekBar = screen.findViewById(R.id.seekBarGeofenceRadius);
        // The stored 3000 m appears on the bar as 3, one step per kilometre.
        assertEquals(3, seekBar.getProgress());

        LatLng tap = new LatLng(41.85, 12.6);
        // The tap moves both the pin and the circle's centre to the tapped point.
        map.performMapClick(tap);
        assertEquals(tap, map.getMarkers().get(0).getPosition());
        assertEquals(tap, map.getCircles().get(0).getCenter());
        // The bar is set and then the screen's own listener is called by hand; 5 steps give a 5000
        // m circle.
        seekBar.setProgress(5);
        screen.onProgressChanged(seekBar, 5, true); // as a drag reports it
        assertEquals(5000, map.getCircles().get(0).getRadius(), 0);
        save(screen);
        // The success message comes from the save's answer, which idle() has waited for.
        assertTrue(messageText().contains(string(R.string.GEOFENCE_SUCCESS_MESSAGE)));

        // A new activity brings a new map, so its pin and circle can only come from what the
        // server stored.
        map = map(open(GeofenceActivity.class));
        assertEquals(tap, map.getMarkers().get(0).getPosition());
        assertEquals(5000, map.getCircles().get(0).getRadius(), 0);
    }

    @Test
    public void theGeofenceSwitchTurnsTheAreaOnAndOffAndOnWithoutAPinAsksForOne() {
        TestSupport.logIn("mario.rossi", "Guida2024");
        Preferences.setVoucherId("V1002"); // off, P1002
        GeofenceActivity screen = open(GeofenceActivity.class);
        GoogleMap map = map(screen);
        SwitchButton on = screen.findViewById(R.id.switchGeofence);
        assertFalse(on.isChecked());
        // Stored off: the switch is unchecked and nothing is drawn, although V1002 has a stored
        // area.
        assertTrue(map.getMarkers().isEmpty());

        on.performClick(); // brings back the stored area
        assertEquals(new LatLng(45.1847, 9.1582), map.getMarkers().get(0).getPosition());
        assertEquals(5000, map.getCircles().get(0).getRadius(), 0);
        on.performClick();
        assertTrue(map.getMarkers().isEmpty() && map.getCircles().isEmpty());
        on.performClick();
        // Turned on a second time, the stored area does not come back, and the map stays empty
        // until a tap.
        assertTrue(map.getMarkers().isEmpty());
        save(screen);
        // Saving while on with no pin ends in the message asking for a touch on the map.
        assertTrue(messageText().contains(string(R.string.ERROR_GEOFENCE_TOUCH_MAP)));
    }

    @Test
    public void theCircleAndLabelKeepTheBarsRadius() {
        TestSupport.logIn("laura.bianchi", "Strada2024");
        GeofenceActivity screen = open(GeofenceActivity.class);
        GoogleMap map = map(screen);
        SeekBar seekBar = screen.findViewById(R.id.seekBarGeofenceRadius);
        seekBar.setProgress(1);
        screen.onProgressChanged(seekBar, 1, true); // dragged below the 2 km minimum
        // The screen raises the bar back to 2, so bar, circle (2000 m) and label all agree.
        assertEquals(2, seekBar.getProgress());
        assertEquals(2000, map.getCircles().get(0).getRadius(), 0);
        assertEquals("2", ((TextView) screen.findViewById(R.id.textViewGeofenceRadius)).getText().toString());

        seekBar.setProgress(4);
        screen.onProgressChanged(seekBar, 4, true);
        screen.findViewById(R.id.switchGeofence).performClick(); // off: the area goes
        map.performMapClick(new LatLng(41.85, 12.6)); // a new pin
        // The new pin's circle takes the bar's 4 km rather than the 2 km minimum or the default
        // 1000 m.
        assertEquals(4000, map.getCircles().get(0).getRadius(), 0);
    }

    @Test
    public void aPinSwitchedOffBeforeSavingLeavesTheAreaOff() {
        TestSupport.logIn("mario.rossi", "Guida2024");
        Preferences.setVoucherId("V1002"); // off, P1002
        GeofenceActivity screen = open(GeofenceActivity.class);
        // A tap places a pin even while the area is off; the switch click then turns it off, so
        // the save stores the area as off.
        map(screen).performMapClick(new LatLng(45.3, 9.3));
        screen.findViewById(R.id.switchGeofence).performClick();
        save(screen);

        screen = open(GeofenceActivity.class);
        assertFalse(((SwitchButton) screen.findViewById(R.id.switchGeofence)).isChecked());
        assertTrue(map(screen).getMarkers().isEmpty());
    }

    @Test
    public void savingTheGeofenceOffSendsRadiusZeroWhichRemovesTheArea() {
        TestSupport.logIn("mario.rossi", "Guida2024");
        Preferences.setVoucherId("V1001"); // on, P1001
        GeofenceActivity screen = open(GeofenceActivity.class);
        assertEquals(new LatLng(45.478, 9.227), map(screen).getMarkers().get(0).getPosition());
        screen.findViewById(R.id.switchGeofence).performClick();
        // Saving with the switch off sends radius 0, which deletes V1001's stored area.
        save(screen);

        // no stored area any more: the screen falls back to its default point and 1000 m
        screen = open(GeofenceActivity.class);
        GoogleMap map = map(screen);
        assertEquals(new LatLng(41.908886, 12.591521), map.getMarkers().get(0).getPosition());
        assertEquals(1000, map.getCircles().get(0).getRadius(), 0);

        // an area saved from there is removed the same way
        map.performMapClick(new LatLng(45.3, 9.3));
        // Stores the tapped area, so V1001 has an area again; the switch-off save after it removes
        // that area, and the reopen shows the default point once more.
        save(screen);
        screen.findViewById(R.id.switchGeofence).performClick();
        save(screen);
        assertEquals(new LatLng(41.908886, 12.591521), map(open(GeofenceActivity.class)).getMarkers().get(0).getPosition());
    }
}
