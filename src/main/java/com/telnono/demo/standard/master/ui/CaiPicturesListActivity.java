/*
 * Lists and adds the pictures of one list in the current statement: vehicle A, vehicle B or the
 * module scans, chosen by the "list" extra. pictures refers to that list inside Statement.current,
 * so each added photo goes straight into the statement, and the adapter is then told to redraw.
 * Photos come from CameraUtil or from the system gallery and are returned through
 * onActivityResult, which stores each one as a full-size and a quarter-size Base64 JPEG. An empty
 * list opens the add dialog at once, and back leads to the screen that owns the list.
 */
package com.telnono.demo.standard.master.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.adapters.AdapterPictures;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ImageUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class CaiPicturesListActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    boolean dataLoaded;
    Context context = this;
    String whichList;
    List<Picture> pictures;
    ListView listView;
    AdapterPictures adapter;
    NetworkStateReceiver networkStateReceiver;

    Uri tempUri;
    File tempFile;
    String subTitle;

    /**
     * Divisor applied to each side for the thumbnail. A 4000 by 3000 photo gives a 1000 by 750
     * thumbnail; integer division rounds down, so a width of 1001 also gives 250.
     */
    int scaleRatio = 4;

    /**
     * Request codes checked in onActivityResult; gallery and camera results are told apart only by
     * these values.
     */
    public static final int REQUEST_PICTURE_FROM_GALLERY = 23;
    public static final int REQUEST_PICTURE_FROM_CAMERA = 24;
    public static final int REQUEST_CROP_PICTURE = 25;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai_pictures_list);
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 11);
        // loadData uses whichList, which initViews sets, and checkEmptyList uses the pictures list
        // that loadData sets, so this order must hold.
        dataLoaded = loadData();
        checkEmptyList();
    }

    @Override
    protected ActivityHeader initViews() {

        // The caller must pass "A", "B" or "cai", compared without case. Any other value leaves
        // subTitle null here and pictures null in loadData.
        whichList = getIntent().getStringExtra("list");

        if (whichList.equalsIgnoreCase("A"))
            subTitle = getResources().getString(R.string.VEHICLES_MY_VEHICLE);
        else if (whichList.equalsIgnoreCase("B"))
            subTitle = getResources().getString(R.string.VEHICLES_VEHICLE_B);
        else if (whichList.equalsIgnoreCase("cai"))
            subTitle = getResources().getString(R.string.ADD_CAI_MODULE_SCANS);


        return new ActivityHeader(true, getResources().getString(R.string.STATEMENT_TITLE),
               subTitle, getResources().getString(R.string.ADD));
    }

    private boolean loadData(){

        // pictures is the statement's own list object, not a copy, so pictures added here are the
        // ones CaiImpactsPicturesActivity counts.
        if (whichList.equalsIgnoreCase("A"))
            pictures = Statement.current.picturesA;
        else if (whichList.equalsIgnoreCase("B"))
            pictures = Statement.current.picturesB;
        else if (whichList.equalsIgnoreCase("cai"))
            pictures = Statement.current.caiMScans;


        listView = findViewById(R.id.listViewPictures);
        adapter = new AdapterPictures(CaiPicturesListActivity.this, pictures, whichList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        return true;
    }


    /**
     * Opens the add dialog right away when the chosen list holds no pictures.
     */
    private void checkEmptyList() {
        if (pictures.isEmpty())
            onCreateDialog().show();
    }

    /**
     * Builds a new dialog on each call. It is shown when the list is empty on creation and each
     * time the header's right button is pressed.
     */
    public Dialog onCreateDialog() {

        String[] addPictureChoices = getResources().getStringArray(R.array.ADD_PICTURE_LABELS);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.ADD_PICTURES)).setItems(addPictureChoices,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The indexes follow the order of ADD_PICTURE_LABELS: entry 0 must be the
                        // camera label and entry 1 the gallery label, or the two actions swap.
                        if (which == 1) {
                            selectImageFromGallery();
                        } else if (which == 0) {
                            takePhotoWithCameraUtil();
                        }
                    } // end onClick
                })
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String photoPathTmp = Preferences.getPhotoPathTmp();
        Bitmap original = null, resized = null;

        // The camera branch ignores data. It needs RESULT_OK, which CameraUtil sets only once the
        // photo is stored, so a stale temp path from an earlier photo is not read again.
        if ( requestCode == REQUEST_PICTURE_FROM_CAMERA && resultCode == RESULT_OK && photoPathTmp != null) {

            Picture picture = new Picture();

            try {
                original = ImageUtil.loadPhoto(photoPathTmp);
                int originalWidth = original.getWidth();
                int originalHeight = original.getHeight();
                resized = ImageUtil.getResizedBitmap(original, originalWidth / scaleRatio, originalHeight / scaleRatio);

            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }

            // Both versions are stored as Base64 JPEG at quality 100: the full image in image64
            // and the thumbnail in thumb64.
            picture.image64 = ImageUtil.encodeToBase64(original, Bitmap.CompressFormat.JPEG, 100);
            picture.thumb64 = ImageUtil.encodeToBase64(resized, Bitmap.CompressFormat.JPEG, 100);
            picture.datetime = new Date();
            // Adds to the statement's list itself, and notifyDataSetChanged makes the ListView
            // redraw with the new row.
            pictures.add(picture);
            adapter.notifyDataSetChanged();
        }
        else if ( requestCode == REQUEST_PICTURE_FROM_GALLERY && resultCode == RESULT_OK && data != null) {

            // Content URI of the chosen image. A read failure or a missing bitmap is logged and
            // the picture is skipped.
            Uri uri = data.getData();
            Picture picture = new Picture();

            try {
                original = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                int originalWidth = original.getWidth();
                int originalHeight = original.getHeight();
                resized = ImageUtil.getResizedBitmap(original, originalWidth / scaleRatio, originalHeight / scaleRatio);
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                return;
            }

            picture.image64 =  ImageUtil.encodeToBase64(original, Bitmap.CompressFormat.JPEG, 100);
            picture.thumb64 = ImageUtil.encodeToBase64(resized, Bitmap.CompressFormat.JPEG, 100);
            picture.datetime = new Date();
            pictures.add(picture);
            adapter.notifyDataSetChanged();
        }
    }

    public void takePhotoWithCameraUtil(){

        // CameraUtil receives the list name and answers under the camera request code.
        // onActivityResult then loads the photo from the path held in Preferences.
        Intent intent = new Intent(this, CameraUtil.class);
        intent.putExtra("list", whichList);
        startActivityForResult(intent, REQUEST_PICTURE_FROM_CAMERA);
    }

    public void takePhotoWithCamera() {

        // The temp file is created once per activity instance and reused for later captures. If
        // creation fails, tempUri stays null and is still passed as the output target.
        if (tempFile == null) {
            try {
                tempFile = File.createTempFile("cai", ".jpg", getExternalCacheDir());
                tempUri = Uri.fromFile(tempFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The camera app writes the picture to tempUri, and its result arrives under the same
        // request code as CameraUtil's.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(intent, REQUEST_PICTURE_FROM_CAMERA);
    }

    public void selectImageFromGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PICTURE_FROM_GALLERY);
    }

    @Override
    public void onBackPressed() {

        Intent i;
        String fromClass = getClass().getSimpleName();

        // Back starts the main screen for "cai" scans and the impacts screen for vehicle lists, in
        // each case as a new activity, and closes this list.
        if ( whichList.equalsIgnoreCase("cai") )
            i = new Intent(this, CaiPicturesMainActivity.class);
        else
            i = new Intent( this, CaiImpactsPicturesActivity.class);

        i.putExtra("caller", fromClass);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onRightOptionMenuClick() {
        // The header's right label is ADD, so this opens the same add dialog that an empty list
        // opens.
        onCreateDialog().show();
    }


    @Override
    protected void onStart(){
        // A new receiver is made on each start and kept, so onStop unregisters the same instance;
        // registration and removal must stay paired.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop(){
        unregisterReceiver(networkStateReceiver);
        super.onStop();

    }

    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

    }

}
