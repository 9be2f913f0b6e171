/*
 * Lists streets fetched from the server and filters them with a search box that grows and
 * collapses through an animation. getData loads the result into streets and copies it into
 * filteredStreets, the same list the StreetsAdapter shows, so every filter rewrites that list in
 * place and calls notifyDataSetChanged. The right menu button toggles the search box, and every
 * text change filters again. Tapping a row opens TrafficInfoDetailsActivity for that street.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.street.Street;
import com.telnono.demo.standard.master.rest.data.response.street.StreetsResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStreets;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.adapters.StreetsAdapter;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.KeyboardUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrafficInfoActivity extends BaseActivity {

	protected TextView title, info;

	private StreetsAdapter adapter;
	/**
	 * Full result of the last fetch; it is null until getData succeeds, and filterSearch does
	 * nothing before then.
	 */
	private Street[] streets;
	/**
	 * Backing list of the adapter; it is cleared and refilled rather than replaced, because the
	 * adapter holds this instance.
	 */
	private List<Street> filteredStreets;
	/**
	 * Drives the search box height; both ends start at 0, and toggleSearch sets the real range
	 * before each start.
	 */
	private ValueAnimator animator = ValueAnimator.ofFloat(0F, 0F);

	// Views from the layout
	private ViewGroup background, barsContainer;
	private DrillDownItem[] progressBars;
	private ListView listView;

	private EditText search;
	private TextView searchToggle;
	private boolean isSearchOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_traffic_info);
		DateUtil.addActivity(this);
		// The progress dialog shown here is dismissed by both the success and the failure callback
		// in getData.
		DialogFactory.showProgressDialog(this);
		getData();
	}

	@Override
	protected ActivityHeader initViews() {
		title = (TextView) findViewById(R.id.textViewDrillDownValue);
		background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
		barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);

		listView = (ListView) findViewById(R.id.listView);
		search = (EditText) findViewById(R.id.editTextTrafficInfoSearch);
		search.addTextChangedListener(searchWatcher);

		InteractionUtil.getInstance().setupAnimator(searchToggle);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The position indexes filteredStreets, not streets, because the list shows the
			// filtered view. The details screen receives the street's id and its start and end
			// cities as extras.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				  // the list shows the filtered streets
				  final Street street = filteredStreets.get(position);
				  final Intent intent = new Intent(TrafficInfoActivity.this, TrafficInfoDetailsActivity.class);
	                intent.putExtra("streetId", street.streetId);
	                intent.putExtra("startCity", street.startCity);
	                intent.putExtra("endCity", street.endCity);
	                startActivity(intent);
			}
		});

		filteredStreets = new ArrayList<Street>();
		adapter = new StreetsAdapter(this, filteredStreets);
		listView.setAdapter(adapter);

		// Each frame writes the animated value as the search box height in pixels, which is what
		// makes it grow or collapse.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				final Float value = (Float) valueAnimator.getAnimatedValue();

				final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) search.getLayoutParams();
				layoutParams.height = value.intValue();
				search.setLayoutParams(layoutParams);
			}
		});

		return new ActivityHeader(false, getResources().getString(R.string.TRAFFIC_INFO_TITLE), "", getResources().getString(R.string.TRAFFIC_INFO_SEARCH));
	}
	
	
	@Override
    protected void onRightOptionMenuClick() {
		
		// Taps are ignored while the animation runs, so isSearchOn and the box height cannot fall
		// out of step.
		if (animator.isRunning()) {
			return;
		}
		
		if (isSearchOn) {
			isSearchOn = false;
		} else {
			isSearchOn = true;
		}
		
		toggleSearch();
		
    }
	

	/**
	 * Clearing the text resets the filter, so opening or closing search shows the full list. The
	 * animation starts from the box's current height; opening goes to 50dp in pixels and takes
	 * focus, while closing goes to 0 and hides the keyboard.
	 */
	private void toggleSearch() {
		search.setText("");
		filterSearch();

		if (isSearchOn) {
			search.requestFocus();
			animator.setFloatValues(search.getLayoutParams().height, ConversionUtil.convertDpToPixel(50, this));
		} else {
			animator.setFloatValues(search.getLayoutParams().height, 0);
			KeyboardUtil.hideSoftKeyboard(this);
		}

		animator.start();
	}

	private void filterSearch() {
		if (streets == null) {
			return;
		}

		final String query = search.getText().toString();
		filteredStreets.clear();

		for (Street street : streets) {
			try {
				// An empty query keeps every street. Otherwise a street stays when its name or
				// code contains the query, both lowercased with the Italian locale, e.g. the query
				// "a1" keeps a street whose code is "A1".
				if (TextUtils.isEmpty(query)) {
					filteredStreets.add(street);
				} else if ((street.name != null && street.name.toLowerCase(Locale.ITALIAN).contains(query.toLowerCase(Locale.ITALIAN))) || (street.code != null && street.code.toLowerCase(Locale.ITALIAN).contains(query.toLowerCase(Locale.ITALIAN)))) {
					filteredStreets.add(street);
				}
			} catch (NullPointerException | IndexOutOfBoundsException e) {
				// A street that throws while being matched is left out, and the loop goes on with
				// the next one.
				System.out.println("error filtering");
			}
		}

		adapter.notifyDataSetChanged();
	}

	private void getData() {
		RestManager.getInstance().getErrorHandledService(EndpointStreets.class, "GET", "/REST/Api/resources/streets").streets(Preferences.getVoucherId(), 250, 1, new BaseRequestCallback<StreetsResponse>() {
			@Override
			public void success(StreetsResponse streetsResponse, Response response) {
				super.success(streetsResponse, response);
				// On success the whole result replaces the list whatever text the search box
				// holds, until the next text change filters it again.
				streets = streetsResponse.streets;
				filteredStreets.clear();
				for (Street street : streets) {
					filteredStreets.add(street);
				}
				adapter.notifyDataSetChanged();

				DialogFactory.dismissProgressDialog();
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				super.failure(retrofitError);
				DialogFactory.dismissProgressDialog();
			}
		});
	}

	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			// Filters again on every edit, including the clear done in toggleSearch.
			filterSearch();
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

}
