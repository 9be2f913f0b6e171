/*
 * Drives the accident-statement screens under Robolectric. Each test starts with no
 * Statement.current, builds screens directly or from the intent the previous screen started, and
 * feeds camera and gallery results back by hand. The helpers stand for user actions: a tap
 * followed by a looper idle and a move to the started screen, a choice in the add-picture dialog,
 * a shot through CameraUtil, or a pick from a content Uri. Assertions read the shared Statement as
 * well as the views, so each check covers both the stored pictures and what is shown.
 */
package com.telnono.demo.standard.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.CaiActivity;
import com.telnono.demo.standard.master.ui.CaiImpactsPicturesActivity;
import com.telnono.demo.standard.master.ui.CaiPicturesListActivity;
import com.telnono.demo.standard.master.ui.CaiPicturesMainActivity;
import com.telnono.demo.standard.master.ui.CameraHandler;
import com.telnono.demo.standard.master.ui.CameraUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Date;

/** The accident statement: CaiActivity, the picture screens, the camera (Robolectric's) and the gallery (a content Uri). */
@RunWith(RobolectricTestRunner.class)
public class AccidentStatementTest {

    @Before
    public void noStatement() {
        // Statement.current is static and would carry over from another test, so it is cleared
        // here; tests that need pictures build one with statement().
        Statement.current = null;
    }

    /**
     * Encodes a blank bitmap of the given size as JPEG, giving real image bytes for the camera
     * callback and the gallery stream.
     */
    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static void takePhoto(Activity from) {
        // By default the written photo stays on disk for the screen to read.
        takePhoto(from, true);
    }

    /**
     * Acts as the phone's back camera for the CameraUtil that the screen asked for: preview, shutter, JPEG, result.
     * Unless kept, the stored photo is gone by the time the screen reads it.
     */
    static void takePhoto(Activity from, boolean kept) {
        // The camera feature and one back-facing camera at index 0 are declared before CameraUtil
        // is built; withoutABackCameraTheShutterTakesNoTap shows that the shutter depends on them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The intent the screen started for a result is replayed to build CameraUtil, so the
        // camera screen sees the same extras.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        CameraUtil screen = Robolectric.buildActivity(CameraUtil.class, request).setup().get();

        CameraHandler preview = (CameraHandler) ((FrameLayout) screen.findViewById(R.id.layoutCameraPreview)).getChildAt(0);
        // Robolectric provides no real surface, so surfaceCreated is called by hand with the
        // view's own holder before the preview is checked.
        preview.surfaceCreated(preview.getHolder());
        // camera is a private field of the screen, so it is read by reflection.
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        screen.findViewById(R.id.imageButtonCameraSnap).performClick();
        // The shutter click leaves a JPEG callback on the camera; firing it with 640x480 JPEG
        // bytes completes the capture as a device would.
        Camera.PictureCallback jpegTaken = ReflectionHelpers.getField(camera, "mJpegCallback");
        jpegTaken.onPictureTaken(jpeg(640, 480), camera);
        assertTrue(screen.isFinishing());
        // With kept true, the || short-circuits and nothing is deleted. With kept false, the
        // stored file must exist and be deleted before the result is delivered.
        assertTrue(kept || new File(Preferences.getPhotoPathTmp()).delete());
        // The result code is whatever CameraUtil set before finishing, and it is delivered with no
        // data Intent.
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), null);
    }

    /** Picks a picture in the gallery for the screen's ACTION_GET_CONTENT request. */
    static void pickFromGallery(Activity from) {
        // The screen must have asked with ACTION_GET_CONTENT. The picked Uri is given an 800x600
        // JPEG on the shadow content resolver so the screen can open it, then returned as the
        // result's data with RESULT_OK.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/11");
        shadowOf(from.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(800, 600)));
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Clicks an item of the latest add dialog; these tests pair item 0 with takePhoto and item 1
     * with pickFromGallery.
     */
    private static void chooseToAdd(int choice) {
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choices.isShowing());
        shadowOf(choices).clickOnItem(choice);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next second, such as work a click posts with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Taps the view, lets posted work run, then returns the screen that TestSupport.startNext
     * builds from what the tap started.
     */
    private static Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
        return TestSupport.startNext(screen);
    }

    /**
     * Fills a new current Statement, stamping each picture with the current time. Index i below a
     * goes to picturesA, below a+b to picturesB, and the rest to caiMScans; statement(1, 1, 0)
     * gives one picture for each vehicle and no scans.
     */
    private static Statement statement(int a, int b, int scans) {
        Statement.current = new Statement();
        for (int i = 0; i < a + b + scans; i++) {
            Picture picture = new Picture();
            picture.datetime = new Date();
            (i < a ? Statement.current.picturesA : i < a + b ? Statement.current.picturesB : Statement.current.caiMScans).add(picture);
        }
        return Statement.current;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean canProceed(Class<? extends Activity> screen) {
        // Builds the screen fresh so it reads the current Statement, then reports whether its
        // proceed button is enabled.
        return Robolectric.buildActivity(screen).setup().get().findViewById(R.id.textViewSaveAndProceed).isEnabled();
    }

    @Test
    public void aNewStatementGathersPicturesOfBothVehiclesAndTheScans() {
        Activity cai = Robolectric.buildActivity(CaiActivity.class).setup().get();
        // A new statement opens the main pictures screen, where proceeding stays disabled while
        // the lists are empty.
        Activity main = click(cai, R.id.textViewAddNewStatementBtn);
        assertFalse(main.findViewById(R.id.textViewSaveAndProceed).isEnabled());

        Activity impacts = click(main, R.id.textViewImpactsPictures);
        CaiPicturesListActivity listA = (CaiPicturesListActivity) click(impacts, R.id.textViewVehicleA);
        chooseToAdd(0);
        // Item 0 opens the camera; the photo lands in vehicle A's list once the looper runs.
        takePhoto(listA);
        idle();
        ListView rows = listA.findViewById(R.id.listViewPictures);
        assertEquals(1, rows.getChildCount());
        Drawable thumbnail = ((ImageView) rows.getChildAt(0).findViewById(R.id.pictureThumbnail)).getDrawable();
        // The 640x480 shot shows as a 120x160 thumbnail: width and height are swapped and each is
        // divided by 4.
        assertEquals(480 / 4, thumbnail.getIntrinsicWidth());
        assertEquals(640 / 4, thumbnail.getIntrinsicHeight());

        // Tapping the thumbnail opens the viewer with one page, whose image is drawn.
        rows.getChildAt(0).findViewById(R.id.pictureThumbnail).performClick();
        ViewPager pager = TestSupport.startNext(listA).findViewById(R.id.galleryViewer);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.imageDisplay)).getDrawable());

        listA.onBackPressed();
        // Back returns to the impacts screen, from which vehicle B's list opens.
        CaiPicturesListActivity listB = (CaiPicturesListActivity) click(TestSupport.startNext(listA), R.id.textViewVehicleB);
        // Item 1 takes the picture from the gallery instead.
        chooseToAdd(1);
        pickFromGallery(listB);
        listB.onBackPressed();
        impacts = TestSupport.startNext(listB);
        assertEquals("1", text(impacts, R.id.textViewVehicleB));

        // Proceeding returns to the main screen, whose impacts row counts both vehicles: 1 for A
        // plus 1 for B gives 2.
        main = click(impacts, R.id.textViewSaveAndProceed);
        assertEquals("2", text(main, R.id.textViewImpactsPictures));
        CaiPicturesListActivity scans = (CaiPicturesListActivity) click(main, R.id.textViewCaiModuleScans);
        // Scans use the same list screen and the same add dialog.
        chooseToAdd(1);
        pickFromGallery(scans);
        scans.onBackPressed();
        main = TestSupport.startNext(scans);
        assertEquals("1", text(main, R.id.textViewCaiModuleScans));

        // Saving asks for confirmation. After it the flow is back at CaiActivity, and both the
        // camera picture and the gallery scan have image64 filled.
        main.findViewById(R.id.textViewSaveAndProceed).performClick();
        TestSupport.message().findViewById(R.id.textViewConfirmationGeneral).performClick();
        idle();
        assertEquals(CaiActivity.class.getName(), TestSupport.nextScreen(main).getComponent().getClassName());
        assertNotNull(Statement.current.picturesA.get(0).image64);
        assertNotNull(Statement.current.caiMScans.get(0).image64);
    }

    @Test
    public void aCameraThatGivesNoPhotoAddsNothing() {
        // An empty statement, with list A opened directly through its "list" extra.
        statement(0, 0, 0);
        CaiPicturesListActivity list = Robolectric.buildActivity(CaiPicturesListActivity.class,
                new Intent().putExtra("list", "A")).setup().get();
        chooseToAdd(0);
        takePhoto(list);
        assertEquals(1, Statement.current.picturesA.size());

        // The header's right option reopens the add dialog.
        list.findViewById(R.id.textViewHeaderRightOption).performClick();
        chooseToAdd(0);
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        CameraUtil camera = Robolectric.buildActivity(CameraUtil.class, request).setup().get();
        camera.finish(); // closed without a shot
        // The result code the camera screen holds is passed on with no data.
        shadowOf(list).receiveResult(request, shadowOf(camera).getResultCode(), null);
        list.findViewById(R.id.textViewHeaderRightOption).performClick();
        chooseToAdd(0);
        // This time the photo file is deleted before the list can read it.
        takePhoto(list, false);
        idle();
        // Neither the closed camera nor the missing file adds a row: one row and one picture
        // remain.
        assertEquals(1, ((ListView) list.findViewById(R.id.listViewPictures)).getChildCount());
        assertEquals(1, Statement.current.picturesA.size());
    }

    @Test
    public void withoutABackCameraTheShutterTakesNoTap() {
        // Only a front-facing camera is registered, so the camera screen leaves the shutter
        // unclickable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        CameraUtil screen = Robolectric.buildActivity(CameraUtil.class, new Intent().putExtra("list", "A")).setup().get();
        assertFalse(screen.findViewById(R.id.imageButtonCameraSnap).isClickable());
    }

    @Test
    public void saveAndProceedWaitsForEveryList() {
        // The main screen needs pictures in all three lists, the impacts screen only in A and B.
        // So (1,0,1) disables both, (1,1,0) enables only impacts, and (1,1,1) enables main.
        statement(1, 0, 1);
        assertFalse(canProceed(CaiPicturesMainActivity.class));
        assertFalse(canProceed(CaiImpactsPicturesActivity.class));
        statement(1, 1, 0);
        assertFalse(canProceed(CaiPicturesMainActivity.class));
        assertTrue(canProceed(CaiImpactsPicturesActivity.class));
        statement(1, 1, 1);
        assertTrue(canProceed(CaiPicturesMainActivity.class));
    }

    @Test
    public void removingAPictureTakesOnlyThatOneFromTheStatement() {
        Statement statement = statement(0, 2, 0);
        Picture kept = statement.picturesB.get(0);
        CaiPicturesListActivity list = Robolectric.buildActivity(CaiPicturesListActivity.class,
                new Intent().putExtra("list", "B")).setup().get();
        ListView rows = list.findViewById(R.id.listViewPictures);
        // Deleting row 1 removes the second of two B pictures; the first stays as the very same
        // object.
        rows.getChildAt(1).findViewById(R.id.deletePicture).performClick();
        idle();
        assertEquals(1, rows.getChildCount());
        assertEquals(1, statement.picturesB.size());
        assertSame(kept, statement.picturesB.get(0));

        // Back leads to the impacts screen, whose B count now reads 1.
        list.onBackPressed();
        assertEquals("1", text(TestSupport.startNext(list), R.id.textViewVehicleB));
    }

    @Test
    public void quitAsksYesOrNo() {
        statement(1, 1, 1);
        Activity main = Robolectric.buildActivity(CaiPicturesMainActivity.class).setup().get();
        main.findViewById(R.id.textViewQuit).performClick();
        Dialog question = TestSupport.message();
        assertEquals(main.getString(R.string.QUIT_ALERT), ((TextView) question.findViewById(R.id.textViewConfirmationMessage)).getText().toString());
        // The bottom button of the quit question dismisses it, and no screen is started.
        question.findViewById(R.id.textViewConfirmationBottom).performClick();
        idle();
        assertNull(TestSupport.nextScreen(main));

        // Back asks the same question, and its top button leaves for CaiActivity.
        main.onBackPressed();
        TestSupport.message().findViewById(R.id.textViewConfirmationTop).performClick();
        idle();
        assertEquals(CaiActivity.class.getName(), TestSupport.nextScreen(main).getComponent().getClassName());

        // The impacts screen asks the same quit question, and its top button also leaves for
        // CaiActivity.
        Activity impacts = Robolectric.buildActivity(CaiImpactsPicturesActivity.class).setup().get();
        impacts.findViewById(R.id.textViewQuit).performClick();
        assertEquals(main.getString(R.string.QUIT_ALERT), ((TextView) TestSupport.message().findViewById(R.id.textViewConfirmationMessage)).getText().toString());
        TestSupport.message().findViewById(R.id.textViewConfirmationTop).performClick();
        idle();
        assertEquals(CaiActivity.class.getName(), TestSupport.nextScreen(impacts).getComponent().getClassName());
    }
}
