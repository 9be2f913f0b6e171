/*
 * Loads the traffic entries for one street and shows them in a list, with two arrow views and the
 * start and end city names. The street id and both city names come from the launching intent's
 * extras. onCreate sets the layout and shows a progress dialog, then starts the request. The
 * success callback fills the list, colors the arrows and sets the city labels, and both callbacks
 * close the dialog.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.traffic.Traffic;
import com.telnono.demo.standard.master.rest.data.response.traffic.TrafficResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTraffics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.adapters.TrafficAdapter;
import com.telnono.demo.standard.master.ui.custom.TrafficInfoDescArrowView;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import org.apache.commons.lang3.ArrayUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrafficInfoDetailsActivity extends BaseActivity {

	protected TextView title, info;
	private ViewGroup background, barsContainer;
	private DrillDownItem[] progressBars;

	private TrafficInfoDescArrowView descArrowViewLeft;
	private TrafficInfoDescArrowView descArrowViewRight;

	private TextView textViewStartCity;
	private TextView textViewEndCity;
	private TextView textViewLegend;
	private ListView listView;

	private Traffic[] traffics;
	private Traffic[] displayedTraffics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_info_details);
		// The dialog opened here is closed only by the request callbacks, in success or failure,
		// so it stays up until the request ends.
		DialogFactory.showProgressDialog(this);
		initData();
	}

	@Override
	protected ActivityHeader initViews() {
		title = (TextView) findViewById(R.id.textViewDrillDownValue);
		background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
		barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);
		getSlidingMenu().setSlidingEnabled(false);
		listView = (ListView) findViewById(R.id.listView);
		descArrowViewLeft = (TrafficInfoDescArrowView) findViewById(R.id.descArrowViewLeft);
		descArrowViewRight = (TrafficInfoDescArrowView) findViewById(R.id.descArrowViewRight);
		textViewStartCity = (TextView) findViewById(R.id.textViewStartCity);
		textViewEndCity = (TextView) findViewById(R.id.textViewEndCity);
		// The fourth argument is the legend string, and onRightOptionMenuClick opens
		// LegendActivity.
		return new ActivityHeader(true, getResources().getString(R.string.TRAFFIC_INFO_DETAILS_TITLE), "",
				getResources().getString(R.string.TRAFFIC_INFO_DETAILS_LEGEND));
	}

	@Override
	protected void onRightOptionMenuClick() {
		startActivity(new Intent(TrafficInfoDetailsActivity.this, LegendActivity.class));
	}

	private void initData() {
		String streetId = getIntent().getStringExtra("streetId");

		// The intent must carry a "streetId" extra, since String.replace throws
		// NullPointerException for a null replacement; the same id fills the path and is passed to
		// traffic().
		RestManager.getInstance().getErrorHandledService(EndpointTraffics.class, "GET",
				"/REST/Api/resources/streets/{streetId}/traffics".replace("{streetId}", streetId)).traffic(
				streetId,
				new BaseRequestCallback<TrafficResponse>() {
					@Override
					public void success(TrafficResponse result, Response response) {
						super.success(result, response);

						// Both arrow colors and the extra list row read the last element, so the
						// response must hold at least one traffic entry.
						traffics = result.traffics;
						// The list gets every entry plus a second copy of the last one, for
						// example [A, B, C] becomes [A, B, C, C], so the adapter shows four rows
						// for three entries.
						displayedTraffics = ArrayUtils.addAll(traffics, new Traffic[] { traffics[traffics.length - 1] });
						listView.setAdapter(new TrafficAdapter(TrafficInfoDetailsActivity.this, displayedTraffics));
						// The left arrow takes field c of the last entry, and the right arrow
						// takes field ci of the first entry.
						descArrowViewLeft.setColor(traffics[traffics.length - 1].c, true);
						descArrowViewRight.setColor(traffics[0].ci, false);
						textViewStartCity.setText(getIntent().getStringExtra("startCity"));
						textViewEndCity.setText(getIntent().getStringExtra("endCity"));
						DialogFactory.dismissProgressDialog();
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						super.failure(retrofitError);
						DialogFactory.dismissProgressDialog();
					}
				});
	}

}
