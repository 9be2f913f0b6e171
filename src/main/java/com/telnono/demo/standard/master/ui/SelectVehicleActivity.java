/*
 * Shows the cached vouchers as a single-choice list and saves the chosen voucher when the header's
 * right option is pressed. initData builds one list item per voucher, marking as selected the one
 * whose id matches the stored voucher id, or the first when none matches. onItemClick moves that
 * single selected flag and keeps selectedVoucherId in step. onRightOptionMenuClick stores the id,
 * resets cached statistics and opens the dashboard. initData uses selectVehicleListView, so
 * initViews must have assigned it before onCreate calls initData.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.adapters.AdapterSelectVehicleList;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectVehicleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView selectVehicleListView;
    protected String selectedVoucherId;
    protected boolean isFromSettings;

    protected AdapterSelectVehicleList adapter;
    protected Vouchers vouchersApiResponse;
    private List<AdapterSelectVehicleList.ListItemSelectVehicle> vouchers;

    protected void initData() {
    	
    	vouchersApiResponse = Preferences.getVouchersResponse();
    	
        vouchers = new ArrayList<AdapterSelectVehicleList.ListItemSelectVehicle>();
        // The adapter shares this list, so later changes to it show up after notifyDataSetChanged.
        adapter = new AdapterSelectVehicleList(this, vouchers);
        selectVehicleListView.setAdapter(adapter);
        
        // A missing response, null voucher id or empty array throws inside this block. The list
        // may then be left partly filled or empty, and the adapter is still refreshed below.
        try {
        	vouchers.clear();
            
            // Defaults to the first voucher when no id is stored or none matches.
            int selectedVehicle = 0;

            if (Preferences.getVoucherId() != null) {
                for (int i = 0; i != vouchersApiResponse.vouchers.length; i++) {
                    if (vouchersApiResponse.vouchers[i].voucherId.equals(Preferences.getVoucherId())) {
                        // Example: if the stored id equals the third voucher's id, selectedVehicle
                        // is 2, so only index 2 is marked selected and its nickname becomes the
                        // subtitle.
                        selectedVehicle = i;
                        break;
                    }
                }
            }

            for (int i = 0; i != vouchersApiResponse.vouchers.length; i++) {
                if (i == selectedVehicle) {
                	vouchers.add(new AdapterSelectVehicleList.ListItemSelectVehicle(vouchersApiResponse.vouchers[i], true));
                	updateSubtitle(vouchersApiResponse.vouchers[i].voucherNickname);
                } else {
                	vouchers.add(new AdapterSelectVehicleList.ListItemSelectVehicle(vouchersApiResponse.vouchers[i], false));
                }
            }
            
            // With an empty vouchers array, get(0) throws and selectedVoucherId stays null.
            selectedVoucherId = vouchers.get(selectedVehicle).voucher.voucherId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        adapter.notifyDataSetChanged();
        
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onRightOptionMenuClick() {
        // With a single voucher its id is stored directly, whatever the list selection.
        if (vouchersApiResponse.vouchers.length == 1) {
        	Preferences.setVoucherId(vouchersApiResponse.vouchers[0].voucherId);
        } else {
        	Preferences.setVoucherId(selectedVoucherId);
        } 
        //reset stored cached responses
		CachedConstants.getInstance().resetStatistics();
		
		Intent startMainActivity = new Intent(this, DashboardDrillDownActivity.class);
        startActivity(startMainActivity);
        // finish() removes this screen, so going back from the dashboard does not return here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle);
        DateUtil.addActivity(this);
        initData();
    }

    @Override
    protected ActivityHeader initViews() {
        selectVehicleListView = (ListView) findViewById(R.id.listViewSelectVehicle);
        selectVehicleListView.setOnItemClickListener(this);
        setHeaderTextColor(getResources().getColor(R.color.evergreen));
        return new ActivityHeader(true, getResources().getString(R.string.SELECT_VOUCHER_TITLE), "",
                getResources().getString(R.string.BUTTON_NEXT));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the item that is already selected changes nothing.
        if (!vouchers.get(position).selected) {
            // At most one item is selected, so clearing the first selected one found is enough.
            for (int i = 0; i != vouchers.size(); i++) {
                if (vouchers.get(i).selected) {
                	vouchers.get(i).selected = false;
                    break;
                }
            }
            vouchers.get(position).selected = true;
            adapter.notifyDataSetChanged();
            
            try {
            	updateSubtitle(vouchers.get(position).voucher.voucherNickname);
            } catch (Exception exception) {
            	// The subtitle falls back to brand and model when setting the nickname throws.
            	updateSubtitle(vouchers.get(position).voucher.vehicleBrand + " " + vouchers.get(position).voucher.vehicleModel);
            }
            selectedVoucherId = vouchers.get(position).voucher.voucherId;
        } 
    }

}
