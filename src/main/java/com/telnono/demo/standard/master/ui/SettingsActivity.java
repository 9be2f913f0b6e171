/*
 * Settings menu screen with four text entries, each opening its own screen with the same slide
 * transition. initViews finds the entries, gives them animators and this activity as click
 * listener through InteractionUtil, and returns the header. onClick then dispatches on the tapped
 * view's id. getThisScreenSideMenuItemType reports this screen to the side menu as SETTINGS.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

public class SettingsActivity extends BaseActivity implements OnCheckChoosenSideMenuItem{

    private TextView yourProfile;
    private TextView aboutApp;
    private TextView aboutLVD;
    private TextView aboutOcto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        DateUtil.addActivity(this);
        // initViews is called directly after setContentView so the views exist; the returned
        // header is ignored here.
        initViews();
    }

    @Override
    protected ActivityHeader initViews() {
    	
    	yourProfile  = (TextView) findViewById(R.id.textViewSettingsYourProfile);
    	aboutApp = (TextView) findViewById(R.id.textViewSettingsAboutApp);
    	aboutLVD = (TextView) findViewById(R.id.textViewSettingsAboutLVD);
    	aboutOcto = (TextView) findViewById(R.id.textViewSettingsAboutOcto);

        // setup interactions
        InteractionUtil.getInstance().setupAnimators(yourProfile, aboutLVD, aboutApp, aboutOcto);
        // Passing this as the listener routes taps on all four entries to onClick below.
        InteractionUtil.getInstance().setupListener(this, yourProfile,
                aboutLVD, aboutApp, aboutOcto);

        setHeaderTextColor(getResources().getColor(R.color.evergreen));
        return new ActivityHeader(false, getResources().getString(R.string.SETTINGS_TITLE), "", "");
    }

    @Override
    public void onClick(View v) {
    	// BaseActivity handles its own views first; ids not listed fall to the default and are
    	// ignored.
    	super.onClick(v);
    	switch (v.getId()) {
		case R.id.textViewSettingsYourProfile:
    		Intent openYourProfileActivity = new Intent(SettingsActivity.this, ProfileActivity.class);
    		startActivity(openYourProfileActivity);
    		// Called right after startActivity, so the new screen slides in from the right while
    		// this one slides out to the left.
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            break;
		case R.id.textViewSettingsAboutLVD:
			Intent openAboutLVD = new Intent(SettingsActivity.this, AboutLVDActivity.class);
    		startActivity(openAboutLVD);
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            break;
		case R.id.textViewSettingsAboutApp:
			Intent openAboutApp = new Intent(SettingsActivity.this, AboutAppActivity.class);
    		startActivity(openAboutApp);
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            break;
		case R.id.textViewSettingsAboutOcto:
			Intent openAboutOcto = new Intent(SettingsActivity.this, AboutOctoActivity.class);
    		startActivity(openAboutOcto);
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            break;
		default:
			break;
		}
    }

    @Override
    protected void onRightOptionMenuClick() {
    }
    
    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        // Marks which side-menu entry belongs to this screen.
        return SideMenuViewModelImp.SETTINGS;
    }
}
