/*
 * Shows a single statistics score as a coloured number, a feedback message and an animated
 * circular wheel, with a see-more link to a drill-down screen. Loading is driven by connectivity:
 * onStart registers a NetworkStateReceiver, and its two callbacks record the network state and
 * call loadData. loadData uses the response cached in CachedConstants if there is one; otherwise
 * it fetches from the statistics endpoint when the network is up. Either way the result, or null,
 * goes to initData, which fills the views bound in initViews and starts the wheel animation. The
 * dataLoaded flag stops later network changes from loading again, and onStop unregisters the
 * receiver.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.custom.WheelView;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.TimerUtil;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.util.Locale;

import org.joda.time.DateTime;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DashboardActivity extends BaseActivity implements OnCheckChoosenSideMenuItem, NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Bound in initViews; initData and showViews rely on them being set first.
     */
    private TextView tvProgress, tvProgressMsg, tvProgressSeeMore;

    private WheelView circularProgress;

    Context context = this;

    /**
     * Changed only by the receiver callbacks, so loadData cannot start a fetch before the first
     * callback arrives.
     */
    private boolean networkAvailable = false;
    /**
     * Set once the statistics have been shown, so later network changes don't load them again
     */
    private boolean dataLoaded = false;

    private NetworkStateReceiver networkStateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        DateUtil.addActivity(this);
    }

    /**
     * Runs on every network change until a load succeeds. The cached response is used even when
     * offline. Without a cache, the request is made only if an endpoint is returned and the
     * network is up; every other path shows the no-stats state and leaves dataLoaded false, so the
     * next change tries again.
     */
    private void loadData() {
        if (dataLoaded)
            return;
        if (CachedConstants.getInstance().getStatisticsApiResponse() != null) {
            initData(CachedConstants.getInstance().getStatisticsApiResponse());
            dataLoaded = true;
        } else {
            EndpointStatistics endpointStatistics = RestManager.getInstance().getErrorHandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics");

            if (endpointStatistics != null && networkAvailable) {
                DialogFactory.showProgressDialog(this);
                // Requests the "global" statistics for the stored voucher id, leaving the other
                // four filters null.
                endpointStatistics.getStatistics("global", Preferences.getVoucherId(), null, null, null, null, new HTTPCallback<StatisticsApiResponse>() {
                    @Override
                    public void success(StatisticsApiResponse statisticsApiResponse, Response response) {
                        super.success(statisticsApiResponse, response);

                        DialogFactory.dismissProgressDialog();

                        // Caching the response lets a later instance of this screen show it at
                        // once, with no request and no network.
                        CachedConstants.getInstance().setStatisticsApiResponse(statisticsApiResponse);
                        initData(statisticsApiResponse);
                        dataLoaded = true;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogFactory.dismissProgressDialog();

                        initData(null);
                        // Left false so the next networkAvailable callback retries the request.
                        dataLoaded = false;
                    }
                });
            } else {
                initData(null);
                dataLoaded = false;
            }
        }
    }

    @Override
    protected ActivityHeader initViews() {

        circularProgress = (WheelView) findViewById(R.id.circleProgressViewDashboard);

        tvProgress = (TextView) findViewById(R.id.textViewDashboardProgress);
        tvProgressMsg = (TextView) findViewById(R.id.textViewDashboardProgressMsg);

        tvProgressSeeMore = (TextView) findViewById(R.id.textViewDashboardSeeMoreDetails);

        // The activity is the listener; onClick dispatches on the view id.
        tvProgressSeeMore.setOnClickListener(this);

        InteractionUtil.getInstance().setupAnimator(tvProgressSeeMore);

        // The wheel and texts stay hidden until initData runs, so the screen does not flash an
        // empty wheel. The see-more link is not hidden.
        showViews(false);

        return new ActivityHeader(false, getResources().getString(R.string.DASHBOARD_TITLE), "", "");
    }


    @Override
    protected void onRightOptionMenuClick() {

    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return null;
    }

    /**
     * A null response means no statistics: today's date and the no-stats texts are shown, and
     * scoreInt stays 0, so the full arc animates to zero.
     */
    public void initData(StatisticsApiResponse statsResponse) {

        String lastSeenDate = null;

        int scoreInt = 0;

        String score = null;

        String feedbackMessageExcellence = getResources().getString(R.string.DASHBOARD_FEEDBACK_EXCELLENT);
        String feedbackMessagePositive = getResources().getString(R.string.DASHBOARD_FEEDBACK_GOOD);
        String feedbackMessageDangerous = getResources().getString(R.string.DASHBOARD_DANGEROUS);
        String feedbackMessagePoor = getResources().getString(R.string.DASHBOARD_FEEDBACK_POOR);
        String feedbackMessageBad = getResources().getString(R.string.DASHBOARD_FEEDBACK_BAD);

        int statColor = 0;

        showViews(true);

        Locale locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        DateTime dateTime = DateTime.now();

        if (statsResponse == null) {
            lastSeenDate = dateTime.toString("dd MMMM yyyy");

            tvProgress.setText(getResources().getString(R.string.DASHBOARD_NO_STATS));
            tvProgressMsg.setText(getResources().getString(R.string.DASHBOARD_NO_STATS_DESCR));
        } else {
            try {
                // toDate is read as epoch milliseconds. If it or scoreValue fails to parse, or the
                // array is null or empty, the catch keeps the date reached so far and scoreInt
                // stays 0.
                dateTime = dateTime.withMillis(Long.valueOf(statsResponse.statistics[0].toDate));

                lastSeenDate = dateTime.toString("dd MMMM yyyy");

                // Rounds to the nearest whole number, e.g. "72.6" becomes 73, which lands in the
                // good band below.
                scoreInt = (int) Math.round(Double.parseDouble(statsResponse.statistics[0].scoreValue));

            } catch (Exception e) {

                lastSeenDate = dateTime.toString("dd MMMM yyyy");
            }
            score = String.valueOf(scoreInt);
            // The bands use strict bounds: 81 to 100 is excellent, 61 to 80 good, 41 to 60 poor,
            // 21 to 40 bad and 0 to 20 dangerous. For example, 80 is good, not excellent. Only a
            // negative score reaches the final branch.
            if(scoreInt > 80){

                tvProgressMsg.setText(feedbackMessageExcellence.toUpperCase());

                statColor = getResources().getColor(R.color.excellent);

            } else if(scoreInt > 60) {

                tvProgressMsg.setText(feedbackMessagePositive.toUpperCase());

                statColor = getResources().getColor(R.color.good);

            } else if(scoreInt > 40) {

                tvProgressMsg.setText(feedbackMessagePoor.toUpperCase());

                statColor = getResources().getColor(R.color.average);

            }else if(scoreInt > 20) {

                tvProgressMsg.setText(feedbackMessageBad.toUpperCase());

                statColor = getResources().getColor(R.color.poor);

            }else if(scoreInt >= 0) {

                tvProgressMsg.setText(feedbackMessageDangerous.toUpperCase());

                statColor = getResources().getColor(R.color.bad);

            } else {

                // For a negative score the no-stats texts replace the number, and the neutral blue
                // replaces a band colour.
                tvProgressMsg.setText(getResources().getString(R.string.DASHBOARD_NO_STATS_DESCR));

                score = getResources().getString(R.string.DASHBOARD_NO_STATS);

                statColor = getResources().getColor(R.color.colorBaseBlue);
            }

            tvProgress.setText(score);

            tvProgress.setTextColor(statColor);

            tvProgressMsg.setTextColor(statColor);

            circularProgress.setFullColor((statColor));

        }

        // Each path sets lastSeenDate before this point, so the subtitle never ends with "null".
        updateSubtitle(getResources().getString(R.string.DASHBOARD_LASTSEEN) + ": " + lastSeenDate);

        // ObjectAnimator sets the wheel's percentageEmpty property by name, so WheelView must keep
        // a matching setter.
        ObjectAnimator progressEmptyAnimator = ObjectAnimator.ofFloat(circularProgress, "percentageEmpty", 0, 1f);

        // The filled fraction is the score over 100; for example, 73 animates from 0 to 0.73.
        ObjectAnimator progressFullAnimator = ObjectAnimator.ofFloat(circularProgress, "percentageFull", 0, scoreInt * 0.01f);

        progressEmptyAnimator.setDuration(700);
        progressFullAnimator.setDuration(1000);

        progressEmptyAnimator.setInterpolator(new DecelerateInterpolator());
        progressFullAnimator.setInterpolator(new DecelerateInterpolator());

        // Both arcs start together; the empty arc ends after 700 ms and the filled arc after 1000
        // ms.
        final AnimatorSet progressAnimSet = new AnimatorSet();
        progressAnimSet.playTogether(progressEmptyAnimator, progressFullAnimator);

        // Start the progress animation after a short delay
        TimerUtil t = new TimerUtil(this, 500) {
            @Override
            public void onTimer() {
                // The set is built before the timer and captured as final, so the callback only
                // has to start it.
                progressAnimSet.start();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this method then handles only the see-more link.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.textViewDashboardSeeMoreDetails:
                startActivity(new Intent(this, DashboardDrillDownActivity.class));
                // Must follow startActivity so the slide transition applies to that launch.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    void showViews(boolean show) {
        // INVISIBLE keeps each view's layout space, so the screen does not shift when initData
        // shows the views.
        circularProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        tvProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        tvProgressMsg.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void networkAvailable() {

        networkAvailable = true;

        // A successful load sets dataLoaded, so later callbacks return at once.
        loadData();
    }

    @Override
    public void networkUnavailable() {

        networkAvailable = false;

        // Still calls loadData, so a cached response can be shown offline; without one, the
        // no-stats state is shown.
        loadData();

        showConnectivityErrorMessage("no_internet_connection");
    }

    @Override
    protected void onStart() {
        // A new receiver is registered on every start and removed in onStop. The two calls must
        // stay paired, because unregistering a receiver that is not registered throws
        // IllegalArgumentException. The first load comes from this receiver's callbacks, not from
        // onCreate.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        super.onStart();
    }

    @Override
    protected void onStop() {
        this.unregisterReceiver(networkStateReceiver);

        super.onStop();
    }
}
