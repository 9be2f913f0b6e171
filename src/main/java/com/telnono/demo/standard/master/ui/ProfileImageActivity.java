/*
 * Shows, replaces or removes the stored profile photo. Intent extras choose the mode: capture
 * starts CameraUtil, browse opens a content chooser, and with neither the photo at
 * Preferences.getPhotoPath is shown. onActivityResult decodes the image, crops a centred square,
 * shows it with rounded corners and keeps its path in profilePhotoPath. The current text of the
 * two option buttons decides what onClick does: Save stores the path unless isBrowseRequired is
 * set. Change opens a dialog that finishes this instance and relaunches it in capture or browse
 * mode.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.ImageUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;

public class ProfileImageActivity extends BaseActivity {
    public static final String KEY_UPLOAD_PHOTO = "key_upload_photo";
    public static final String KEY_UPLOAD_CROPPED_PHOTO = "key_upload_cropped_photo";
    /**
     * Request code for the content chooser result.
     */
    public static final int PICK_IMAGE = 2;
    public static final String KEY_IS_CAPTURE_REQUIRED = "key_is_capture_required";
    public static final String KEY_IS_BROWSE_REQUIRED = "key_is_browse_required";
    /**
     * Request code for the CameraUtil result, whose output path is read from
     * Preferences.getPhotoPathTmp.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 147;
    /**
     * A picked image wider or taller than this many pixels is decoded with subsampling.
     */
    private static final int MAX_IMAGE_DIMENSION = 480;
    /**
     * Used by dispatchTakePictureIntent. onActivityResult has no branch for this code, so such a
     * result reaches the final else and finishes.
     */
    final static int REQUEST_IMAGE_CAPTURE = 1;
    private TextView leftOption, rightOption;
    private ImageView imageViewProfilePhoto;
    /**
     * Set by getImageFilePath; stays null if creating the file fails.
     */
    private File capturedImageFile;
    private boolean isCaptureRequired = false;
    /**
     * Also set after a pick: false once a picked image has been decoded, true when reading it
     * fails. Save reads it to decide whether to store profilePhotoPath.
     */
    private boolean isBrowseRequired = false;
    private String mCurrentPhotoPath;
    /**
     * Cached labels; onClick compares the buttons' current text with these to tell the modes
     * apart.
     */
    private String deleteString;
    private String modifyString;
    private String cancelString;
    private String confirmString;
    private Bitmap profilePhoto;
    /**
     * Path written to Preferences when Save is tapped.
     */
    private String profilePhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_profile_picture);

        // Both default to false, which selects the mode that shows the stored photo.
        isCaptureRequired = getIntent().getBooleanExtra(KEY_IS_CAPTURE_REQUIRED, false);
        isBrowseRequired = getIntent().getBooleanExtra(KEY_IS_BROWSE_REQUIRED, false);

        // Called here so the views and label strings exist before initData uses them.
        initViews();
        initData();
    }

    @Override
    protected ActivityHeader initViews() {
        imageViewProfilePhoto = (ImageView) findViewById(R.id.imageViewImmagineProfiloPhoto);
        leftOption = (TextView) findViewById(R.id.textViewProfilePhotoOptionLeft);
        InteractionUtil.getInstance().setupAnimator(leftOption);
        leftOption.setOnClickListener(this);
        rightOption = (TextView) findViewById(R.id.textViewProfilePhotoOptionRight);
        rightOption.setOnClickListener(this);
        InteractionUtil.getInstance().setupAnimators(rightOption, leftOption);
        deleteString = getResources().getString(R.string.REMOVE);
        modifyString = getResources().getString(R.string.ACCOUNT_CHANGE_PIC);
        cancelString = getResources().getString(R.string.CANCEL);
        confirmString = getResources().getString(R.string.BUTTON_SAVE);

        return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_CHANGE_PIC), "", "");
    }

    private void initData() {
        // Starts in Cancel/Save mode; only the stored-photo mode switches to Remove/Change after a
        // successful load.
        leftOption.setText(cancelString);
        rightOption.setText(confirmString);

        // Capture wins when both extras are true.
        if (isCaptureRequired)
            startActivityForResult(new Intent(this, CameraUtil.class).putExtra("list", ""), REQUEST_CODE_TAKE_PICTURE);
        else if (isBrowseRequired)
            dispatchBrowsePictureIntent();
        else {
            try {
                // loadPhoto returns null after finishing the screen; the getWidth call then
                // throws, and the catch below only logs it, leaving Cancel/Save labels.
                profilePhoto = loadPhoto(Preferences.getPhotoPath());

                //Crop the bitmap to a centred square on its shorter side
                int side = Math.min(profilePhoto.getWidth(), profilePhoto.getHeight());
                // Example: 640x480 gives side 480, x = 320 - 240 = 80, y = 240 - 240 = 0, so the
                // 480x480 square starts 80 px from the left.
                profilePhoto = Bitmap.createBitmap(profilePhoto, profilePhoto.getWidth() / 2 - side / 2, profilePhoto.getHeight() / 2 - side / 2, side, side);

                // Rounded corners with a 256dp radius converted to pixels.
                imageViewProfilePhoto.setImageBitmap(ImageUtil.getRoundedCornerBitmap(profilePhoto, (int) ConversionUtil.convertDpToPixel(256.0f, this)));
                leftOption.setText(deleteString);
                // Remove/Change labels make onClick clear the photo or open the source dialog.
                rightOption.setText(modifyString);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // The voucher id becomes the temp file prefix; createTempFile throws
                // IllegalArgumentException when a prefix is shorter than three characters.
                capturedImageFile = getImageFilePath(this, Preferences.getVoucherId());
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (capturedImageFile != null) {
                // The camera app writes the full-size image to this file instead of returning a
                // thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedImageFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                Toast.makeText(this, "Unable to start Camera", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void dispatchBrowsePictureIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser result comes back with request code PICK_IMAGE and the picked Uri in
        // getData.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            // CameraUtil reports its output through Preferences, not through the returned intent.
            String bitmapTempFilename = Preferences.getPhotoPathTmp();
            // A result other than RESULT_OK or no temporary path means the capture produced nothing,
            // so the screen closes with the backward animation.
            if (resultCode != RESULT_OK || bitmapTempFilename == null) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return;
            }

            bitmapTempFilename = (bitmapTempFilename != null ? bitmapTempFilename : Preferences.getPhotoPath());

            profilePhoto = loadPhoto(bitmapTempFilename);
            // loadPhoto has already shown the error and finished the screen.
            if (profilePhoto == null)
                return;

            int side = Math.min(profilePhoto.getWidth(), profilePhoto.getHeight());
            // Same centred square crop as in initData.
            profilePhoto = Bitmap.createBitmap(profilePhoto, profilePhoto.getWidth() / 2 - side / 2, profilePhoto.getHeight() / 2 - side / 2, side, side);

            //Assign the picture to the output view
            imageViewProfilePhoto.setImageBitmap(ImageUtil.getRoundedCornerBitmap(profilePhoto, (int) ConversionUtil.convertDpToPixel(256.0f, this)));

            leftOption.setText(cancelString);
            // Labels go back to Cancel/Save, so the right button stores the new path.
            rightOption.setText(confirmString);
            // After the guard above, this is the temporary capture path.
            profilePhotoPath = (bitmapTempFilename != null ? Preferences.getPhotoPathTmp() : Preferences.getPhotoPath());
        } else if (requestCode == PICK_IMAGE && imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
            try {
                if (profilePhoto != null)
                    profilePhoto.recycle();

                Uri selectedImage = imageReturnedIntent.getData();
                InputStream imageStream = getContentResolver().openInputStream(selectedImage);

                BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                onlyBoundsOptions.inJustDecodeBounds = true;
                // inJustDecodeBounds fills outWidth/outHeight without allocating pixels. The
                // stream is consumed, so it is closed and reopened below.
                BitmapFactory.decodeStream(imageStream, null, onlyBoundsOptions);

                imageStream.close();
                imageStream = null;

                int originalWidth = onlyBoundsOptions.outWidth;
                int originalHeight = onlyBoundsOptions.outHeight;

                // Degrees from MediaStore, or -1 when the query does not return exactly one row.
                int orientation = getOrientation(this, selectedImage);

                // For 90 or 270 degrees width and height are swapped, so the size limit is checked
                // against the upright image.
                if ((orientation == 90) || (orientation == 270)) {
                    originalWidth = onlyBoundsOptions.outHeight;
                    originalHeight = onlyBoundsOptions.outWidth;
                }

                imageStream = getContentResolver().openInputStream(selectedImage);

                if (originalWidth > MAX_IMAGE_DIMENSION || originalHeight > MAX_IMAGE_DIMENSION) {
                    // Example: 2000x1500 gives ratios 4.17 and 3.13, so inSampleSize is 4 and the
                    // decode is about 500x375. Truncating the ratio means the result can stay
                    // above 480.
                    float widthRatio = originalWidth / (MAX_IMAGE_DIMENSION * 1.0f);
                    float heightRatio = originalHeight / (MAX_IMAGE_DIMENSION * 1.0f);
                    float maxRatio = Math.max(widthRatio, heightRatio);

                    System.out.println("MaxRatio: " + maxRatio);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = (int) maxRatio;
                    options.inPurgeable = true;

                    profilePhoto = BitmapFactory.decodeStream(imageStream, null, options);
                } else {
                    // Small enough to decode at full size.
                    profilePhoto = BitmapFactory.decodeStream(imageStream);
                }

                imageStream.close();
                imageStream = null;

                System.out.println("Image dimens: " + profilePhoto.getWidth() + " x " + profilePhoto.getHeight());

                // Rotates by the stored degrees; -1 and 0 skip the rotation.
                if (orientation > 0) {
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);

                    profilePhoto = Bitmap.createBitmap(profilePhoto, 0, 0, profilePhoto.getWidth(), profilePhoto.getHeight(), matrix, true);
                }

                // Decode succeeded, so Save will store the new file path.
                isBrowseRequired = false;

                if (profilePhoto.getWidth() >= profilePhoto.getHeight()) {
                    // Landscape or square: keep the centre horizontally. Example: 500x375 gives x
                    // = 250 - 187 = 63 and a 375x375 square.
                    profilePhoto = Bitmap.createBitmap(profilePhoto, profilePhoto.getWidth() / 2 - profilePhoto.getHeight() / 2, 0, profilePhoto.getHeight(), profilePhoto.getHeight());
                } else {
                    // Portrait: keep the centre vertically, taking a width-sized square.
                    profilePhoto = Bitmap.createBitmap(profilePhoto, 0, profilePhoto.getHeight() / 2 - profilePhoto.getWidth() / 2, profilePhoto.getWidth(), profilePhoto.getWidth());
                }

                profilePhotoPath = saveToInternalStorage(profilePhoto);

                if (profilePhoto == null) {
                    System.out.println("INNER BITMAP IS NULL!!!!!!!!!!");
                    isBrowseRequired = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure while reading the picked image sets the browse flag back, so save
                // keeps the stored photo.
                isBrowseRequired = true;
            }
        } else
            finish();

        try {
            // Runs after every branch, even after finish, and profilePhoto may be null or recycled
            // here, so any exception is only logged.
            imageViewProfilePhoto.setImageBitmap(ImageUtil.getRoundedCornerBitmap(profilePhoto, (int) ConversionUtil.convertDpToPixel(256.0f, this)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes at full resolution through ImageUtil. If no bitmap comes back, this shows a toast,
     * finishes the activity and returns null.
     */
    private Bitmap loadPhoto(String externalFilename) {
        Bitmap bitmap = ImageUtil.loadPhoto(externalFilename);
        if (bitmap == null) {
            Toast.makeText(this, "Unable to read from internal memory...", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        return bitmap;
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textViewProfilePhotoOptionRight:
                if (confirmString.equals(rightOption.getText().toString())) {
                    // A browse launch without a successful pick keeps the stored path unchanged.
                    if (!isBrowseRequired)
                        Preferences.setPhotoPath(profilePhotoPath);
                    onBackPressed();
                } else {
                    // Change mode: the dialog chooses the new photo source.
                    new DialogConfirmation(this, getResources().getString(R.string.ACCOUNT_CHANGE_PIC), "", null, getResources().getString(R.string.PHOTO), getResources().getString(R.string.GALLERY), DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN) {
                        @Override
                        public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType) {
                            // No button type means nothing is relaunched.
                            if (buttonType == null)
                                return;

                            if (buttonType == ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT) {
                                Intent i = new Intent(ProfileImageActivity.this, ProfileImageActivity.class);
                                i.putExtra(KEY_IS_BROWSE_REQUIRED, true);
                                // This instance finishes before the relaunch, so Back does not
                                // return to it.
                                ProfileImageActivity.this.finish();
                                ProfileImageActivity.this.startActivity(i);
                            } else {
                                Intent i = new Intent(ProfileImageActivity.this, ProfileImageActivity.class);
                                i.putExtra(KEY_IS_CAPTURE_REQUIRED, true);
                                ProfileImageActivity.this.finish();
                                ProfileImageActivity.this.startActivity(i);
                            }
                        }
                    }.setCancelable(true);
                }
                break;

            case R.id.textViewProfilePhotoOptionLeft:
                // Only the Remove label clears the stored path; Cancel just leaves.
                if (deleteString.equalsIgnoreCase(leftOption.getText().toString()))
                    Preferences.setPhotoPath(null);

                ProfileImageActivity.this.onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * File operations
     */
    private int getOrientation(Context context, Uri photoUri) {
        // Reads only the ORIENTATION column for the picked Uri.
        Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        // Not exactly one row, so the caller treats the image as unrotated.
        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();

        return cursor.getInt(0);
    }

    public File getImageFilePath(Context context, String filename) throws IOException {
        // Create an image file name
        File storageDir = Environment.getExternalStorageDirectory();
        System.out.println("Image filename:" + filename);
        File image = File.createTempFile(
                filename,  /* prefix */
                ".jpeg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // App-private directory, created if it does not exist yet.
        File directory = cw.getDir("lvd_smart_avenue", Context.MODE_PRIVATE);
        DateTime dateTime = DateTime.now();
        // Create an image file name
        String tmpFilename = dateTime.toString("mm_ss");
        // Image file inside the private directory
        File mypath = new File(directory, Preferences.getVoucherId() + tmpFilename + ".jpeg");

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is returned even when writing failed and the exception was caught.
        return mypath.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backward slide animation after the default finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
