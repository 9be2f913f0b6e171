/*
 * Tests the settings, profile, language and password screens the way a user reaches them: log in
 * through TestSupport, open settings from the menu, then tap rows and follow the intents they
 * start. Expected values come from the account behind each login, from Preferences, and from the
 * Build and BuildConfig fields. The password tests wait for the message dialog that each change
 * brings back. One test changes the password back in a finally block, so later logins with the
 * original password keep working.
 */
package com.telnono.demo.standard.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.AboutAppActivity;
import com.telnono.demo.standard.master.ui.AboutLVDActivity;
import com.telnono.demo.standard.master.ui.AboutOctoActivity;
import com.telnono.demo.standard.master.ui.ChangeLanguageActivity;
import com.telnono.demo.standard.master.ui.ChangePasswordActivity;
import com.telnono.demo.standard.master.ui.InfoPageActivity;
import com.telnono.demo.standard.master.ui.ProfileActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.SettingsActivity;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static Activity settings(Activity home) {
        // Opens settings through AssistanceTest's menu helper, naming the menu item by its string
        // resource.
        return AssistanceTest.menu(home, R.string.MENU_ITEM_SETTINGS);
    }

    /**
     * Unlike the helper in AccidentStatementTest, no looper idle runs between the tap and starting
     * the next screen.
     */
    private static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return TestSupport.startNext(screen);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The string in the given language, whatever the app's language. */
    private static String inLanguage(String code, int id) {
        // A copy of the app configuration with only the locale changed yields a context whose
        // strings are in that language, leaving the app's own resources untouched.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(new Locale(code));
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(id);
    }

    /** The bundled page that the screen's web view loaded; fails if the app has no such page. */
    private static String page(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        screen.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void settingsRowsOpenTheProfileAndTheAboutPages() throws Exception {
        // The adapter name set here is the device name the about-app screen must show.
        BluetoothAdapter.getDefaultAdapter().setName("Laura's phone");
        Activity settings = settings(TestSupport.logIn("laura.bianchi", "Strada2024"));
        assertEquals(SettingsActivity.class, settings.getClass());
        TestSupport.assertHeaderReadable(settings);

        Activity profile = tap(settings, R.id.textViewSettingsYourProfile);
        assertEquals(ProfileActivity.class, profile.getClass());
        TestSupport.assertHeaderReadable(profile);
        Activity lvd = tap(settings, R.id.textViewSettingsAboutLVD);
        assertEquals(AboutLVDActivity.class, lvd.getClass());
        // The Italian page is expected, matching the language the profile later shows as set.
        assertEquals("file:///android_asset/html/company_info_it.html", page(lvd));
        Activity app = tap(settings, R.id.textViewSettingsAboutApp);
        assertEquals(AboutAppActivity.class, app.getClass());
        TestSupport.assertHeaderReadable(app);
        assertEquals("Laura's phone", text(app, R.id.textViewAboutAppDeviceName));
        // The expected model, app version and Android release are taken from the build values at
        // run time, so the test holds on any device setup.
        assertEquals(Build.MODEL, text(app, R.id.textViewAboutAppModel));
        assertEquals(BuildConfig.VERSION_NAME, text(app, R.id.textViewAboutAppVersion));
        assertEquals(Build.VERSION.RELEASE, text(app, R.id.textViewAboutAppAndroidVersion));
        Activity octo = tap(settings, R.id.textViewSettingsAboutOcto);
        assertEquals(AboutOctoActivity.class, octo.getClass());
        TestSupport.assertHeaderReadable(octo);
        assertEquals("file:///android_asset/html/about_octo_it.html", page(octo));
        // The info page is not opened from a settings row here, but by its own intent.
        Activity info = TestSupport.start(new Intent(settings, InfoPageActivity.class));
        assertEquals("file:///android_asset/html/info_page.html", page(info));
    }

    @Test
    public void theProfileShowsTheStoredVoucherAndOpensLanguageAndPassword() {
        Activity profile = tap(settings(TestSupport.logIn("laura.bianchi", "Strada2024")), R.id.textViewSettingsYourProfile);

        // The name, plate, policy, vehicle and days come from the stored voucher of the logged-in
        // account.
        assertEquals("Laura Bianchi", text(profile, R.id.textViewAccountName));
        assertEquals("EK789LM", text(profile, R.id.textViewAccountPlate));
        assertEquals("POL-880154", text(profile, R.id.textViewAccountPolicy));
        // The expiry is expected 65 days after today in UTC, written as day, short English month
        // and year.
        assertEquals(LocalDate.now(ZoneOffset.UTC).plusDays(65).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)),
                text(profile, R.id.expirationPolicy));
        assertEquals("300 " + TestSupport.string(R.string.ACCOUNT_LABEL_DAYS), text(profile, R.id.textViewPeriodSinceActivation));
        assertEquals("Volkswagen Golf", text(profile, R.id.textViewAccountVehicle));
        assertEquals("Italian", text(profile, R.id.textViewAccountSetLanguage));
        // one vehicle: nothing to pick
        assertFalse(profile.findViewById(R.id.textViewAccountVehicle).hasOnClickListeners());

        // The language row and the change-password row each open their own screen.
        assertEquals(ChangeLanguageActivity.class, tap(profile, R.id.layoutAccountSetLanguage).getClass());
        assertEquals(ChangePasswordActivity.class, tap(profile, R.id.textViewAccountChangePassword).getClass());
    }

    @Test
    public void withTwoVehiclesTheVehicleRowOpensThePicker() {
        // This account has two vehicles, so login lands on the vehicle picker, whose header's
        // right option goes on to home.
        Activity picker = TestSupport.logIn("mario.rossi", "Guida2024");
        TestSupport.assertHeaderReadable(picker);
        Activity home = tap(picker, R.id.textViewHeaderRightOption);
        Activity profile = tap(settings(home), R.id.textViewSettingsYourProfile);
        assertEquals("Fiat Panda", text(profile, R.id.textViewAccountVehicle));

        // With more than one vehicle, the row is clickable and opens SelectVehicleActivity with
        // the key_bundled_vehicle_control extra set to true.
        profile.findViewById(R.id.textViewAccountVehicle).performClick();
        Intent next = TestSupport.nextScreen(profile);
        assertEquals(SelectVehicleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key_bundled_vehicle_control", false));
    }

    @Test
    public void logOutKeepsOnlyThePhotoAndReturnsToTheLoginForGood() {
        Activity profile = tap(settings(TestSupport.logIn("laura.bianchi", "Strada2024")), R.id.textViewSettingsYourProfile);
        // A photo path and English are stored just before logging out, so the asserts below show
        // what survives.
        Preferences.setPhotoPath("/photos/laura.jpg");
        Preferences.setLanguage(MasterStandard.LANGUAGE.ENGLISH);

        profile.findViewById(R.id.textViewAccountLogOut).performClick();

        Intent login = TestSupport.nextScreen(profile);
        assertEquals(SplashActivity.class.getName(), login.getComponent().getClassName());
        // Masking with both flags checks that each one is set, whatever other flags the intent
        // carries.
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, login.getFlags() & cleared);
        assertTrue(profile.isFinishing());
        // Token, user name, credentials and vouchers are gone, the photo path is kept, and the
        // selected language reads Italian again.
        assertNull(Preferences.getToken());
        assertNull(Preferences.getUserName());
        assertNull(Preferences.getCryptedCredentials());
        assertNull(Preferences.getVouchersResponse());
        assertEquals("/photos/laura.jpg", Preferences.getPhotoPath());
        assertEquals(MasterStandard.LANGUAGE.ITALIAN, Preferences.getSelectedLanguage());
    }

    @Test
    public void theChosenLanguageIsStoredAndTheScreensShowIt() {
        Activity profile = tap(settings(TestSupport.logIn("laura.bianchi", "Strada2024")), R.id.textViewSettingsYourProfile);
        Activity languages = tap(profile, R.id.layoutAccountSetLanguage);
        // The current language is marked in the green colour: Italian has it and Czech does not.
        int chosen = languages.getResources().getColor(R.color.colorBaseGreen);
        assertEquals(chosen, ((TextView) languages.findViewById(R.id.textViewItalian)).getCurrentTextColor());
        assertFalse(chosen == ((TextView) languages.findViewById(R.id.textViewCzech)).getCurrentTextColor());

        languages.findViewById(R.id.textViewCzech).performClick();
        // Runs the work the tap posted, so the choice is stored before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MasterStandard.LANGUAGE.CZECH, Preferences.getSelectedLanguage());
        // Back leads to a new profile screen, which shows Czech; the days label is checked against
        // the Czech string from inLanguage.
        languages.onBackPressed();
        Activity again = TestSupport.startNext(languages);
        assertEquals(ProfileActivity.class, again.getClass());
        assertEquals("Czech", text(again, R.id.textViewAccountSetLanguage));
        assertEquals("300 " + inLanguage("cs", R.string.ACCOUNT_LABEL_DAYS), text(again, R.id.textViewPeriodSinceActivation));
        Activity reopened = tap(again, R.id.layoutAccountSetLanguage);
        // Reopened, the picker marks Czech as the current language.
        assertEquals(chosen, ((TextView) reopened.findViewById(R.id.textViewCzech)).getCurrentTextColor());
    }

    /** Types the three fields and confirms; returns the message that comes back, closed. */
    private static String change(Activity screen, String old, String next) {
        ((EditText) screen.findViewById(R.id.editTextChangePassOld)).setText(old);
        ((EditText) screen.findViewById(R.id.editTextChangePassNew)).setText(next);
        ((EditText) screen.findViewById(R.id.editTextChangePassNewConfirm)).setText(next);
        // The new password and its confirmation get the same value. After the click, the helper
        // waits for the message dialog, reads its text, closes it and runs the looper for a second
        // so the next call starts clean.
        screen.findViewById(R.id.buttonChangePasswordConfirm).performClick();
        TestSupport.waitUntil("the answer", () -> TestSupport.message() != null);
        String text = TestSupport.screenText(TestSupport.message().getWindow().getDecorView());
        TestSupport.message().findViewById(R.id.textViewConfirmationGeneral).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return text;
    }

    /**
     * The finally block sets the original password again through a fresh ChangePasswordActivity,
     * so it is restored even when an assertion fails.
     */
    @Test
    public void aChangedPasswordLogsInAgainAndIsRemembered() {
        Activity profile = tap(settings(TestSupport.logIn("laura.bianchi", "Strada2024")), R.id.textViewSettingsYourProfile);
        Activity screen = tap(profile, R.id.textViewAccountChangePassword);
        try {
            assertTrue(change(screen, "Strada2024", "Strada2025").contains(TestSupport.string(R.string.CHANGE_SUCCESS)));
            // A successful change finishes the screen, and the login screen then comes up with the
            // new password already filled in.
            TestSupport.waitUntil("the new login", screen::isFinishing);
            Activity login = TestSupport.start(new Intent(screen, SplashActivity.class));
            assertEquals("Strada2025", ((EditText) login.findViewById(R.id.editTextLoginPassword)).getText().toString());
        } finally {
            change(TestSupport.start(new Intent(profile, ChangePasswordActivity.class)), "Strada2025", "Strada2024");
        }
    }

    @Test
    public void aNewPasswordNeedsEightToTwentyCharactersAndTheServersConsent() {
        TestSupport.logIn("laura.bianchi", "Strada2024");
        Activity screen = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
        // A 7-character and a 21-character new password, each just outside the 8 to 20 range, get
        // two different length errors.
        assertTrue(change(screen, "Strada2024", "Strad24").contains(TestSupport.string(R.string.ERROR_CHANGE_PSW_400_6)));
        assertTrue(change(screen, "Strada2024", "Strada2024Strada2024x").contains(TestSupport.string(R.string.ERROR_CHANGE_PSW_400_7)));
        // 8 and 20 characters pass to the server, which knows the old one is wrong
        assertTrue(change(screen, "Wrong2024", "Strada24").contains(TestSupport.string(R.string.ERROR_CHANGE_PSW_404)));
        assertTrue(change(screen, "Wrong2024", "Strada2024Strada2024").contains(TestSupport.string(R.string.ERROR_CHANGE_PSW_404)));
        // Reusing the current password as the new one is refused with its own error.
        assertTrue(change(screen, "Strada2024", "Strada2024").contains(TestSupport.string(R.string.ERROR_CHANGE_PSW_400_4)));
        // A 10-character password made of letters only is refused with yet another error.
        assertTrue(change(screen, "Strada2024", "Stradaccia").contains(TestSupport.string(R.string.ERROR_CHANGE_PSW_400_5)));
    }
}
