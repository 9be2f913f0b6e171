/*
 * Launches the app as the launcher would and records what the user sees. TestSupport.server() runs
 * first so that rest.endpoint is set before any activity exists. The manifest's launcher activity
 * is then built from its own launch intent, the main looper runs for two seconds, and show prints
 * the visible text and writes a PNG. When start.user is given, a second stage fills the login
 * form, waits for either a started screen or a message dialog, and records whichever appears as
 * start-2.png.
 */
package com.telnono.demo.standard.master;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (no test: the default test run leaves it out). Starts the REST server stand-in and the
 * manifest's launcher activity under Robolectric, prints the screen's text and saves a screenshot under target/.
 * With -Dstart.user and -Dstart.password it signs in and shows the next screen too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must come before the activity is built, so that the endpoint property is in place
        // when the first screen makes its calls.
        TestSupport.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent's component holds the launcher's class name, so whichever activity the
        // manifest marks for launch is the one that gets built.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        // the user grants what the app asks for
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // setup() runs create, start and resume and makes the window visible, so the views are
        // laid out before show reads their size.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds of looper time let the delayed main-thread messages posted during setup run
        // before the first screenshot is taken.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        show(activity, "start.png");

        String user = System.getProperty("start.user");
        // Without start.user the run ends after the first screenshot. If only the user is given,
        // the password defaults to an empty string.
        if (user != null) {
            ((EditText) activity.findViewById(R.id.editTextLoginUsername)).setText(user);
            ((EditText) activity.findViewById(R.id.editTextLoginPassword)).setText(System.getProperty("start.password", ""));
            activity.findViewById(R.id.buttonLoginSignIn).performClick();
            // A queued intent with a component ends the wait because the login moved on. A shown
            // DialogConfirmation ends it with a message instead.
            TestSupport.waitUntil("the next screen or a message", () -> TestSupport.nextScreen(activity) != null
                    || TestSupport.message() != null);
            Intent next = TestSupport.nextScreen(activity);
            if (next == null) {
                // The message is captured only when no screen was started, and its dialog window
                // is titled Message in the output.
                show(TestSupport.message().getWindow().getDecorView(), "Message", "start-2.png");
                return;
            }
            Activity screen = TestSupport.start(next);
            // The fixed sleep gives the new screen's background REST calls real time to answer.
            // The waitUntil that follows has a condition that is already true, so it skips its
            // loop and only idles the main looper once to deliver their callbacks.
            Thread.sleep(1500);
            TestSupport.waitUntil("its data", () -> true);
            show(screen, "start-2.png");
        }
    }

    /**
     * The output is titled with the activity's simple class name.
     */
    private static void show(Activity activity, String file) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), file);
    }

    private static void show(View root, String title, String file) throws Exception {
        System.out.println("== " + title + " ==");
        System.out.println(TestSupport.screenText(root));
        // The view must already be laid out, because its width and height come from the last
        // layout pass. A zero size would make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", file);
        // This creates target/ under the working directory when it is missing, because
        // FileOutputStream does not create parent directories.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the written file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
