/*
 * Shows an about screen with the device's Bluetooth name, its model, the app's version name and
 * the Android release. initViews binds the four text views and returns the header, and onCreate
 * fills the views through initData after setting the layout.
 */
package com.telnono.demo.standard.master.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class AboutAppActivity extends BaseActivity {

    private TextView deviceName;
    private TextView model;
    private TextView appVersion;
    private TextView androidVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        initData();
    }

    @Override
    protected ActivityHeader initViews() {
        deviceName = findViewById(R.id.textViewAboutAppDeviceName);
        model = findViewById(R.id.textViewAboutAppModel);
        appVersion = findViewById(R.id.textViewAboutAppVersion);
        androidVersion = findViewById(R.id.textViewAboutAppAndroidVersion);
        setHeaderTextColor(getResources().getColor(R.color.evergreen));
        return new ActivityHeader(true, getResources().getString(R.string.ABOUT_APP_TITLE), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    /**
     * Relies on the four TextView fields bound in initViews. Each lookup that can throw has its
     * own try block, so a failed name or version lookup leaves only that field blank and the
     * others are still filled.
     */
    private void initData() {
        try {
            deviceName.setText(getPhoneName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        model.setText(Build.MODEL);
        try {
            appVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        androidVersion.setText(Build.VERSION.RELEASE);
    }

    /**
     * Reads the name from the default Bluetooth adapter; initData catches any exception this
     * throws.
     */
    public String getPhoneName() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        return myDevice.getName();
    }
}
