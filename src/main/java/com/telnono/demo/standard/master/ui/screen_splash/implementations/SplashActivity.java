/*
 * Runs the splash and login screen. On creation it replaces the inherited presenter with a splash
 * presenter, attaches itself and asks the presenter to load the stored user and vouchers. It also
 * hides the splash layout after half a second and requests READ_PHONE_STATE if that permission is
 * missing. initViews fills the credential fields and starts an animation chain: the splash fade
 * begins, its start fades in the credentials, and its end begins a location lookup. The presenter
 * answers through populateData, which types out the location or starts the search sweep and, when
 * a token is present, routes on to the dashboard or to vehicle selection. The sign-in button sends
 * the trimmed credentials to the presenter's login.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.rest.util.ApiService;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.RecoverPasswordActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.custom.ProgressGradientBar;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BasePresenterImp;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenPresenter;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenView;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.LocationUtil;

public class SplashActivity extends BaseActivity implements SplashScreenView {

    // #################################
    // Attributes
    // #################################

    //Java Animator
    private ObjectAnimator alphaSplash, alphaCredentials, locationAnimator;

    //Sync State
    private SplashViewStates splashViewState;

    //Animators
    private boolean isLoginAnimationRunning;
    /**
     * Base animation length in milliseconds; the splash fade and the credentials fade each last
     * this long.
     */
    private long animBaseDuration = 1000;

    //Views
    private ViewGroup baseView, layoutCredentials;

    private Button signIn;
    private ImageView splash, logo;
    private TextView forgottenPass, messageSplashTextView, tvLocation;
    private EditText username, password;
    private ProgressGradientBar geoSearchingProgress;

    // #################################
    // Overrides
    // #################################

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_splash);
        DateUtil.addActivity(this);

        // Replaces BaseActivity's presenter with a splash presenter built from it, then attaches
        // this view and loads the stored user, so a user who still holds a token goes straight on.
        // A failure is only printed.
        try {
            //Presenter
            basePresenter = new SplashScreenPresenterImpl((BasePresenterImp) basePresenter);
            ((SplashScreenPresenterImpl) basePresenter).attachView(this);
            basePresenter.loadUserAndVouchers();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        final Runnable postpone = new Runnable() {
            @Override
            public void run() {
                LinearLayout ll = (LinearLayout) findViewById(R.id.rl_splash);
                ll.setVisibility(View.GONE);
            }
        };
        // The Handler posts to the thread running onCreate, which is the main thread, so the
        // layout is hidden on the UI thread 500 ms later.
        new Handler().postDelayed(postpone, 500);

        // Request code 11 is the code onRequestPermissionsResult checks for.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager
                .PERMISSION_GRANTED) {
            // request a single permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
        }
    }

    // Result of the READ_PHONE_STATE permission request (request code 11)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs the outcome; nothing in this screen waits on the grant.
        if (requestCode == 11) {
            // Only one permission is requested, so grantResults only
            // contains 1 item
            if (grantResults.length == 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("##### WRITE_EXTERNAL_STORAGE permission has now been granted. Showing preview.");
            } else {
                System.out.println("##### WRITE_EXTERNAL_STORAGE permission was NOT granted.");
            }
        }
    }

    // Permission check to read Phone
    private void requestReadPhonePermission() {
        // Both branches issue the same request with code 11, so the result arrives in
        // onRequestPermissionsResult either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            // Provide an additional rationale to the user if the permission was not granted
            ActivityCompat.requestPermissions(SplashActivity.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    11);
        } else {
            // READ_PHONE_STATE permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    11);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    public void showError(String error) {
    }

    /**
     * Binds the views, prefills the username from Preferences and the password from
     * ApiService.decrypt, and registers this Activity as click handler for sign-in and
     * forgotten-password. It then starts the splash animations and returns null as its
     * ActivityHeader.
     */
    @Override
    protected ActivityHeader initViews() {

        baseView = (ViewGroup) findViewById(R.id.layoutSplashBase);

        messageSplashTextView = (TextView) findViewById(R.id.messageSplashTextView);

        logo = (ImageView) findViewById(R.id.imageViewSplashLogo);

        layoutCredentials = (ViewGroup) findViewById(R.id.layoutLoginCredentialsContainer);
        signIn = (Button) findViewById(R.id.buttonLoginSignIn);

        forgottenPass = (TextView) findViewById(R.id.textViewLoginForgottenPass);
        username = (EditText) findViewById(R.id.editTextLoginUsername);
        password = (EditText) findViewById(R.id.editTextLoginPassword);

        geoSearchingProgress = (ProgressGradientBar) findViewById(R.id.progressBarLoginPosition);
        tvLocation = (TextView) findViewById(R.id.tv_location);

        // If reading the stored credentials throws, the message is printed and the fields keep
        // whatever they held.
        try {
            username.setText(Preferences.getUserName());
            password.setText(ApiService.decrypt());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        InteractionUtil.getInstance().setupAnimators(signIn, forgottenPass);

        //Register onClickListener
        InteractionUtil.getInstance().setupListener(this, signIn, forgottenPass);

        initAnimators();

        return null;
    }

    private void initAnimators() {
        //Splash Animations
        alphaSplash = ObjectAnimator.ofFloat(splash, "alpha", 1f, 0f);
        alphaSplash.setDuration(animBaseDuration);
        alphaSplash.setInterpolator(new DecelerateInterpolator());
        // The fade waits 1.5 × 1000 = 1500 ms and then runs for 1000 ms, ending about 2500 ms
        // after start.
        alphaSplash.setStartDelay((long) (animBaseDuration * 1.5f));
        alphaSplash.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The credentials fade in as soon as the splash fade begins. After their own 500
                // ms delay they go from alpha 0 to 1, roughly from 2000 to 3000 ms after start.
                startLoginAnim(0f, 1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // start loading position
                new LocationUtil(SplashActivity.this) {
                    // The address and coordinates passed in are not used; the presenter is asked
                    // to load the location itself.
                    @Override
                    public void onLocationSuccess(String address, LatLng latLng) {
                        // pull location from observer on success
                        ((SplashScreenPresenter) basePresenter).loadCurrentLocation();
                    }
                };
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        alphaSplash.start();

    }

    private void startLoginAnim(float startAlpha, float endAlpha) {
        alphaCredentials = ObjectAnimator.ofFloat(layoutCredentials, "alpha", startAlpha, endAlpha);
        alphaCredentials.setDuration(animBaseDuration);
        alphaCredentials.setInterpolator(new DecelerateInterpolator());
        alphaCredentials.setStartDelay(500);
        // Each call builds a new animator and replaces the field.
        alphaCredentials.start();
    }

    private void showFindLocationAnimation() {
        // Sweeps the bar's progress from -40 to 140 and back every 1800 ms with no repeat limit;
        // only the end listener in onLocationSuccess cancels it.
        locationAnimator = ObjectAnimator.ofFloat(geoSearchingProgress, "progress", -40, 140);
        locationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        locationAnimator.setDuration(1800);
        locationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        locationAnimator.start();
    }

    /**
     * Types the location out over one second, or the no-GPS message when location is null. The
     * animator counts from 0 to the text length (0 to 7 for a seven-character address), and each
     * update shows that many leading characters.
     */
    public void onLocationSuccess(final String location) {
        final String locationFailure = getResources().getString(R.string.ERROR_LOGIN_NO_GPS);
        // The length is taken from whichever text will be shown, so substring never runs past it.
        int length = location != null ? location.length() : locationFailure.length();

        ValueAnimator animator = ValueAnimator.ofInt(0, length);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (int) animation.getAnimatedValue();

                // Line breaks are removed after the prefix is cut, so the shown text can be
                // shorter than i.
                tvLocation.setText(location != null ? location.substring(0, i).replace("\n", "") : locationFailure.substring(0, i));
                // Gray is applied only once the text equals the whole no-GPS message; any shorter
                // prefix of that message, and every location text, is shown in blue.
                if (tvLocation.getText().equals(getResources().getString(R.string.ERROR_LOGIN_NO_GPS))) {
                    tvLocation.setTextColor(getResources().getColor(R.color.gray99));
                } else {
                    tvLocation.setTextColor(getResources().getColor(R.color.colorBaseBlue));
                }
            }

        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Null when the location arrived directly and the search sweep was never started.
                if (locationAnimator != null)
                    locationAnimator.cancel();

                // INVISIBLE keeps the bar's space in the layout, so the surrounding views do not
                // shift.
                geoSearchingProgress.setVisibility(View.INVISIBLE); //Hide a progress

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textViewLoginForgottenPass:
                Intent recoverPwdIntent = new Intent(SplashActivity.this, RecoverPasswordActivity.class);
                // The new screen slides in from the right while this one slides out to the left;
                // this Activity is not finished, so going back returns here.
                startActivity(recoverPwdIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                break;
            case R.id.buttonLoginSignIn:
                // Without a connection, the presenter is not called at all.
                if (!isConnectedToInternet()) {
                    showConnectivityErrorMessage("no_internet_connection");
                    return;
                }
                ((SplashScreenPresenter) basePresenter).login(username.getText().toString().trim(), password.getText().toString().trim());

                break;
        }
    }

    /**
     * Routes after a login that has a token. Null vouchers, or a null array inside them, build a
     * one-button error dialog with an empty click handler, and the screen stays. A stored voucher
     * id opens the dashboard at once. A single voucher is first stored as the current one. Any
     * other count, including an empty array, goes to vehicle selection. Each of these routes
     * finishes this Activity.
     */
    private void loginSuccessful(final Vouchers vouchers) {
        if (vouchers == null || vouchers.vouchers == null) {
            // Init Error Dialog with Single Button
            new DialogConfirmation(SplashActivity.this, getResources().getString(R.string.APP_NAME),
                    getResources().getString(R.string.ERROR_SELECT_VOUCHER_404), "Ok", null,
                    null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {// Capture Event

                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE alertDialogButtonType) {
                }
            };
            return;
        }
        // With a voucher id already stored, the dashboard opens directly for that vehicle.
        if (Preferences.getVoucherId() != null) {
            startActivity(new Intent(SplashActivity.this, DashboardDrillDownActivity.class));
            finish();
            return; } else if (vouchers.vouchers.length == 1) {
            Preferences.setVoucherId(vouchers.vouchers[0].voucherId);
            Intent intent = new Intent(this, DashboardDrillDownActivity.class);
            // If a dashboard is already in the task, CLEAR_TOP closes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, SelectVehicleActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }

    /**
     * The state argument is ignored: every state shows the same shared progress dialog, and
     * hideLoading dismisses it the same way.
     */
    @Override
    public void showLoading(SplashViewStates splashViewState) {
        DialogFactory.showProgressDialog(this);
    }

    @Override
    public void hideLoading(SplashViewStates splashViewState) {
        DialogFactory.dismissProgressDialog();
    }

    /**
     * Applies presenter results in a fixed order: location first, then the routing in
     * loginSuccessful when a token is present (which can finish this Activity), and last the
     * username and password fields.
     */
    @Override
    public void populateData(SplashScreenViewModelImp splashScreenViewModelImp) {
        super.populateData(splashScreenViewModelImp);
        if (splashScreenViewModelImp.getToken() != null) {
            // user already logged
        }
        if (splashScreenViewModelImp.getLocation() != null) {
            onLocationSuccess(splashScreenViewModelImp.getLocation());
        } else {
            // No location is stored yet, so the sweep runs while the presenter looks one up.
            showFindLocationAnimation();
            ((SplashScreenPresenter) basePresenter).loadCurrentLocation();
        }

        if (splashScreenViewModelImp.getToken() != null) {
            loginSuccessful(splashScreenViewModelImp.getVouchers());
        }

        // Empty values leave the fields as initViews filled them.
        if (!TextUtils.isEmpty(splashScreenViewModelImp.getUserName()))
            username.setText(splashScreenViewModelImp.getUserName());

        if (!TextUtils.isEmpty(splashScreenViewModelImp.getCredentials()))
            try {
                password.setText(splashScreenViewModelImp.getCredentials());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void setViewState(SplashViewStates splashViewState) {
        // Stores the state; the switch has no cases, so nothing else changes.
        this.splashViewState = splashViewState;
        switch (splashViewState) {

        }
    }
}
