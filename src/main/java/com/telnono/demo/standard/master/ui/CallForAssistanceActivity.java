package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.LocationUtil;

/**
 * Assistance screen that reports ASSISTANCE as its side-menu entry.
 */
public class CallForAssistanceActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {
    private LatLng myPosition;
    private ImageButton claim;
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
        InteractionUtil.getInstance().setupAnimators(claim);
        InteractionUtil.getInstance().setupListener(this, claim);
        setHeaderTextColor(getResources().getColor(R.color.evergreen));
        // A colour value of 0 is fully transparent ARGB, so the header shows the screen behind it.
        setHeaderBackgroundColor(0);
        callService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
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
            // This dials the same number as the listener set in initViews. Keep the two numbers in
            // step.
            case R.id.callAssistance:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+0555010199"));
                    startActivity(intent);
                break;
        }
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        // Tells the side menu which entry belongs to this screen.
        return SideMenuViewModelImp.ASSISTANCE;
    }

}
