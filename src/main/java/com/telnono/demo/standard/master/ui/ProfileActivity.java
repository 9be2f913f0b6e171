/*
 * Shows the profile of the voucher whose id is stored in Preferences: driver name, plate, policy
 * number, expiry date, days since activation, vehicle and current language. Taps on the vehicle,
 * language, change-password and log-out views are routed to other screens. initData needs a stored
 * token and the stored vouchers, and exits to the splash screen when there is no token. Log out
 * clears Preferences and the cached statistics, then restarts the splash screen in a new task.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

/**
 * Activity showing account info
 * <p>
 * - Name of the driver
 * - vehicle brand and model (selectable when more than one voucher is available)
 * - vehicle plate number (read-only)
 * - policy number and policy expiration date
 * - nr of days since activation
 * - language selection
 * - button for change password
 * - button for log out
 * <p>
 */
public class ProfileActivity extends BaseActivity {
    protected RelativeLayout changeLanguage;
    protected TextView tvName, tvPolicy, tvNameTitle, tvVehicle, tvVehicleTitle, tvPlate, tvChangePass, tvRetrievePass;
    /*tvSinceActivation , aggiunta del giorno di scadenza */
    protected TextView tvSinceActivation, tvaccount_expiry, tvLogOut;
    protected ViewGroup scrollChild;
    /**
     * Direct RelativeLayout children of scrollChild, collected by getContainers.
     */
    private List<View> containers;
    private TextView activeLanguage;
    private int repeat;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        //The main layout of the account fragment
        setContentView(R.layout.activity_my_account);

        DateUtil.addActivity(this);

        // initData writes into the view fields, so initViews must already have filled them when
        // this runs.
        initData();
    }

    @Override
    protected ActivityHeader initViews() {
        scrollChild = (ViewGroup) findViewById(R.id.layoutAccountScrollChild);
        // Needs scrollChild, so it must stay after the line above.
        getContainers();

        //The name of the logged user
        tvNameTitle = (TextView) findViewById(R.id.textViewAccountNameTitle);
        tvVehicleTitle = (TextView) findViewById(R.id.textViewAccountVehicleTitle);
        tvName = (TextView) findViewById(R.id.textViewAccountName);
        tvVehicle = (TextView) findViewById(R.id.textViewAccountVehicle);
        tvPlate = (TextView) findViewById(R.id.textViewAccountPlate);

        tvPolicy = (TextView) findViewById(R.id.textViewAccountPolicy); //Policy
        tvSinceActivation = (TextView) findViewById(R.id.textViewPeriodSinceActivation);
        tvaccount_expiry = (TextView) findViewById(R.id.expirationPolicy); // expiration policy
        tvChangePass = (TextView) findViewById(R.id.textViewAccountChangePassword);
        tvLogOut = (TextView) findViewById(R.id.textViewAccountLogOut);

        changeLanguage = (RelativeLayout) findViewById(R.id.layoutAccountSetLanguage);
        // Clicks on the whole language row reach onClick through the layoutAccountSetLanguage id.
        changeLanguage.setOnClickListener(this);
        activeLanguage = (TextView) findViewById(R.id.textViewAccountSetLanguage);
        // Shows the name of the language stored in Preferences, not the device locale.
        activeLanguage.setText(Preferences.getSelectedLanguage().getLanguageName());

        setHeaderTextColor(getResources().getColor(R.color.evergreen));

        // Only tvChangePass and tvLogOut are given views in this class; onClick handles their ids.
        InteractionUtil.getInstance().setupListener(this, tvChangePass, tvRetrievePass, tvLogOut);
        InteractionUtil.getInstance().setViewsEnabled(true, tvName);

        return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_TITLE), "", "");
    }

    private void getContainers() {
        containers = new ArrayList<View>();

        // Only direct children are checked, so a RelativeLayout nested deeper is not collected,
        // while any subclass of RelativeLayout passes the instanceof test.
        for (int i = 0; i != scrollChild.getChildCount(); i++) {
            View v = scrollChild.getChildAt(i);

            if (v instanceof RelativeLayout) {
                containers.add(v);
            }
        }
    }

    private void initData() {
        // Without a token the user goes to the splash screen; return stops the voucher lookup
        // below from running.
        if (Preferences.getToken() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            this.finish();

            return;
        }

        Voucher selectedVoucher = null;
        Vouchers vouchers = Preferences.getVouchersResponse();

        // Linear search for the first voucher whose id equals the stored voucher id. If nothing
        // matches, selectedVoucher stays null and the toast below is shown.
        for (int i = 0; i != vouchers.vouchers.length; i++) {
            if (vouchers.vouchers[i].voucherId.equals(Preferences.getVoucherId())) {
                selectedVoucher = vouchers.vouchers[i];
                break;
            }
        }

        Preferences.getLoginResponse();

        /*Formato di visualizzazione della data di scadenza della polizza*/
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        // With zero or one voucher the vehicle row gets no click listener. The arrow drawable is
        // removed, the right padding is set to 16dp and the text is grey. With two or more
        // vouchers it opens SelectVehicleActivity.
        if (vouchers.vouchers.length <= 1) {
            tvVehicle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvVehicle.setPadding(tvVehicle.getPaddingLeft(), tvVehicle.getPaddingTop(), (int) ConversionUtil.convertDpToPixel(16.0f, this), tvVehicle.getPaddingBottom());
            tvVehicle.setTextColor(getResources().getColor(R.color.gray66));
        }
        else {
            tvVehicle.setOnClickListener(this);
            InteractionUtil.getInstance().setupAnimator(tvVehicle);
        }

        if (selectedVoucher != null) {
            if (selectedVoucher.driverName != null) {
                tvName.setText(selectedVoucher.driverName);
            }

            if (selectedVoucher.vehiclePlate != null) {
                tvPlate.setText(selectedVoucher.vehiclePlate);
            }

            if (selectedVoucher.policyNumber != null) {
                tvPolicy.setText(selectedVoucher.policyNumber);
            }

            if (selectedVoucher.endDate != null) {
                // endDate is read as epoch milliseconds in a string; a non-numeric value throws
                // NumberFormatException here.
                long expiryMillis = Long.parseLong(selectedVoucher.endDate);

                // Formatted as two-digit day, abbreviated English month and four-digit year, in
                // the device's default time zone.
                String expiryDate = sdf.format(new Date(expiryMillis));

                tvaccount_expiry.setText(expiryDate);
            }

            // Both dates are required, although only startDate goes into the count.
            if (selectedVoucher.startDate != null && selectedVoucher.endDate != null) {
                DateTime activationDate = new DateTime(Long.valueOf(selectedVoucher.startDate), DateTimeZone.UTC);
                DateTime now = DateTime.now(DateTimeZone.UTC);

                activationDate = activationDate.withHourOfDay(0).withMinuteOfHour(0);
                // now is set to minute 1 because seconds and milliseconds are left untouched.
                // Activation 00:00:59.9 and now 00:01:00.0 one day later is still more than 24
                // hours, so the day counts. Example: activation at 23:30 UTC and now at 00:10 UTC
                // the next day gives 0 days untruncated but 1 day after truncation.
                now = now.withHourOfDay(0).withMinuteOfHour(1); //Both dates truncated to the start of the day, so only whole days are counted

                // Whole 24-hour periods, so activation earlier on the same UTC day gives 0.
                int diffInDays = Days.daysBetween(activationDate, now).getDays();

                tvSinceActivation.setText(String.valueOf(diffInDays) + " " + getResources().getString(R.string.ACCOUNT_LABEL_DAYS));
            }

            // Brand and model are joined with a space. Otherwise only a non-empty model is shown,
            // and a brand without a model gives "n/a".
            if (selectedVoucher.vehicleBrand != null && selectedVoucher.vehicleModel != null) {
                tvVehicle.setText(selectedVoucher.vehicleBrand + " " + selectedVoucher.vehicleModel);
            }
            else {
                tvVehicle.setText(TextUtils.isEmpty(selectedVoucher.vehicleModel) == false ? selectedVoucher.vehicleModel : "n/a");
            }
        }
        else {
            // With no matching voucher, every field keeps the text from the layout.
            Toast.makeText(this, "No voucher!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textViewAccountVehicle:
                Intent selectVehicle = new Intent(this, SelectVehicleActivity.class);
                selectVehicle.putExtra("key_bundled_vehicle_control", true);
                startActivity(selectVehicle);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.layoutAccountSetLanguage:
                Intent changeLanguage = new Intent(this, ChangeLanguageActivity.class);
                startActivity(changeLanguage);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.textViewAccountChangePassword:
                Intent changePass = new Intent(this, ChangePasswordActivity.class);
                startActivity(changePass);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.textViewAccountLogOut:
                // Stored preferences and statistics are cleared before the splash screen starts,
                // so it sees a logged-out state.
                Preferences.clearPrefs(true);
                CachedConstants.getInstance().resetStatistics();

                Intent i = new Intent(this, SplashActivity.class);
                // CLEAR_TASK with NEW_TASK empties the task, so Back from the splash screen cannot
                // return to this profile.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                this.finish();
                break;
        }
    }

    /**
     * No right header option on this screen.
     */
    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity stays in the back stack under the new
        // SettingsActivity instance.
        Intent back = new Intent(this, SettingsActivity.class);
        startActivity(back);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
