/*
 * Shows the traffic-live screen as a vertical RecyclerView of fourteen fixed road-type rows.
 * onCreate reads the cached drill-down statistics and the two blue colours, sets the layout and
 * then fills the list. The views, the RecyclerView included, are found in initViews, which must
 * have run before populateData uses trafficLiveRecyclerView. TrafficLiveAdapter receives this
 * activity as its click listener, along with the same LinearLayoutManager, which it uses to pick
 * the row to animate. Back closes the screen with a slide transition.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.implementations;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_traffic_live.interfaces.OntrafficLiveItemClick;

import java.util.ArrayList;

public class TrafficLiveActivity extends BaseActivity implements OntrafficLiveItemClick {

    private static final int INTERVAL_OVERALL = -1, INTERVAL_WEEKLY = 48, INTERVAL_MONTHLY = 12;

    public static final String KEY_DRILLDOWN_DETAILS_TYPE = "drilldown_type";
    public static final String KEY_DRILLDOWN_PERIOD = "drilldown_period";
    public static final String KEY_DRILLDOWN_POSITION = "drilldown_position";
    public static final String KEY_DRILLDOWN_INTERVAL_TYPE = "drilldown_interval_type";

    protected TextView title, subtitle, info;
    private ViewGroup background, barsContainer;

    private int colorBlue;
    private int colorBlueDark;

    private StatisticsApiResponse statistics;
    protected StatisticsApiResponse globalStatistics;

    /**
     * Holds colorBlue at index 0 and colorBlueDark at index 1, filled in onCreate.
     */
    private int[] blueColors = new int[2];
    private DrillDownItem.DD_ITEM_TYPE type;
    private int interval;
    private String week_month;

    private DrillDownItem[] progressBars;

    private RecyclerView trafficLiveRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken from the CachedConstants singleton, so it holds whatever was cached there before
        // this screen was created.
        statistics = CachedConstants.getInstance().getDrilldownStatisticsResponse();

        colorBlue = getResources().getColor(R.color.colorBaseBlue);
        colorBlueDark = getResources().getColor(R.color.colorBlueDark);
        blueColors[0] = colorBlue;
        blueColors[1] = colorBlueDark;

        setContentView(R.layout.activity_traffic_live);

        // Must stay after setContentView: populateData needs trafficLiveRecyclerView, which is
        // only assigned in initViews.
        populateData();
    }

    @Override
    protected ActivityHeader initViews() {
        this.title = (TextView) findViewById(R.id.textViewDrillDownValue);
        this.subtitle = (TextView) findViewById(R.id.textViewDrillDownSubtitle);
        this.background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
        this.barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);
        this.info = (TextView) findViewById(R.id.textViewDrillDownInfo);

        trafficLiveRecyclerView = (RecyclerView) findViewById(R.id.traffic_live_recycler_view);

        return new ActivityHeader(true, "Traffic Live", "", "Search");
    }

    private void populateData() {
        // Vertical and not reversed. The adapter gets this same manager, so its visible-position
        // checks match what this RecyclerView shows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        trafficLiveRecyclerView.setLayoutManager(linearLayoutManager);

        // Rows appear in insertion order, from Road Type 1 at the top to Road Type 14 at the
        // bottom.
        ArrayList<TrafficLiveViewModelImp> trafficLiveViewModleList = new ArrayList<>();
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 1", "Lorem Ipsum Dolor Amet 1"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 2", "Lorem Ipsum Dolor Amet 2"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 3", "Lorem Ipsum Dolor Amet 3"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 4", "Lorem Ipsum Dolor Amet 4"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 5", "Lorem Ipsum Dolor Amet 5"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 6", "Lorem Ipsum Dolor Amet 6"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 7", "Lorem Ipsum Dolor Amet 7"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 8", "Lorem Ipsum Dolor Amet 8"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 9", "Lorem Ipsum Dolor Amet 9"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 10", "Lorem Ipsum Dolor Amet 10"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 11", "Lorem Ipsum Dolor Amet 11"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 12", "Lorem Ipsum Dolor Amet 12"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 13", "Lorem Ipsum Dolor Amet 13"));
        trafficLiveViewModleList.add(new TrafficLiveViewModelImp("Road Type 14", "Lorem Ipsum Dolor Amet 14"));

        TrafficLiveAdapter trafficLiveAdapter = new TrafficLiveAdapter(this, linearLayoutManager);
        // setItems keeps this list object itself rather than a copy, then notifies the adapter of
        // the change.
        trafficLiveAdapter.setItems(trafficLiveViewModleList);
        trafficLiveRecyclerView.setAdapter(trafficLiveAdapter);
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish, this sets the enter and exit animations used for closing this
        // screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onTrafficLiveItemClicked(TrafficLiveViewModelImp viewModel) {

    }
}
