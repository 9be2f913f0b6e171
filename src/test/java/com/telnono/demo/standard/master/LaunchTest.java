/*
 * Finds the activity the package manager gives as the app's launcher, builds it from that same
 * intent, and checks that it opens the login form. It also checks that the running application is
 * MasterStandard.
 */
package com.telnono.demo.standard.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theLauncherOpensTheLoginForm() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity.findViewById(R.id.editTextLoginUsername) instanceof EditText);
        assertTrue(activity.findViewById(R.id.editTextLoginPassword) instanceof EditText);
        Button signIn = activity.findViewById(R.id.buttonLoginSignIn);
        // isShown() is true only when the button and all of its ancestors are visible and attached
        // to a window.
        assertTrue(signIn.isShown());
        assertEquals(MasterStandard.class, activity.getApplication().getClass());
    }
}
