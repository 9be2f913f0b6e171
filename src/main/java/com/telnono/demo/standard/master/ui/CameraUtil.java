/*
 * Back-camera capture screen for impact pictures (lists A and B) or CAI module scans, chosen by
 * the "list" extra that sets the header text. On each resume it opens the first back-facing
 * camera, sets JPEG output, auto flash and focus, a large picture size and a 90 degree preview,
 * and adds a CameraHandler preview view. On pause it releases the camera. The shutter calls
 * takePicture with capturedIt as the JPEG callback. That callback decodes the data, rotates it in
 * portrait, and hands the bitmap to storeImage, which writes it into the external cache and
 * records the path in Preferences. The activity then finishes, so the caller reads the result code
 * and Preferences.getPhotoPathTmp.
 */
package com.telnono.demo.standard.master.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Capture screen. It writes one picture into the external cache, records its path with
 * Preferences.setPhotoPathTmp, sets RESULT_OK and then finishes. Back clears that path.
 */
public class CameraUtil extends BaseActivity implements View.OnClickListener {

    public static final String KEY_CAPTURED_IMAGE = "key_captured";
    private Camera camera;
    /**
     * Index for Camera.open. findCamera sets it to -1 when there is no back camera, and openCamera
     * then skips opening.
     */
    private int cameraId = 0;
    private FrameLayout preview;
    private CameraHandler cameraHandler;
    private ImageButton cameraSnap;
    private boolean isTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

    }

    @Override
    protected ActivityHeader initViews() {
        // Matched case-insensitively, so "a" counts as "A". Any other value leaves both title and
        // description empty. "cai" sets no description.
        String list = getIntent().getStringExtra("list");

        String title = "", description = "";

        if(list.equalsIgnoreCase("A")){
            description = getResources().getString(R.string.VEHICLES_MY_VEHICLE);
            title = getResources().getString(R.string.ADD_IMPACTS_PICTURES);
        } else if(list.equalsIgnoreCase("B")){
            description = getResources().getString(R.string.VEHICLES_VEHICLE_B);
            title = getResources().getString(R.string.ADD_IMPACTS_PICTURES);
        } else if(list.equalsIgnoreCase("cai")){
            title = getResources().getString(R.string.ADD_CAI_MODULE_SCANS);
        }

        preview = (FrameLayout) findViewById(R.id.layoutCameraPreview);
        cameraSnap = (ImageButton) findViewById(R.id.imageButtonCameraSnap);

        return new ActivityHeader(true, title, description, "");
    }

    /**
     * The camera is opened on every resume and released in onPause, because a Camera instance
     * holds the device exclusively. The shutter listener is set again here because onClick clears
     * it after a shot. It is set before openCamera, which turns the shutter off when no camera opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cameraSnap.setOnClickListener(this);
        openCamera();
        cameraSnap.setFocusableInTouchMode(true);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // camera is null when openCamera never succeeded; the catch absorbs the failing release.
        // Clearing the preview lets the next resume add a fresh CameraHandler.
        try {
            camera.release();
            preview.removeAllViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera() {

        // Both failure branches disable the shutter instead of finishing, so the user stays on the
        // screen with a toast.
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, "No camera", Toast.LENGTH_LONG).show();
            cameraSnap.setClickable(false);
        } else {

            cameraId = findCamera();
            if (cameraId < 0) {
                Toast.makeText(this, "No camera", Toast.LENGTH_LONG).show();
                cameraSnap.setClickable(false);
            } else {
                try {
                    camera = Camera.open(cameraId);
                    Camera.Parameters params = camera.getParameters();

                    params.setPictureFormat(ImageFormat.JPEG);
                    params.setFlashMode(Parameters.FLASH_MODE_AUTO);
                    params.setFocusMode(Parameters.FOCUS_MODE_AUTO);

                    // Use the last supported picture size with a side of at least 1400 px
                    List<Size> szs = params.getSupportedPictureSizes();
                    // Scanning from the end stops at the first match. For example, with
                    // [4000x3000, 1920x1080, 1280x720], 1280x720 fails and 1920x1080 is chosen
                    // because its width is at least 1400. If nothing qualifies, the camera's
                    // default size stays.
                    for (int i = szs.size() - 1; i >= 0; i--) {
                        if ((szs.get(i).height >= 1400) || (szs.get(i).width >= 1400)) {
                            params.setPictureSize(szs.get(i).width, szs.get(i).height);
                            break;
                        }
                    }

                    // This rotates only the preview; the saved JPEG is not rotated, which is why
                    // capturedIt rotates the bitmap itself.
                    camera.setDisplayOrientation(90);
                    camera.setParameters(params);

                    cameraHandler = new CameraHandler(this, camera);

                    // The parameters are read back after the first set, so the quality change
                    // builds on the values already applied.
                    params = camera.getParameters();
                    params.setJpegQuality(100);
                    camera.setParameters(params);

                    preview.addView(cameraHandler);

                } catch (Exception e) {
                    Toast.makeText(this, "No Camera", Toast.LENGTH_LONG).show();
                    cameraSnap.setClickable(false);
                    e.printStackTrace();
                    return;
                }
            }
        }

    }

    private void bitmapRotateRescaleStore(byte[] data) {
		Matrix m = new Matrix();
		m.postRotate(90);
		ContentValues cv = new ContentValues();
		cv.put(Images.Media.MIME_TYPE, "image/jpg");
		cv.put(Images.ImageColumns.ORIENTATION, Integer.valueOf(90));

		BitmapFactory.Options bo = new BitmapFactory.Options();
		bo.inSampleSize = 2;
		WeakReference b1 = new WeakReference(BitmapFactory.decodeByteArray(data, 0, data.length, bo));
		WeakReference b2 = new WeakReference(Bitmap.createBitmap(((Bitmap) b1.get()), 0, 0, ((Bitmap) b1.get()).getWidth(), ((Bitmap) b1.get()).getHeight()));
    }

    /**
     * Writes bmp as a JPEG into a new temp file in the external cache and stores its path with
     * Preferences.setPhotoPathTmp. A non-null cv also inserts a MediaStore image row.
     */
    public static void storeImage(Context context, String dirName, Bitmap bmp, ContentValues cv) throws NullPointerException, IOException {

        // Minute and second only, so the voucher id followed by 12_34 means 12 minutes 34 seconds
        // past some hour. createTempFile adds random digits, so two shots with the same name still
        // get different files.
        String time = DateTime.now().toString("mm_ss");
        String filename = Preferences.getVoucherId() + time;

        System.out.println("Image filename:" + filename);
        // Create the new file in the external cache directory
        File file = File.createTempFile(filename, ".jpg", context.getExternalCacheDir());

        if (dirName == null) {
            throw new NullPointerException("directory name is undefined");
        }

        FileOutputStream out = null;
        try {
            Intent i = null;

            if (cv != null) {
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                i = new Intent();
                i.setData(uri);
            }

            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The path is recorded only after compress
            // returns.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

            Preferences.setPhotoPathTmp(file.getPath());
        } finally {
            // out is still null if the stream could not be opened; the resulting exception is
            // caught and printed here.
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButtonCameraSnap) {
            // The listener is cleared before the shot so a second tap cannot call takePicture
            // while the first capture is still pending.
            cameraSnap.setOnClickListener(null);
            // In this four-argument form the last callback receives the JPEG bytes; the shutter,
            // raw and postview callbacks are not used.
            camera.takePicture(null, null, null, capturedIt);

        } else {
            // Any other clicked view behaves like the back key.
            onBackPressed();
        }
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when none is found.
     */
    private int findCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    private Camera.PictureCallback capturedIt = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, (data != null) ? data.length : 0);

                // In portrait the decoded picture is rotated 90 degrees, so a 1920x1080 frame
                // becomes 1080x1920.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Matrix matrix = new Matrix();

                    matrix.postRotate(90);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                }

                try {
                    // "cai" is passed as the directory name for every list, and null cv means no
                    // MediaStore row is added.
                    storeImage(CameraUtil.this, "cai", bitmap, null);
                    // Reached only when storeImage succeeds. After a failure the activity still
                    // finishes, without RESULT_OK.
                    setResult(RESULT_OK);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Clearing the temp path first keeps the caller from picking up a path left by an earlier
        // capture.
        Preferences.setPhotoPathTmp(null);
        super.onBackPressed();
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

}
