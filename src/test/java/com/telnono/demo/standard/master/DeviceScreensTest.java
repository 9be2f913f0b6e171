/*
 * Robolectric tests run the tutorial pager, the traffic list and the profile photo screen through
 * their activity lifecycles, then check what each one shows and what it stores in Preferences. The
 * photo tests share their state through Preferences. profileWithStoredPhoto writes a PNG and
 * stores its path before the screen starts. capture and pickFromGallery start the screen with an
 * extra that makes it ask for a camera or chooser result, and the test then hands that result back
 * through the activity's shadow. A pending shot counts as saved only after the right-hand option
 * is clicked, which also finishes the screen.
 */
package com.telnono.demo.standard.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBitmapFactory;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.CameraUtil;
import com.telnono.demo.standard.master.ui.ProfileImageActivity;
import com.telnono.demo.standard.master.ui.TutorialActivity;
import com.telnono.demo.standard.master.ui.screen_traffic_live.implementations.TrafficLiveActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The screens Android starts by intent: tutorial, traffic live, profile photo (camera and gallery are the host's). */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * Casts the image view's drawable straight to BitmapDrawable, so the helper throws if the
     * screen shows any other kind of drawable, or none at all.
     */
    private static Bitmap photo(Activity profile) {
        return ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imageViewImmagineProfiloPhoto)).getDrawable()).getBitmap();
    }

    /**
     * Robolectric records the resource id each drawable was loaded from, so comparing ids tells
     * which image was set without comparing pixels.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theTutorialShowsItsFivePagesAndTheIndicatorFollowsThePage() {
        // setup() drives the activity through create, start, resume and visible, so the pager has
        // its adapter and its first fragments before the checks.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.container);
        String[] titles = tutorial.getResources().getStringArray(R.array.TUTORIAL_TITLES);
        String[] subTitles = tutorial.getResources().getStringArray(R.array.TUTORIAL_SUB_TITLES);
        String[] bodies = tutorial.getResources().getStringArray(R.array.TUTORIAL_BODIES);
        int[] screens = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4, R.drawable.tutorial_5};
        int[] dots = {R.id.ib_scroll_indicator_1, R.id.ib_scroll_indicator_2, R.id.ib_scroll_indicator_3,
                R.id.ib_scroll_indicator_4, R.id.ib_scroll_indicator_5};
        assertEquals(5, pager.getAdapter().getCount());
        // The pager starts on page 0, so going from the last page back to the first makes every
        // step, including the final move to 0, a real page change.
        for (int page = 4; page >= 0; page--) {
            pager.setCurrentItem(page);
            // Runs the queued layout and fragment transactions, so the page's fragment exists
            // before it is looked up by tag.
            shadowOf(Looper.getMainLooper()).idle();
            // The tag follows FragmentPagerAdapter's naming, android:switcher:<pager
            // id>:<position>; with another adapter type this lookup would return null.
            Fragment fragment = tutorial.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page);
            View view = fragment.getView();
            // The screen shows the title upper-cased, so the resource string is upper-cased before
            // comparing.
            assertEquals(titles[page].toUpperCase(), ((TextView) view.findViewById(R.id.tv_tutorial_title)).getText().toString());
            assertEquals(subTitles[page], ((TextView) view.findViewById(R.id.tv_tutorial_subtitle)).getText().toString());
            assertEquals(bodies[page], ((TextView) view.findViewById(R.id.tv_tutorial_body)).getText().toString());
            assertEquals(screens[page], drawableOf(view.findViewById(R.id.iv_tutorial_screen)));
            // Exactly one dot should be on, the current page's: for page 2, dot 2 is on and dots
            // 0, 1, 3 and 4 are off.
            for (int dot = 0; dot < 5; dot++) {
                assertEquals(dot == page ? R.drawable.dot_scroll_on : R.drawable.dot_scroll_off,
                        drawableOf(tutorial.findViewById(dots[dot])));
            }
        }
    }

    @Test
    public void trafficLiveListsTheRoadTypes() {
        TrafficLiveActivity traffic = Robolectric.buildActivity(TrafficLiveActivity.class).setup().get();
        RecyclerView list = traffic.findViewById(R.id.traffic_live_recycler_view);
        assertEquals(14, list.getAdapter().getItemCount());
        // Only the first row is checked, as TestSupport.screenText renders its texts.
        assertEquals("Road Type 1\nLorem Ipsum Dolor Amet 1\n", TestSupport.screenText(list.getChildAt(0)));
    }

    /**
     * Setting the photo path before setup() lets the screen find the file as it opens; the tests
     * below expect the photo to be shown at once.
     */
    private static ProfileImageActivity profileWithStoredPhoto() throws Exception {
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "profile.png");
        try (FileOutputStream out = new FileOutputStream(stored)) {
            // A PNG is lossless, so the quality argument of 100 has no effect here; the 200×300
            // size is what the crop checks rely on.
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Preferences.setPhotoPath(stored.getPath());
        return Robolectric.buildActivity(ProfileImageActivity.class).setup().get();
    }

    @Test
    public void theProfilePhotoIsShownAndCanBeRemoved() throws Exception {
        ProfileImageActivity profile = profileWithStoredPhoto();

        Bitmap shown = photo(profile);
        // The 200×300 stored photo is shown 200×200, a square the size of its shorter side.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        TextView left = profile.findViewById(R.id.textViewProfilePhotoOptionLeft);
        TextView right = profile.findViewById(R.id.textViewProfilePhotoOptionRight);
        // With a photo stored, the left option reads Remove and the right option reads Change
        // picture.
        assertEquals(profile.getString(R.string.REMOVE), left.getText().toString());
        assertEquals(profile.getString(R.string.ACCOUNT_CHANGE_PIC), right.getText().toString());

        // Remove clears the stored path and closes the screen in the same click.
        left.performClick();
        assertNull(Preferences.getPhotoPath());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aProfilePhotoTakenWithTheCameraIsSavedUnderItsPath() throws Exception {
        ProfileImageActivity profile = profileWithStoredPhoto();
        ((TextView) profile.findViewById(R.id.textViewProfilePhotoOptionRight)).performClick();
        // Change picture offers the gallery (top) or the camera (bottom); each restarts the screen.
        TestSupport.message().findViewById(R.id.textViewConfirmationBottom).performClick();
        // Idling for a whole second, not just idle(), also runs work posted with a delay before
        // the restarted screen is launched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        profile = (ProfileImageActivity) TestSupport.startNext(profile);

        // The camera round trip shared with AccidentStatementTest. The shot goes to the temporary
        // path first, and the stored path changes only when the right option confirms it.
        AccidentStatementTest.takePhoto(profile);
        String taken = Preferences.getPhotoPathTmp();
        assertNotNull(taken);
        assertEquals(480, photo(profile).getWidth());
        ((TextView) profile.findViewById(R.id.textViewProfilePhotoOptionRight)).performClick();
        assertEquals(taken, Preferences.getPhotoPath());
        assertTrue(profile.isFinishing());
    }

    /** The profile screen in camera mode. */
    private static ProfileImageActivity capture() {
        return Robolectric.buildActivity(ProfileImageActivity.class,
                new Intent().putExtra(ProfileImageActivity.KEY_IS_CAPTURE_REQUIRED, true)).setup().get();
    }

    @Test
    public void aProfilePhotoTakenSidewaysIsCroppedToASquareAndShownAgain() {
        // The landscape qualifier lasts for the rest of this test, so the shot is taken sideways;
        // it must still come out square, at 480×480.
        RuntimeEnvironment.setQualifiers("+land");
        ProfileImageActivity profile = capture();
        AccidentStatementTest.takePhoto(profile);
        assertEquals(480, photo(profile).getWidth());
        assertEquals(480, photo(profile).getHeight());
        ((TextView) profile.findViewById(R.id.textViewProfilePhotoOptionRight)).performClick();

        // A fresh start without extras must show the saved photo and offer Remove, which proves
        // the path was persisted and not just held by the screen.
        profile = Robolectric.buildActivity(ProfileImageActivity.class).setup().get();
        assertEquals(480, photo(profile).getWidth());
        assertEquals(profile.getString(R.string.REMOVE), ((TextView) profile.findViewById(R.id.textViewProfilePhotoOptionLeft)).getText().toString());
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesTheStoredOne() throws Exception {
        // Three failures follow: a camera closed without a shot, the takePhoto variant given
        // false, and a gallery file that cannot be decoded. After each, the stored path must stay
        // what profileWithStoredPhoto wrote.
        profileWithStoredPhoto();
        String stored = Preferences.getPhotoPath();
        // A shot taken but never confirmed must not replace the stored path either.
        AccidentStatementTest.takePhoto(capture());
        ProfileImageActivity profile = capture();
        // In camera mode the screen has already started CameraUtil for a result; this takes that
        // request so it can be run by hand.
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(CameraUtil.class, request).setup().get();
        camera.finish(); // closed without a shot
        // The camera finished without setting a result, so its result code is
        // Activity.RESULT_CANCELED and no data comes back.
        shadowOf(profile).receiveResult(request, shadowOf(camera).getResultCode(), null);
        assertTrue(profile.isFinishing());

        profile = capture();
        AccidentStatementTest.takePhoto(profile, false);
        assertTrue(profile.isFinishing());
        assertEquals(stored, Preferences.getPhotoPath());

        // By default Robolectric's BitmapFactory turns any bytes into a bitmap; switching that off
        // makes the bytes below fail to decode, as they would on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        profile = pickFromGallery("not a picture".getBytes());
        ((TextView) profile.findViewById(R.id.textViewProfilePhotoOptionRight)).performClick();
        assertEquals(stored, Preferences.getPhotoPath());
    }

    /** The profile screen in gallery mode, given the picked file's bytes. */
    private static ProfileImageActivity pickFromGallery(byte[] image) {
        // The browse extra makes the screen start a chooser for a result; the check below confirms
        // that the chooser wraps an ACTION_GET_CONTENT intent.
        ProfileImageActivity profile = Robolectric.buildActivity(ProfileImageActivity.class,
                new Intent().putExtra(ProfileImageActivity.KEY_IS_BROWSE_REQUIRED, true)).setup().get();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Every open of the picked URI returns a new stream over the given bytes, so the screen
        // can read the file more than once.
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
        // Any query on the picked URI gets one row whose orientation column is 0, meaning no
        // rotation.
        RoboCursor orientation = new RoboCursor();
        orientation.setColumnNames(Collections.singletonList("orientation"));
        orientation.setResults(new Object[][]{{0}});
        shadowOf(profile.getContentResolver()).setCursor(picked, orientation);
        // Hands the chooser's answer back as a successful pick of that URI, which is what a
        // gallery app returns.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        return profile;
    }

    @Test
    public void aProfilePhotoPickedFromTheGalleryIsSavedUnderItsPath() {
        // A 900×600 picture is shown 600×600, cropped to its shorter side.
        ProfileImageActivity profile = pickFromGallery(AccidentStatementTest.jpeg(900, 600));

        assertEquals(600, photo(profile).getWidth());
        assertEquals(600, photo(profile).getHeight());
        ((TextView) profile.findViewById(R.id.textViewProfilePhotoOptionRight)).performClick();
        String saved = Preferences.getPhotoPath();
        // The path is the failure message, so a missing or empty file shows which path was saved.
        assertTrue(saved, saved != null && new File(saved).length() > 0);
        assertTrue(profile.isFinishing());
    }
}
