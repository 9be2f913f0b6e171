/*
 * Shows a two-page drill-down of driving statistics (a driving-trend page and a usage page) in a
 * swipeable pager, with a date-range picker and a weekly, monthly or overall filter selector in
 * the header. initViews builds the pages and the picker, whose range starts from the stored
 * voucher, plus a dimming overlay and the selector. The header's right button switches between
 * picker and selector over the fading overlay. A picked range or a connectivity change from the
 * receiver registered in onStart calls loadData, which requests statistics for the selected range
 * and interval and hands the response (or null when offline or failing) to both pages. The
 * interval field is shared by the selector, the subtitle text and the request.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager;
import com.telnono.demo.standard.master.ui.custom.SelectorWidget;
import com.telnono.demo.standard.master.ui.custom.SmoothScrollViewPager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrivingTrendFragment;
import com.telnono.demo.standard.master.ui.fragments.EcoDrivingFragment;
import com.telnono.demo.standard.master.ui.fragments.UsageFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DashboardDrillDownActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, DatePickerViewPager.OnDatePickerListener, SelectorWidget.OnCheckedChangedListener, NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * These values are only compared with each other, passed to the pages' initData, and mapped in
     * loadData to the request's "weeks", "months" or "global" string.
     */
    private static final int INTERVAL_WEEKLY = 48;
    private static final int INTERVAL_MONTHLY = 12;
    private static final int INTERVAL_OVERALL = -1;


    /**
     * getCount returns this, so the pager reaches positions 0 and 1 only, and only those entries
     * of fragmentsTitles and ids are read.
     */
    final int NUM_FRAGMENTS = 2;
    /**
     * Indexed by pager position in onPageSelected to set the header title.
     */
    private int[] fragmentsTitles = new int[] {R.string.DRIVING_BEHAVIOUR_TITLE, R.string.USAGE_TITLE, R.string.ECO_DRIVING_TITLE};
    private SmoothScrollViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    protected DrivingTrendFragment fragmentBehaviour;
    protected UsageFragment fragmentUsage;
    protected EcoDrivingFragment fragmentEco;
    private DatePickerViewPager datePickerViewPager;
    private SelectorWidget selectorWidget;
    private View datePickerCloser;
    private Locale locale;
    private String weekTitle, monthTitle, weeklyTitle, monthlyTitle, overallTitle;
    private Voucher voucher;
    private int color;

    private ObjectAnimator fadeAnim;
    private ImageButton[] indicators;
    /**
     * View ids of the page indicators; initViews looks up only the first two.
     */
    private int[] ids = new int[] { R.id.imageButtonHeaderDrillDownIndicator1, R.id.imageButtonHeaderDrillDownIndicator2, R.id.imageButtonHeaderDrillDownIndicator3 };

    /**
     * Starts weekly to match the weekly range initViews gives the picker.
     */
    private int interval = INTERVAL_WEEKLY;
    /**
     * Set only by the receiver callbacks; while false, loadData clears the pages instead of
     * requesting.
     */
    private boolean networkAvailable = false;
    private boolean dataLoaded = false;
    private NetworkStateReceiver networkStateReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_drilldown);
        setHeaderBorderVisibility(false);
        DateUtil.addActivity(this);
    }

    @Override
    protected ActivityHeader initViews() {
        setHeaderTextColor(getResources().getColor(R.color.evergreen));
        setBackIcon(R.drawable.icon_back_white);
        // Each indicator starts at half opacity; onPageScrolled brightens the one for the current
        // page.
        indicators = new ImageButton[2];
        for(int i = 0; i < 2; i++) {
            indicators[i] = (ImageButton)findViewById(ids[i]);
            indicators[i].setVisibility(View.VISIBLE);
            indicators[i].setAlpha(0.5f);
        }

        // Built from the stored language code and used for every date string in the subtitle and
        // the picker.
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        color = getResources().getColor(R.color.colorBaseGreen);
        weekTitle = getResources().getString(R.string.TIME_WEEK);
        monthTitle = getResources().getString(R.string.TIME_MONTH);
        weeklyTitle = getResources().getString(R.string.FILTER_WEEKLY);
        monthlyTitle = getResources().getString(R.string.FILTER_MONTHLY);
        overallTitle = getResources().getString(R.string.OVERALL);

        fragmentBehaviour = new DrivingTrendFragment();
        fragmentUsage = new UsageFragment();


        // The adapter returns these same instances, so the fields loadData fills are the pages the
        // pager shows.
        final Fragment[] fragments = new Fragment[]{ fragmentBehaviour,
                fragmentUsage,
        };
        viewPager = (SmoothScrollViewPager) findViewById(R.id.viewPagerDashboardDrilldown);
        pagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }


            @Override
            public int getCount() {
                return NUM_FRAGMENTS;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // A limit of two pages on each side keeps both pages created, so loadData can fill the
        // page that is not on screen.
        viewPager.setOffscreenPageLimit(2);

        datePickerViewPager = (DatePickerViewPager) findViewById(R.id.datePickerDrillDown);

        voucher = null;
        // Picks the voucher whose id equals the stored selected id; voucher stays null if none
        // matches, and then no picker range is set.
        for(Voucher v : Preferences.getVouchersResponse().vouchers) {
            if(v.voucherId.equals(Preferences.getVoucherId())) {
                voucher = v;
                break;
            }
        }

        datePickerViewPager.initViews(this);
        if(voucher != null) {
            // The voucher start is parsed as epoch milliseconds in UTC and moved back to the
            // Monday of its week (Joda's minimum day of week), so a voucher starting on a
            // Wednesday gets a first week beginning two days earlier; the range ends now.
            datePickerViewPager.setRange(DatePickerViewPager.DatePickerType.WEEKLY, (new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC).dayOfWeek().withMinimumValue()), DateTime.now(DateTimeZone.UTC), DateTime.now(DateTimeZone.UTC), locale);
        }
        datePickerViewPager.setOnDatePickerListener(this);

        if(voucher != null) {
            System.out.println("Start date: " + new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC).toString());
        }

        datePickerCloser = findViewById(R.id.viewDashboardDrilldownPickerCloser);
        // The overlay starts transparent and gone; it only appears when the header button opens
        // the picker or selector.
        datePickerCloser.setAlpha(0);
        datePickerCloser.setVisibility(View.GONE);
        datePickerCloser.setOnClickListener(this);
        // One animator is reused for fade-in and fade-out; every use sets new float values before
        // start.
        fadeAnim = ObjectAnimator.ofFloat(datePickerCloser, "alpha", 1f, 0.6f);
        selectorWidget = (SelectorWidget) findViewById(R.id.selectorWidget);
        Resources resources = getResources();

        // Titles go in the order weekly, monthly, overall, which fixes the indices
        // onCheckedChanged receives.
        selectorWidget.setItems(this, -1, resources.getColor(R.color.colorBaseGreen), resources.getColor(R.color.colorBaseGreen), -1, 0, weeklyTitle, monthlyTitle, overallTitle);
        selectorWidget.setOnCheckedChangedListener(this);

        // Computed after the picker range is set; it is empty when the picker has no selection.
        String intervalDescription = getIntervalDescription();
        return new ActivityHeader(false, getResources().getString(R.string.MENU_ITEM_DRIVING_BEHAVIOUR), intervalDescription, getResources().getString(R.string.BUTTON_FILTER));
    }

    @Override
    protected void onRightOptionMenuClick() {
        // A tap while the selector is already showing does nothing.
        if(selectorWidget.getVisibility() == View.VISIBLE) {
            return;
        }

        // Overall has no range to pick, so the button opens the selector at once and the subtitle
        // shows the checked filter's name.
        if(interval == INTERVAL_OVERALL) {
            selectorWidget.setVisibility(View.VISIBLE);
            datePickerViewPager.setVisibility(View.GONE);
            updateSubtitle(selectorWidget.getSelection() == 0 ? weeklyTitle : selectorWidget.getSelection() == 1 ? monthlyTitle : overallTitle);
        }

        // In overall mode the picker was just set GONE above, so this branch fades the overlay in
        // behind the selector and keeps the picker hidden.
        if (datePickerViewPager.getVisibility() == View.INVISIBLE || datePickerViewPager.getVisibility() == View.GONE) {
            datePickerViewPager.setVisibility(interval == INTERVAL_OVERALL ? View.GONE : View.VISIBLE);
            datePickerCloser.setVisibility(View.VISIBLE);
            fadeAnim.setFloatValues(0.0f, 0.6f);
            datePickerCloser.setClickable(true);
            // onClick adds an end listener that sets the overlay GONE; removing it here stops the
            // fade-in from hiding the overlay when it ends.
            fadeAnim.removeAllListeners();
            fadeAnim.start();
        }
        else {
            // The picker is already open, so a second tap swaps it for the selector.
            selectorWidget.setVisibility(View.VISIBLE);
            datePickerViewPager.setVisibility(View.GONE);
            updateSubtitle(selectorWidget.getSelection() == 0 ? weeklyTitle : selectorWidget.getSelection() == 1 ? monthlyTitle : overallTitle);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The current indicator dims and the next one brightens in step with the swipe fraction,
        // their alphas always summing to 2; at offset 0.5 both are 1.0.
        indicators[position].setAlpha(1.5f - positionOffset);
        // The last page has no next indicator to brighten.
        if(position + 1 < indicators.length) {
            indicators[position + 1].setAlpha(0.5f + positionOffset);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // the sliding menu reacts to the whole screen only on the first page, to the margin otherwise
        getSlidingMenu().setTouchModeAbove(index == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);

        // The header title follows the page index through fragmentsTitles.
        updateTitle(getResources().getString(fragmentsTitles[index]));
    }

    @Override
    public void onDatePickerClosed() {
        // Re-enables the sliding menu that onDatePickerOpened disabled. The subtitle is left alone
        // while the selector shows, because it then holds the filter name.
        getSlidingMenu().setSlidingEnabled(true);
        if(selectorWidget.getVisibility() == View.VISIBLE) {
            return;
        }
        updateSubtitle(getIntervalDescription());
    }

    @Override
    public void onDatePickerOpened() {
        // Resets the header button label to the filter text while the picker is open.
        updateRightMenu(getResources().getString(R.string.BUTTON_FILTER));
        getSlidingMenu().setSlidingEnabled(false);
    }

    @Override
    public void onDatePickerSelection(Pair<DateTime, DateTime> dateRange) {
        // Reuses the overlay click to close the picker with its fade-out, then fetches statistics
        // for the new range.
        onClick(datePickerCloser);
        loadData();
    }

    /**
     * item follows the order of titles in setItems: 0 weekly, 1 monthly, 2 overall. Overall uses a
     * weekly picker that starts exactly at the voucher start. Without a voucher no range is set, as
     * in initViews.
     */
    @Override
    public void onCheckedChanged(int item) {
        switch (item) {
            case 0:
                interval = INTERVAL_WEEKLY;
                if(voucher != null)
                    datePickerViewPager.setRange(DatePickerViewPager.DatePickerType.WEEKLY, (new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC).dayOfWeek().withMinimumValue()), DateTime.now(DateTimeZone.UTC), DateTime.now(DateTimeZone.UTC), locale);
                break;
            case 1:
                interval = INTERVAL_MONTHLY;
                if(voucher != null)
                    datePickerViewPager.setRange(DatePickerViewPager.DatePickerType.MONTHLY, (new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC)), DateTime.now(DateTimeZone.UTC), DateTime.now(DateTimeZone.UTC), locale);
                break;
            case 2:
                interval = INTERVAL_OVERALL;
                if(voucher != null)
                    datePickerViewPager.setRange(DatePickerViewPager.DatePickerType.WEEKLY, (new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC)), DateTime.now(DateTimeZone.UTC), DateTime.now(DateTimeZone.UTC), locale);
                break;
            default:
                break;
        }

        // After a choice the selector hides, the overlay stops taking clicks and fades from its
        // current alpha to 0. The picker jumps to its last page, the one ending now. No data is
        // requested here; loadData runs on the next picker selection or network change.
        selectorWidget.setVisibility(View.GONE);
        onDatePickerClosed();
        datePickerCloser.setClickable(false);
        datePickerViewPager.setCurrentItem(datePickerViewPager.getAdapter().getCount() - 1);
        fadeAnim.setFloatValues(datePickerCloser.getAlpha(), 0.0f);
        fadeAnim.start();
        updateSubtitle(getIntervalDescription());
        datePickerViewPager.update();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.viewDashboardDrilldownPickerCloser) {
            // With the selector up, a tap on the overlay swaps back to the picker and keeps the
            // overlay.
            if(!fadeAnim.isRunning() && selectorWidget.getVisibility() == View.VISIBLE) {
                datePickerViewPager.setVisibility(View.VISIBLE);
                selectorWidget.setVisibility(View.GONE);
                return;
            }
            // Taps during a running fade are ignored. Otherwise the picker is hidden and the
            // overlay fades from 0.6 to 0, and the listener sets it GONE when the fade ends.
            if (!fadeAnim.isRunning() && datePickerViewPager.getVisibility() == View.VISIBLE) {
                datePickerViewPager.setVisibility(View.INVISIBLE);
                fadeAnim.setFloatValues(0.6f, 0.0f);
                fadeAnim.start();
                fadeAnim.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        datePickerCloser.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }
                });
            }

        }
    }

    private void loadData() {
        EndpointStatistics service = RestManager.getInstance().getErrorHandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics");
        // No request is made without a service, without network or without a selected range; the
        // pages are cleared instead.
        if(service == null || !networkAvailable || datePickerViewPager.getSelectedDate() == null) {
            loadNullData();
            dataLoaded = false;
            return;
        }

        // Both range ends are sent as epoch milliseconds in string form.
        long startMillis = datePickerViewPager.getSelectedDate().first.getMillis();
        long endMillis = datePickerViewPager.getSelectedDate().second.getMillis();
        String intervalString = interval == INTERVAL_WEEKLY ? "weeks" : interval == INTERVAL_MONTHLY ? "months" : "global";
        // The progress dialog shown here is dismissed in both success and failure.
        DialogFactory.showProgressDialog(this);
        service.getStatistics(intervalString, Preferences.getVoucherId(), String.valueOf(startMillis), String.valueOf(endMillis), "sa", null, new HTTPCallback<StatisticsApiResponse>() {
            @Override
            public void success(StatisticsApiResponse response, Response clientResponse) {
                super.success(response, clientResponse);
                DialogFactory.dismissProgressDialog();
                // The response is cached before both pages get it; the usage page also receives
                // the response's averages.
                CachedConstants.getInstance().setDrilldownStatisticsResponse(response);
                fragmentBehaviour.initData(response, interval, datePickerViewPager.getSelectedDate(), color);
                fragmentUsage.initData(response, response.statisticsAvg, interval, "", datePickerViewPager.getSelectedDate());
                dataLoaded = true;
            }

            @Override
            public void failure(RetrofitError apiError) {
                DialogFactory.dismissProgressDialog();
                loadNullData();
                dataLoaded = false;
            }
        });

    }

    private void loadNullData() {
        // The receiver reports no network from onStart, before the pager has made the pages.
        if (fragmentBehaviour.getView() == null) return;
        // A null response tells each page there is no data for the selected range.
        fragmentBehaviour.initData(null, interval, datePickerViewPager.getSelectedDate(), color);
        fragmentUsage.initData(null, null, interval, "", datePickerViewPager.getSelectedDate());
    }


    private String getIntervalDescription() {
        Pair<DateTime, DateTime> range = datePickerViewPager.getSelectedDate();
        String intervalDescription = "";
        if(datePickerViewPager.getSelectedDate() != null) {
            if(interval == INTERVAL_WEEKLY) {
                // Weekly gives the week title, the two-digit week of year, then "dd.MM.yy -
                // dd.MM.yy"; the end becomes the today text if it lies in the future, and the
                // whole range does if the start is today.
                intervalDescription = weekTitle + " "+datePickerViewPager.getSelectedDate().first.plusDays(0).toString("ww", locale) +": ";
                if(DateUtil.isSameDay(range.first,DateTime.now()))
                    intervalDescription += getResources().getString(R.string.TODAY);
                else if(range.second.isAfterNow())
                    intervalDescription += range.first.toString("dd.MM.yy", locale) +" - "+ getResources().getString(R.string.TODAY);
                else
                    intervalDescription += range.first.toString("dd.MM.yy", locale) +" - "+ range.second.toString("dd.MM.yy", locale);
            } else if(interval == INTERVAL_MONTHLY) {
                // Monthly gives the full month name and year of the range start.
                intervalDescription = monthTitle+": "+range.first.toString("MMMM yyyy", locale);
            } else if(interval == INTERVAL_OVERALL) {
                DateTime startDate = new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC);
                DateTime endDate = DateTime.now(DateTimeZone.UTC);
                // Overall runs from the voucher start to now in UTC; the start's year is left out
                // when both fall in the same year.
                String intervalOverall = startDate.getYear() == endDate.getYear() ? startDate.toString("dd MMM", locale)+ " - " +endDate.toString("dd MMM yyyy", locale) : startDate.toString("dd MMM yyyy", locale)+ " - " +endDate.toString("dd MMM yyyy", locale);
                intervalDescription = overallTitle+ ": "+intervalOverall;
            }
        }

        return intervalDescription;
    }

    @Override
    public void onBackPressed() {
        // Back steps out one layer at a time: selector to picker, picker closed with the fade, a
        // later page back to the first, and only then leaving with a slide animation.
        if(selectorWidget.getVisibility() == View.VISIBLE) {
            selectorWidget.setVisibility(View.GONE);
            datePickerViewPager.setVisibility(View.VISIBLE);
            updateSubtitle(getIntervalDescription());
        }
        else if (datePickerViewPager.getVisibility() == View.VISIBLE) {
            onClick(datePickerCloser);
        } else if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void networkAvailable() {
        this.networkAvailable = true;
        loadData();
    }

    @Override
    public void networkUnavailable() {
        this.networkAvailable = false;
        // loadData still runs so the pages are cleared, since the flag is now false, before the
        // error message shows.
        loadData();
        showConnectivityErrorMessage("no_internet_connection");
    }



    @Override
    protected void onStart() {
        // A new receiver is registered for connectivity broadcasts on each start and unregistered
        // in onStop, keeping registrations paired.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }
    @Override
    protected void onStop() {
        this.unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

}
