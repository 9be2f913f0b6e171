/*
 * Lets the user ask for roadside assistance at their current location, or open the phone dialer
 * with the assistance number filled in. Tapping the claim button creates a LocationUtil whose
 * success callback stores the position and calls sendClaim. sendClaim posts the selected voucher
 * id, latitude, longitude and accuracy to the assistance endpoint, behind a progress dialog that
 * both callbacks dismiss. The location field is kept after the callback so sendClaim can read its
 * accuracy.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.callassistance.CallAssistance;
import com.telnono.demo.standard.master.rest.data.request.callassistance.CallAssistanceRequest;
import com.telnono.demo.standard.master.rest.data.response.callassistance.CallAssistanceResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointAssistance;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.LocationUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Assistance screen, which also reports its side-menu entry through OnCheckChoosenSideMenuItem.
 */
public class CallForAssistanceActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {
    /**
     * Set only by the location callback; sendClaim shows the no-location dialog while it is still
     * null.
     */
    private LatLng myPosition;
    private ImageButton claim;
    /**
     * Held as a field so sendClaim can read the accuracy of the fix that produced myPosition.
     */
    private LocationUtil location;
    private TextView callService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_assistance);
        setHeaderBorderVisibility(false);
    }

    @Override
    protected ActivityHeader initViews() {

        claim = (ImageButton) findViewById(R.id.imageButtonCallAssistClaim);
        callService = (TextView) findViewById(R.id.callAssistance);
        setHeaderTextColor(R.color.evergreen);
        // InteractionUtil wires the claim button's animation and routes its clicks to this
        // activity's onClick.
        InteractionUtil.getInstance().setupAnimators(claim);
        InteractionUtil.getInstance().setupListener(this, claim);
        setHeaderTextColor(getResources().getColor(R.color.evergreen));
        // Fully transparent, so the header shows the screen behind it.
        setHeaderBackgroundColor(Color.TRANSPARENT);
        callService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:+0555010199"));
                        startActivity(intent);
            }
        });

        return new ActivityHeader(false, getResources().getString(R.string.CALL_ASSISTANCE_TITLE), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {
        ;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.callAssistance:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+0555010199"));
                    startActivity(intent);
                break;
            case R.id.imageButtonCallAssistClaim:
                // A fresh LocationUtil is made on each tap and replaces the previous one in the
                // field; its success callback runs the claim.
                location = new LocationUtil(this) {
                    @Override
                    public void onLocationSuccess(String address, LatLng newLatLng) {
                        myPosition = newLatLng;
                        sendClaim();
                    }
                };
                break;
        }
    }

    /**
     * Sends the assistance request for the selected voucher at the position just found. Without a
     * position only the no-location message shows; a failed request gets the central error dialog.
     */
    private void sendClaim() {
        if (myPosition == null) {
            new DialogConfirmation(this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_LOGIN_NO_GPS), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE button_type) {
                }
            };
            return;
        }
        // Shown before the request starts; the success and failure callbacks below each dismiss it
        // after calling super.
        DialogFactory.showProgressDialog(this);
        // The voucher id is read from Preferences at send time. The accuracy is cast to int, which
        // drops any fraction, so 12.7 is sent as 12.
        RestManager.getInstance().getErrorHandledService(EndpointAssistance.class, "POST", "/REST/Api/functions/sendCommand").sendCall(
                new CallAssistanceRequest(new Voucher(Preferences.getVoucherId()),
                        new CallAssistance(myPosition.latitude, myPosition.longitude, (int) location.getAccuracy())),
                new BaseRequestCallback<CallAssistanceResponse>() {
            @Override
            public void success(CallAssistanceResponse callAssistanceResponse, Response response) {
                super.success(callAssistanceResponse, response);
                DialogFactory.dismissProgressDialog();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                DialogFactory.dismissProgressDialog();
            }
        });
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return SideMenuViewModelImp.ASSISTANCE;
    }

}
