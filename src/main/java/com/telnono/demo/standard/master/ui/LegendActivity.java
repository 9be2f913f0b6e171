/*
 * Shows a fixed legend as a list: the seven string resources in data go to LegendAdapter, which
 * fills the ListView of the legend layout. initViews also looks up the drill-down header views and
 * turns off the sliding menu. The right header option is labelled close and leaves the screen
 * through onBackPressed.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.adapters.LegendAdapter;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class LegendActivity extends BaseActivity {

    private DrillDownItem progressBars[];
    protected TextView info, subtitle, title;
    private ViewGroup background, barsContainer;
    private TextView textViewClose;
    private ListView listView;

    /**
     * Legend entries in display order, from over 90 down to below 10, then not available; the
     * adapter receives the resource ids, not the text.
     */
    private int[] data = {
            R.string.LEGEND_OVER_90,
            R.string.LEGEND_70_TO_90,
            R.string.LEGEND_50_TO_70,
            R.string.LEGEND_30_TO_50,
            R.string.LEGEND_10_TO_30,
            R.string.LEGEND_BELOW_10,
            R.string.LEGEND_NOT_AVAILABLE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legend);

    }

    @Override
    protected ActivityHeader initViews() {
        title = (TextView) findViewById(R.id.textViewDrillDownValue);
        subtitle = (TextView) findViewById(R.id.textViewDrillDownSubtitle);
        background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
        barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);
        info = (TextView) findViewById(R.id.textViewDrillDownInfo);

        // Turns off the sliding menu for this screen, as the working-days graph screen also does.
        getSlidingMenu().setSlidingEnabled(false);

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new LegendAdapter(this, data));

        ActivityHeader header = new ActivityHeader(true, getResources().getString(R.string.TRAFFIC_INFO_DETAILS_LEGEND), "", getResources().getString(R.string.LEGEND_CLOSE));

        return header;
    }

    @Override
    protected void onRightOptionMenuClick() {
        onBackPressed();
    }
}
