/*
 * Abstract screen base that wraps each subclass layout in a shared frame with a header bar and a
 * sliding side menu, and turns menu picks into navigation to other screens. onCreate attaches a
 * BasePresenterImp. The subclass's setContentView call then builds the frame: initBaseViews binds
 * the header views, configures the menu and asks the presenter for user and voucher data. That
 * data comes back through populateData into the side menu adapter. initViews then supplies the
 * header settings that setupHeader applies. Side menu clicks store a pending pick that onClosed
 * turns into navigation once the menu has shut, and a static field keeps the most recently resumed
 * or result-receiving instance.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.CallForAssistanceActivity;
import com.telnono.demo.standard.master.ui.CrashesActivity;
import com.telnono.demo.standard.master.ui.DashboardActivity;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.GraphActivity;
import com.telnono.demo.standard.master.ui.MyTripsMaster;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.SettingsActivity;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BasePresenter;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseScreenView;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseViewModel;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnSideMenuItemClick;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.text.WordUtils;

public abstract class BaseActivity extends SlidingActivity implements BaseScreenView, View.OnClickListener,
        SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener,
        OnSideMenuItemClick {

    public static HashMap<String, Integer> listColorTrend;

    private SlidingMenu slidingMenu;
    public static final String KEY_ERROR_INTENT_FILTER = "key_av_smart_intent_filter_err";
    public static final String KEY_ERROR_MESSAGE = "key_error_message";
    /**
     * Request code for the Wi-Fi settings screen started by checkNetwork; onActivityResult
     * recreates the activity when a result with this code comes back.
     */
    public static final int CODE_NETWORK_SETTINGS = 147;
    public static final String TAG_TITLE = BaseActivity.class.getSimpleName();
    protected BasePresenter basePresenter;
    private ActivityHeader activityHeader;
    private FrameLayout contentView;

    private TextView title;
    private TextView subtitle;
    private TextView rightOptionMenu;
    protected ImageButton back;
    protected ImageButton menu;
    protected ImageButton info;
    private RelativeLayout headerContainer;
    /**
     * Pixel height of the on-screen navigation bar, or 0 when the device reports a permanent menu
     * key; set once in onCreate.
     */
    private int navigationMenuHeight;
    private View headerBorder;

    /**
     * Last instance that passed through onResume or onActivityResult; getInstance() returns it,
     * and nothing here clears it when the activity pauses or is destroyed.
     */
    private static BaseActivity instance;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the TLS and security provider step runs ahead of any
        // setup in the superclass chain.
        initializeSSLContext(this);
        super.onCreate(savedInstanceState);

        //SIDE MENU LAYOUT
        setBehindContentView(R.layout.layout_side_menu);

        // The presenter must exist before a subclass calls setContentView, because initBaseViews
        // asks it for user and voucher data.
        basePresenter = new BasePresenterImp();
        basePresenter.attachView(this);

        basePresenter.loadLanguage();

        // A device without a permanent menu key is taken to show an on-screen navigation bar,
        // whose height is read from the platform dimension resource; with the key, the height
        // stays 0.
        boolean hasNavigationMenu = !ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
        if (!hasNavigationMenu) {
            navigationMenuHeight = 0;
        } else {
            Resources resources = getApplicationContext().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            navigationMenuHeight = resources.getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Only casts the given context; a context that is not a BaseActivity raises
     * ClassCastException.
     */
    public static BaseActivity getInstance(Context context) {
        return (BaseActivity) context;
    }

    /**
     * Subclass hook called from setContentView after the base views are bound; returning null
     * hides the header and disables the side menu (see setupHeader).
     */
    protected abstract ActivityHeader initViews();

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as the current instance each time it comes to the front.
        instance = this;
    }

    /**
     * Called when either the header info button or the right option text is clicked.
     */
    protected abstract void onRightOptionMenuClick();

    protected int getNavigationMenuHeight() {
        return navigationMenuHeight;
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The shared base layout becomes the activity root, and the requested layout is placed
        // inside its container instead.
        super.setContentView(R.layout.activity_base);

        // Must run before initViews and setupHeader, which write to the header views bound here.
        initBaseViews();

        //Initialize content view
        contentView = (FrameLayout) findViewById(R.id.layoutBaseContainer);
        // Inflated with attachToRoot false and then added once, so the container supplies the
        // child's layout parameters.
        View viewChild = LayoutInflater.from(this).inflate(layoutResID, contentView, false);
        contentView.addView(viewChild);

        //Initialize header
        activityHeader = initViews();
        setupHeader();
    }

    /**
     * Full-screen swipe opens the menu by default. A null header hides the bar and turns sliding
     * off. A sub view shows back instead of menu and also turns sliding off. An empty title or
     * right option clears its label, and an empty subtitle is cleared and hidden.
     */
    private void setupHeader() {
        //Unlock the sliding menu
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        //Check if is null, we don't want the header to appear
        if (activityHeader == null) {
            if (headerContainer != null) {
                headerContainer.setVisibility(View.GONE);
            }
            slidingMenu.setSlidingEnabled(false);
            return;
        }
        //Is a sub view
        if (activityHeader.isSubView) {
            back.setVisibility(View.VISIBLE);
            slidingMenu.setSlidingEnabled(false);
            menu.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(activityHeader.title)) {
            title.setText(activityHeader.title);
        } else {
            title.setText("");
        }
        if (!TextUtils.isEmpty(activityHeader.subtitle)) {
            subtitle.setText(activityHeader.subtitle);
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setText("");
            subtitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(activityHeader.rightOptionMenu)) {
            rightOptionMenu.setText(activityHeader.rightOptionMenu);
        } else {
            rightOptionMenu.setText("");
        }
    }

    /**
     * Side menu entry for this screen, taken from OnCheckChoosenSideMenuItem; null when the
     * activity does not implement it, and replaced in onClosed when the user picks another entry.
     */
    private SideMenuViewModelImp currentSideMenuItem;
    /**
     * Binds header and side menu views, wires their animators and click handling to this activity,
     * then configures the menu and loads user and voucher data.
     */
    private void initBaseViews() {
        sideMenuRecyclerView = (RecyclerView) findViewById(R.id.side_menu_recycler_view);
        //Initialize views
        headerContainer = (RelativeLayout) findViewById(R.id.layoutBaseHeader);
        //Get the slidingmenu
        slidingMenu = getSlidingMenu();
        title = (TextView) findViewById(R.id.textViewHeaderTitle);
        subtitle = (TextView) findViewById(R.id.textViewHeaderSubtitle);
        menu = (ImageButton) findViewById(R.id.imageButtonHeaderMenu);
        rightOptionMenu = (TextView) findViewById(R.id.textViewHeaderRightOption);
        back = (ImageButton) findViewById(R.id.imageButtonHeaderBack);
        info = (ImageButton) findViewById(R.id.imageButtonHeaderInfo);
        headerBorder = findViewById(R.id.headerBorder);

        //Setup the animators
        InteractionUtil.getInstance().setupAnimators(menu, rightOptionMenu, back, info);
        //Setup on click action
        InteractionUtil.getInstance().setupListener(this, menu, rightOptionMenu, back, info);

        try {
            // An activity that does not implement OnCheckChoosenSideMenuItem fails this cast; the
            // exception is logged and no menu entry is marked as current.
            currentSideMenuItem = ((OnCheckChoosenSideMenuItem)this).getThisScreenSideMenuItemType();
        } catch (Exception e) {
            Log.e(TAG_TITLE, e.getMessage());
        }
        // configureSlidingMenu sets the adapter before loadUserAndVouchers runs, because the
        // presenter calls populateData straight away and that casts the adapter to
        // SideMenuAdapter.
        configureSlidingMenu();
        basePresenter.loadUserAndVouchers();
    }

    RecyclerView sideMenuRecyclerView;
    /**
     * Sizes the menu to 80% of the screen width with a 20dp shadow, fills it through a
     * SideMenuAdapter that calls back into this activity, and animates the list while the menu
     * opens.
     */
    private void configureSlidingMenu() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Horizontal travel of the menu list while opening: 96dp converted to pixels.
        final float offset = ConversionUtil.convertDpToPixel(96, BaseActivity.this);

        // For example, a 1080 px wide screen gives an 864 px menu.
        slidingMenu.setBehindWidth((int) (size.x*0.8));
        slidingMenu.setShadowWidth((int) ConversionUtil.convertDpToPixel(20, this));
        slidingMenu.setShadowDrawable(R.drawable.menu_shader);

        sideMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        SideMenuAdapter sideMenuAdapter = new SideMenuAdapter(this);
        sideMenuRecyclerView.setAdapter(sideMenuAdapter);

        // Marks this screen's entry in the menu only when the activity declared one.
        if(currentSideMenuItem != null)
            ((SideMenuAdapter)sideMenuRecyclerView.getAdapter()).setSideMenuItemCheckedType(currentSideMenuItem);
        // Scaling pivots on the point at screen-width x and half the screen height, so the list
        // shrinks toward its right edge and vertical middle.
        sideMenuRecyclerView.setPivotX(size.x);

        slidingMenu.setFadeEnabled(false);

        sideMenuRecyclerView.setPivotY(size.y/2);

        slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scale runs from 0.8 when closed to 1.0 when open. At percentOpen 0.5 the scale
                // is 0.9 and x is -offset/2, so the list slides in from the left as it grows.
                float scale = percentOpen * 0.2F + 0.8F;
                sideMenuRecyclerView.setScaleX(scale);
                sideMenuRecyclerView.setScaleY(scale);
                sideMenuRecyclerView.setX(offset * (percentOpen - 1));

                // Alpha follows the open fraction, so the list is invisible when closed and opaque
                // when fully open.
                sideMenuRecyclerView.setAlpha(percentOpen);
            }
        });

        // onClosed performs the pending navigation, so this registration is what makes a pick made
        // while the menu is open take effect.
        slidingMenu.setOnClosedListener(this);
        slidingMenu.setOnOpenedListener(this);
    }

    /**
     * Looks up a TLSv1.2 SSLContext and asks Google Play services to install or update its
     * security provider; each failure is only printed, so onCreate continues either way.
     */
    private static void initializeSSLContext(Context mContext) {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Navigates only when a side menu pick differs from the current entry. That pick becomes
     * current first, so a later onClosed with the same pick does nothing. Entries not listed in
     * the switch change the current entry without starting a screen.
     */
    @Override
    public void onClosed() {
        if(newSelectType != null && newSelectType != currentSideMenuItem) {
            currentSideMenuItem = newSelectType;

            switch (currentSideMenuItem) {
                case DASHBOARD:
                    Intent intent = new Intent(this, DashboardDrillDownActivity.class);
                    // The dashboard entry clears the whole task and starts the drill-down screen
                    // as its new root, while the other entries stack their screen on top of this
                    // one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case MY_TRIPS:
                    startActivity(new Intent(this, MyTripsMaster.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case MY_CRASHES:
                    startActivity(new Intent(this, CrashesActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case MY_TRENDS:
                    startActivity(new Intent(this, GraphActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case ASSISTANCE:
                    startActivity(new Intent(this, CallForAssistanceActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case SETTINGS:
                    startActivity(new Intent(this, SettingsActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
            }
        }

    }

    @Override
    public void onOpened() {

    }

    @Override
    public void showLoading()  {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String cause) {

    }

    /**
     * Updates both the stored header and the label; requires that initViews returned a header,
     * since activityHeader is dereferenced.
     */
    protected void updateTitle(String value) {
        activityHeader.title = value;
        title.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * An empty value is stored but leaves the label's text and visibility as they were, unlike
     * setupHeader, which hides an empty subtitle.
     */
    protected void updateSubtitle(String value) {
        activityHeader.subtitle = value;
        if (!TextUtils.isEmpty(value)) {
            subtitle.setText(value);
            subtitle.setVisibility(View.VISIBLE);
        }
    }

    protected void updateRightMenu(String value) {
        activityHeader.rightOptionMenu = value;
        // As with the title, a null or empty value shows as an empty label.
        rightOptionMenu.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    public void setHeaderBorderVisibility(boolean isVisible) {
        if (isVisible) {
            headerBorder.setVisibility(View.VISIBLE);
        } else {
            headerBorder.setVisibility(View.GONE);
        }
    }

    public void setInfoButtonVisibility(boolean isVisible) {
        if (isVisible) {
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }
    }
    public void setHeaderBackgroundColor(int color) {
        headerContainer.setBackgroundColor(color);
    }

    /**
     * Applies one color to the title, subtitle and right option text.
     */
    public void setHeaderTextColor(int color) {
        title.setTextColor(color);
        subtitle.setTextColor(color);
        rightOptionMenu.setTextColor(color);
    }

    public void setBackIcon(int res) {
        back.setImageResource(res);
    }

    public void setMenuIcon(int res) {
        menu.setImageResource(res);
    }

    public void setInfoIcon(int res) {
        info.setImageResource(res);
    }

    /**
     * Pick waiting for the menu to close; set by onSideMenuItemClicked and read by onClosed.
     */
    private SideMenuViewModelImp newSelectType;
    @Override
    public void onSideMenuItemClicked(SideMenuViewModelImp type) {
        Log.i(TAG_TITLE, "Item menu clicked position "+type.ordinal());
        newSelectType = type;

        //is currently showing?
        if(this.getSlidingMenu().isMenuShowing()) {
            toggle();
        }
        else {
            onClosed();
        }
    }

    @Override
    public void onSideMenuHeaderItemClicked(int resourceId) {
        Log.i(TAG_TITLE, "onSideMenuHeaderItemClicked "+resourceId);
        switch (resourceId){
            case R.id.textViewSideMenuVehicleName:
                Intent intent = new Intent(this, SelectVehicleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
        }

        //is currently showing?
        if(this.getSlidingMenu().isMenuShowing()) {
            toggle();
        }
        else {
            onClosed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButtonHeaderMenu:
                toggle();
                return;
            case R.id.imageButtonHeaderInfo:
            case R.id.textViewHeaderRightOption:
                onRightOptionMenuClick();
                break;
            case R.id.imageButtonHeaderBack:
                onBackPressed();
                break;
        }

        //is currently showing?
        if(this.getSlidingMenu().isMenuShowing()) {
            toggle();
        }
        else {
            onClosed();
        }
    }

    @Override
    public void onBackPressed() {
        if (activityHeader != null && !activityHeader.isSubView && !(this instanceof DashboardActivity)) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void checkNetwork() {
        // Opens the system Wi-Fi settings for a result under CODE_NETWORK_SETTINGS.
        Intent mNetworkIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(mNetworkIntent, CODE_NETWORK_SETTINGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the static instance here too, because Android delivers the result before
        // onResume.
        instance = this;

        switch (requestCode) {
            case CODE_NETWORK_SETTINGS:
                // Rebuilds the activity after returning from Wi-Fi settings, so the presenter,
                // header and side menu are set up again.
                recreate();
                break;
        }
    }

    protected void setIsSubView(boolean value) {
        // Requires a non-null header; the views only reflect the change when setupHeader runs,
        // which happens from setContentView.
        activityHeader.isSubView = value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11: {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                return;
            }
        }
    }

    @Override
    public void populateData(BaseViewModel baseViewModel) {
        if( baseViewModel.getUser() != null ){
            if(baseViewModel.getUser().userFirstName != null && baseViewModel.getUser().userLastName != null){
                try {
                    String userName = "";
                    userName = userName + WordUtils.capitalizeFully(baseViewModel.getUser().userFirstName);
                    userName = userName +" "+ WordUtils.capitalizeFully(baseViewModel.getUser().userLastName);
                    ((SideMenuAdapter) sideMenuRecyclerView.getAdapter()).setUsername(userName);
                }catch(NullPointerException ex){
                    if(!TextUtils.isEmpty(baseViewModel.getUser().userName))
                        ((SideMenuAdapter) sideMenuRecyclerView.getAdapter()).setUsername(WordUtils.capitalizeFully(
                                baseViewModel.getUser().userName));
                    ex.printStackTrace();
                }
            }
            else if(!TextUtils.isEmpty(baseViewModel.getUser().userName)){
                ((SideMenuAdapter) sideMenuRecyclerView.getAdapter()).setUsername(WordUtils.capitalizeFully(
                        baseViewModel.getUser().userName));
            }
        }

        // The vehicle label is brand then model, joined by a space and capitalized the same way; a
        // NullPointerException here is printed and the label left unchanged.
        if (baseViewModel.getVoucher() != null) {
            try {
                String vehicleName = "";
                vehicleName = vehicleName + WordUtils.capitalizeFully(baseViewModel.getVoucher().vehicleBrand);
                vehicleName = vehicleName +" "+ WordUtils.capitalizeFully(baseViewModel.getVoucher().vehicleModel);
                ((SideMenuAdapter)sideMenuRecyclerView.getAdapter()).setVehicleName(vehicleName);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Header settings returned by initViews; its package-private fields are changed later by
     * updateTitle, updateSubtitle, updateRightMenu and setIsSubView.
     */
    public static class ActivityHeader {
        boolean isSubView = false;
        String title;
        String subtitle;
        String rightOptionMenu;


        public ActivityHeader(boolean isSubView, String title, String subtitle, String rightOptionMenu) {
            super();
            this.isSubView = isSubView;
            this.title = title;
            this.subtitle = subtitle;
            this.rightOptionMenu = rightOptionMenu;
        }


    }
    /**
     * False when there is no active network or when it is not connected.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Reacts only to the error text no_internet_connection, in any letter case, with a
     * cancel/Wi-Fi dialog; other errors show nothing, and a null error throws
     * NullPointerException.
     */
    protected void showConnectivityErrorMessage(String error) {
        if(error.equalsIgnoreCase("no_internet_connection")) {
            new DialogConfirmation(this,
                    getResources().getString(R.string.APP_NAME),
                    getResources().getString(R.string.ERROR_NO_CONN), null,
                    getResources().getString(R.string.CANCEL),
                    getResources().getString(R.string.WIFI),
                    DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE button_type) {
                    // The left button opens Wi-Fi settings, which leads to recreate() when the
                    // user returns.
                    if (button_type == DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT) {
                        BaseActivity.this.checkNetwork();
                    }
                }
            };
        }

    }
}
