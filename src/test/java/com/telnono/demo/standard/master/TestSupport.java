/*
 * Shared helpers that drive the app through Robolectric the way a user would. server lazily starts
 * one RestServer per process and publishes its address as rest.endpoint. signIn clears
 * CachedConstants, then fills and submits the login form, while waitUntil pumps the main looper as
 * background REST threads answer. nextScreen, startNext and start turn the intents an activity
 * queued into real activities, and message finds an open DialogConfirmation. screenText and
 * assertHeaderReadable inspect the view tree. Because the server and the caches are static, tests
 * in one process share them, which is why signIn resets the caches before each login.
 */
package com.telnono.demo.standard.master;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;

import java.util.function.BooleanSupplier;

import stubs.server.RestServer;

/** Starts the REST server stand-in, points the app at it, and waits for the app's callbacks. */
public final class TestSupport {

    /**
     * This field is shared by every test in the JVM, and the synchronized server() method is the
     * only place that writes it.
     */
    private static RestServer server;

    private TestSupport() {
    }

    /** The stand-in, started once and set as the app's endpoint (the system property rest.endpoint). */
    public static synchronized RestServer server() {
        if (server == null) {
            server = new RestServer();
            // The string returned by start() becomes the endpoint, so the server must be running
            // before any activity that makes REST calls is built.
            System.setProperty("rest.endpoint", server.start());
        }
        return server;
    }

    /** Logs in on the login screen as a user would, with the stand-in running; returns the login screen. */
    public static Activity signIn(String user, String password) {
        server();
        // The caches are cleared first so that a login is never answered from data cached by an
        // earlier test in the same process.
        resetCaches();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.editTextLoginUsername)).setText(user);
        ((EditText) splash.findViewById(R.id.editTextLoginPassword)).setText(password);
        splash.findViewById(R.id.buttonLoginSignIn).performClick();
        // This returns once a screen has been started or a message dialog is showing, and the
        // caller decides which outcome it expects.
        waitUntil("the login's answer", () -> nextScreen(splash) != null || message() != null);
        return splash;
    }

    /** Logs in and starts the screen that the login opens. */
    public static Activity logIn(String user, String password) {
        return startNext(signIn(user, password));
    }

    /** Empties the app's in-memory caches, which live as long as the process (here: the test run). */
    public static void resetCaches() {
        try {
            // The field is read by name, so if it is renamed or missing the reflective call fails
            // with an exception instead of leaving old cached data in place.
            java.lang.reflect.Field instance = CachedConstants.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target is null because the field is static. Storing null drops the cached object
            // for every later access.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; the REST calls answer on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The 10 000 ms deadline uses wall-clock time, because the answers come from real threads
        // and not from the paused looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each round, so a condition that becomes true on the
            // final round still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round advances looper time by 50 ms to run delayed posts, then sleeps 20 ms of
            // real time for the worker threads. At 20 ms or more per round, the deadline allows at
            // most about 500 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs the main-thread work posted after the condition became true, so
        // callers see a settled UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of the app that the activity started, or null; intents for other apps are passed over. */
    public static Intent nextScreen(Activity from) {
        Intent next;
        // Intents without a component are consumed and dropped. The first intent that has a
        // component is only peeked, so it stays queued for startNext.
        while ((next = shadowOf(from).peekNextStartedActivity()) != null && next.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Starts the activity that the intent names, as Android would. */
    public static Activity start(Intent intent) {
        try {
            // Only explicit intents work here, because getComponent() must not be null.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the next screen that the activity started. */
    public static Activity startNext(Activity from) {
        Intent next = nextScreen(from);
        // This fails the test when the activity queued no explicit intent, so the call below never
        // starts from null.
        assertTrue("no screen started", next != null);
        // nextScreen has already dropped any leading implicit intents, so getNextStartedActivity
        // now removes exactly the intent that was peeked.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The message dialog (DialogConfirmation) on screen, or null. */
    public static Dialog message() {
        // Only DialogConfirmation instances count, and the first one still showing wins. Dialogs
        // that were dismissed stay in the list but are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogConfirmation && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Fails unless the header's title, subtitle and right option stand out from the header's colour (contrast 4.5:1
     * at least, as WCAG asks of text) and the title block keeps clear of the right option.
     */
    public static void assertHeaderReadable(Activity screen) {
        // The header's background must be a plain ColorDrawable, because any other drawable makes
        // this cast throw ClassCastException.
        int header = ((ColorDrawable) screen.findViewById(R.id.layoutBaseHeader).getBackground()).getColor();
        for (int id : new int[] {R.id.textViewHeaderTitle, R.id.textViewHeaderSubtitle, R.id.textViewHeaderRightOption}) {
            int text = ((TextView) screen.findViewById(id)).getCurrentTextColor();
            // calculateContrast compares relative luminance, and the background must be opaque or
            // it throws. Black on white scores 21, while grey #777777 on white scores about 4.48
            // and so fails the 4.5 threshold.
            assertTrue(String.format("text #%08x on #%08x", text, header), ColorUtils.calculateContrast(text, header) >= 4.5);
        }
        // The title's parent block holds the subtitle too, so its right edge covers both lines of
        // text.
        View titles = (View) screen.findViewById(R.id.textViewHeaderTitle).getParent();
        assertTrue("the title runs under the right option", titles.getRight() <= screen.findViewById(R.id.textViewHeaderRightOption).getLeft());
    }

    /** The text of every shown TextView under the view, one a line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // isShown is false when this view or any of its ancestors is not visible, so hidden
        // branches are pruned whole.
        if (!view.isShown()) {
            return;
        }
        // EditTexts and Buttons are TextViews too, so typed text and button labels appear, while
        // empty views add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // The tree is walked depth-first in child order, so the text follows the view tree and not
        // the on-screen position.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * The string is resolved in the current configuration, so assertions follow the default
     * locale's translations.
     */
    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
