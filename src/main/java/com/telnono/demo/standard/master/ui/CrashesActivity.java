/*
 * Lists the crashes recorded for the user's current voucher and shows a tapped crash on a map. At
 * setup, the stored voucher id is looked up among the stored vouchers. If service id 2 has damage
 * estimation set to "Y", that choice selects the header layout and the adapter's mode. A
 * NetworkStateReceiver is registered in onStart and unregistered in onStop; each report that the
 * network is available sets a flag and reloads the list from the server. The results fill one
 * shared list that the adapter displays. An empty result or a failure fades in a no-data message.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.ObjectAnimator;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.crashes.Crash;
import com.telnono.demo.standard.master.rest.data.response.crashes.CrashesApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointCrashes;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.adapters.AdapterCrashes;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.TripMapFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrashesActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnCheckChoosenSideMenuItem
        , NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Read by the header button's listener that onItemClick installs, to choose between closing
     * the map and toggling the menu.
     */
    private boolean mapVisible;
    private TextView infoNoData;
    private LinearLayout header;
    private LinearLayout headerWithDamage;
    private ObjectAnimator animInfoNoData;
    private AdapterCrashes adapterCrashes;
    /**
     * This same list instance is handed to the adapter, so loads change it in place and notify the
     * adapter instead of replacing it.
     */
    private List<Crash> crashes;
    private ListView crashesListView;
    private FrameLayout mapContainer;
    private TripMapFragment map;
    private ImageButton toggle;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Stays false until the receiver reports connectivity; loadData returns without a request
     * while it is false.
     */
    private boolean networkAvailable = false;
    private boolean damageEstimationEnabled = false;

    public CrashesActivity() {
        mapVisible = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crashes);
    }

    @Override
    protected BaseActivity.ActivityHeader initViews() {
        mapContainer = (FrameLayout) findViewById(R.id.frameLayoutCrashesMapContainer);
        map = (TripMapFragment) getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore);
        infoNoData = (TextView) findViewById(R.id.textViewCrashesInfo);
        header = (LinearLayout) findViewById(R.id.crashHeader);
        headerWithDamage = (LinearLayout) findViewById(R.id.crashHeaderWithDamage);

        setHeaderTextColor(getResources().getColor(R.color.evergreen));
        header.setVisibility(View.VISIBLE);
        headerWithDamage.setVisibility(View.GONE);

        // Keeps the no-data text invisible until showInfo fades it in.
        infoNoData.setAlpha(0);
        crashesListView = (ListView) findViewById(R.id.crashesList);
        crashesListView.setOnItemClickListener(this);
        toggle = (ImageButton) findViewById(R.id.imageButtonHeaderMenu);

        crashes = new ArrayList<Crash>();
        // Stops at the first voucher whose id equals the stored one; if none matches, myVoucher
        // stays null and the plain header is kept.
        Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;
        Voucher myVoucher = null;
        for(Voucher voucher : vouchers){
            if(voucher.voucherId.equals(Preferences.getVoucherId())){
                myVoucher = voucher;
                break;
            }
        }
        damageEstimationEnabled = false;
        if(myVoucher != null && myVoucher.servicesEnable != null)
            for(int i = 0; i < myVoucher.servicesEnable.length; i++) {
                // Only the first service with id 2 is examined, and the loop ends there whether or
                // not damage estimation is on. The case-insensitive check means "y" counts as
                // well.
                if (myVoucher.servicesEnable[i].id == 2){
                    if(myVoucher.servicesEnable[i].damageEstimation!= null && myVoucher.servicesEnable[i].damageEstimation.equalsIgnoreCase("Y")){
                        header.setVisibility(View.GONE);
                        headerWithDamage.setVisibility(View.VISIBLE);
                        damageEstimationEnabled = true;
                    }
                    break;
                }

            }

        adapterCrashes = new AdapterCrashes(this, crashes, damageEstimationEnabled);
        crashesListView.setAdapter(adapterCrashes);

        // The starting values here are replaced in showInfo before every run.
        animInfoNoData = ObjectAnimator.ofFloat(infoNoData, "alpha", 0.6f, 1f);

        return new ActivityHeader(false, getResources().getString(R.string.MENU_ITEM_MY_CRASHES), "", "");
    }

    private void loadData() {

        if(!networkAvailable)return;

        DialogFactory.showProgressDialog(this);
        RestManager.getInstance().getErrorHandledService(EndpointCrashes.class, "GET", "/REST/Api/resources/crashes").getCrashes(Preferences.getVoucherId(), new HTTPCallback<CrashesApiResponse>() {
            @Override
            public void success(CrashesApiResponse crashesApiResponse, Response response) {
                super.success(crashesApiResponse, response);

                DialogFactory.dismissProgressDialog();

                crashes.clear();
                // When the response or its crash array is null the list stays empty, and the
                // no-data text is shown.
                if (response != null && crashesApiResponse.crashes != null) {
                    for (Crash crash : crashesApiResponse.crashes) {
                        crashes.add(crash);
                        System.out.println(crash.address);
                    }
                }
                adapterCrashes.notifyDataSetChanged();
                showInfo(crashes.isEmpty());

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);

                // Clearing on failure stops entries from an earlier load from staying on screen.
                crashes.clear();
                adapterCrashes.notifyDataSetChanged();
                showInfo(true);

            }
        });
    }

    /**
     * Showing always fades from 0 to 1. Hiding fades from the current alpha, so an interrupted
     * fade at 0.4 goes 0.4 to 0 with no jump.
     */
    private void showInfo(boolean show) {

        if (show) {
            animInfoNoData.setFloatValues(0f, 1f);
        } else {
            animInfoNoData.setFloatValues(infoNoData.getAlpha(), 0f);
        }

        animInfoNoData.start();
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the same list the adapter shows, so the row and the crash match.
        Crash crash = crashes.get(position);
        mapContainer.setVisibility(View.VISIBLE);
        mapVisible = true;
        toggle.setImageResource(R.drawable.icon_back_white);
        // While the map is visible, the header button closes it instead of toggling the menu.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapVisible) {
                    mapContainer.setVisibility(View.GONE);
                    mapVisible = false;
                    toggle.setImageResource(R.drawable.icon_menu);
                    getSlidingMenu().setSlidingEnabled(true);
                } else {
                    // Once the map is closed, the same listener stays attached and this branch
                    // gives the button back its menu-toggle role.
                    toggle();
                }
            }
        });
        // Swiping is turned off while the map is shown and turned back on when the header button
        // closes it.
        getSlidingMenu().setSlidingEnabled(false);
        // Double.valueOf converts the crash's coordinates into a LatLng that the map fragment
        // centres on.
        map.showCrash(new LatLng(Double.valueOf(crash.positionLatitude), Double.valueOf(crash.positionLongitude)));
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return SideMenuViewModelImp.MY_CRASHES;
    }


    /**
     * Every availability report triggers a fresh load, so regaining a connection refreshes the
     * list.
     */
    @Override
    public void networkAvailable() {
        networkAvailable = true;
        loadData();
    }

    @Override
    public void networkUnavailable() {
        networkAvailable = false;
    }

    @Override
    protected void onStart() {
        // A new receiver is created on each start and paired with the unregister in onStop, so
        // network callbacks arrive only while the screen is started.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkStateReceiver);
        super.onStop();
    }
}
