/*
 * Entry screen for statements, with a history button and a new-statement button. A new-statement
 * click replaces the shared Statement.current and opens the pictures main screen, and the picture
 * screens then fill that statement. While the screen is visible it listens for connectivity
 * changes through a NetworkStateReceiver, which onStart registers and onStop removes.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

public class CaiActivity extends BaseActivity implements OnCheckChoosenSideMenuItem, NetworkStateReceiver.NetworkStateReceiverListener{

    TextView historyStatementTv;
    TextView newStatementTv;

    boolean dataLoaded;
    private NetworkStateReceiver networkStateReceiver;
    Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai);
        DateUtil.addActivity(this);
        dataLoaded = loadData();
    }

    @Override
    protected ActivityHeader initViews() {

        historyStatementTv = findViewById(R.id.textViewHistoryStatementBtn);
        newStatementTv = findViewById(R.id.textViewAddNewStatementBtn);

        // Both buttons send their clicks to this activity's onClick, which tells them apart by
        // view id.
        historyStatementTv.setOnClickListener(this);
        newStatementTv.setOnClickListener(this);

        return new ActivityHeader(false, getResources().getString(R.string.STATEMENT_TITLE), getResources().getString(R.string.STATEMENT_TITLE), "");
    }

    @Override
    public void onClick(View view){
        // Passes the click to BaseActivity first, then handles this screen's own buttons.
        super.onClick(view);

        String fromClass = getClass().getSimpleName();
        Intent i = null;

        switch (view.getId()){
            case R.id.textViewAddNewStatementBtn:
                // Starting a new statement replaces the previous Statement.current, so pictures
                // gathered for the old statement can no longer be reached through it.
                Statement.current = new Statement();
                i = new Intent(CaiActivity.this, CaiPicturesMainActivity.class);
                // The caller extra carries this class's simple name, "CaiActivity".
                i.putExtra("caller", fromClass);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }

    }


    @Override
    protected void onStart(){
        // A new receiver is made on each start and kept in the field, so onStop unregisters the
        // same instance that was registered here. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop(){
        unregisterReceiver(networkStateReceiver);
        super.onStop();

    }

    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

    }

    private boolean loadData(){

        return true;
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return null;
    }

    @Override
    protected void onRightOptionMenuClick() {

    }
}
