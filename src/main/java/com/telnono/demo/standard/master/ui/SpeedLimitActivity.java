/*
 * Shows and edits a speed-limit setting made of an on/off status and one of three values: 50, 90
 * or 130. initViews finds the views and starts the screen in the off look with the first radio
 * checked. initData, called from onCreate, relies on those views, fetches the stored setting by
 * GET, and copies its status and value into the switch, radios and label. The switch listener
 * keeps _isChecked, the colours and the radios' enabled state in step, and onClick reads
 * _isChecked before sliding the row aside or accepting a radio choice. Tapping the save button
 * runs updateStatus, which sends the current switch and radio state back by PUT.
 */
package com.telnono.demo.standard.master.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimit;
import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimitRequest;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.speedlimit.SpeedLimitResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointSpeedlimit;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.AnimationUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpeedLimitActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {

	protected TextView title,subtitle,info;
	
	// Views from the layout
	private ViewGroup background, barsContainer;
	private DrillDownItem[] progressBars;
	/**
	 * Screen width in pixels, set in initViews; onClick passes it to the slide animations so the
	 * row moves by a full screen width.
	 */
	private int width = 0;

	private TextView labelSpeedLimit;
	private TextView textViewSpeedLimit;
	private TextView textViewSpeedLimitInstructions;
	private ImageButton arrowSpeedLimit;

	private RelativeLayout layoutSpeedLimit;
	private SwitchButton switchState;
	private LinearLayout layoutCheckBoxes;

	private TextView save;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;

	private boolean _isRadioButtonShow;
	/**
	 * Mirrors the switch: only initViews and stateSwitchListener write it, and onClick ignores
	 * taps on the row and radios while it is false.
	 */
	private boolean _isChecked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_speed_limit);
		
		initData();
	}

	/**
	 * Enables or disables the three radios together; callers pass the switch state, so the value
	 * can only be changed while the limit is on.
	 */
	private void radioBtnControl(boolean isEnabled) {
		radioButton1.setEnabled(isEnabled);
		radioButton2.setEnabled(isEnabled);
		radioButton3.setEnabled(isEnabled);
		
	}

	@Override
	protected ActivityHeader initViews() {
		title = (TextView) findViewById(R.id.textViewDrillDownValue);
		subtitle = (TextView) findViewById(R.id.textViewDrillDownSubtitle);
		background = (ViewGroup)findViewById(R.id.layoutDDTotalContainer);
		barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);

		layoutSpeedLimit = (RelativeLayout) findViewById(R.id.layoutSpeedLimit);
		layoutCheckBoxes = (LinearLayout) findViewById(R.id.layoutCheckBoxes);
		
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);


		textViewSpeedLimit = (TextView)findViewById(R.id.textViewSpeedLimit); 
		
		labelSpeedLimit = (TextView)findViewById(R.id.labelSpeedLimit);
		arrowSpeedLimit = (ImageButton)findViewById(R.id.imageButtonDisclosureIndicator);

		switchState = (SwitchButton) findViewById(R.id.switchSpeedLimit); 
		switchState.setOnCheckedChangeListener(stateSwitchListener);

		// Start in the off look with a false flag, light colours and disabled radios, until a
		// stored status of 1 turns the switch on.
		_isChecked = false;

		colorDisable();
		radioBtnControl(_isChecked);

		
		// Full-screen touch mode lets the sliding menu be opened by a swipe anywhere on the screen
		// content.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		
		layoutSpeedLimit.setOnClickListener(this);

        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton3.setOnClickListener(this);

		// Default choice of 50, which stays when the server returns a value other than 50, 90 or
		// 130, or when the fetch fails.
		radioButton1.setChecked(true);

		// The display width measured here is the distance the speed-limit row slides in onClick.
		final Display display = getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		width = size.x;

		return new ActivityHeader(false, getResources().getString(R.string.SPEED_LIMIT_TITLE), "", "");
    }

	@Override
	protected void onRightOptionMenuClick() {
		// initData labels this right menu button as save, so tapping it sends the current choice
		// to the server.
		updateStatus();
	}

	// le colorazioni al click dello switcher
	private CompoundButton.OnCheckedChangeListener stateSwitchListener = new CompoundButton.OnCheckedChangeListener() {
		// Reacts only to the speed-limit switch. Turning it on sets full blue text, an arrow alpha
		// of 100 out of 255 and enabled radios; turning it off restores the colorDisable look and
		// disables them.
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// If it's our switch
			if (buttonView.getId() == R.id.switchSpeedLimit) {

				if (isChecked) {
					_isChecked = isChecked;
					// cambio il colore
					labelSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlue));
					textViewSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlue));
					arrowSpeedLimit.setAlpha(100);
					// abilito il click al componente radioButton
					radioBtnControl(isChecked);

				} else {

					_isChecked = isChecked;
					// coloro come disabilitato
					colorDisable();
					// disabito il click al componente radioButton
					radioBtnControl(isChecked);

				}
			}
		}
	};
	
	// colore di default, disabilitato
	private void colorDisable() {
		
		// Light blue text and an arrow alpha of 30 out of 255 mark the row as inactive; this look
		// is set at start and whenever the switch goes off.
		labelSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlueLight));
		textViewSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlueLight));
		arrowSpeedLimit.setAlpha(30);
		
	}
	
	private void initData() {
		
		updateRightMenu(getResources().getString(R.string.BUTTON_SAVE));
								
		// The progress dialog stays up until the GET answers, and both the success and the failure
		// callback dismiss it.
		DialogFactory.showProgressDialog(this);
		
		// GET
		RestManager.getInstance().getErrorHandledService(EndpointSpeedlimit.class, "GET", "/REST/Api/resources/speedLimits").get(Preferences.getVoucherId(), new BaseRequestCallback<SpeedLimitResponse>(){

			@Override
			public void success(SpeedLimitResponse speedLimitResponse, Response response) {

				DialogFactory.dismissProgressDialog();
				
				super.success(speedLimitResponse, response);
				
				try {
				
					// The switch listener stays attached, so setting the switch from the server
					// value runs stateSwitchListener, which sets _isChecked, the colours and the
					// radios. The screen starts off, so a stored "off" needs no change.
					// Only a status of 1 turns the switch on. Any other value leaves it off.
					switchState.setChecked(speedLimitResponse.speedLimit.status == 1);
					
					// Radio click listeners are detached while the stored value is applied and
					// reattached in finally, so they come back even when the response throws, for
					// example when it has no speedLimit.
					radioButton1.setOnClickListener(null);
					radioButton2.setOnClickListener(null);
					radioButton3.setOnClickListener(null);
					// Maps the stored value onto the radios and the label, e.g. 90 checks only
					// radioButton2 and shows the 90 label; any other value leaves the radios and
					// label as they were.
					switch(speedLimitResponse.speedLimit.value){
						case 50:
							radioButton1.setChecked(true);
							radioButton2.setChecked(false);
							radioButton3.setChecked(false);
							textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_50);
							break;
						case 90:
							radioButton1.setChecked(false);
							radioButton2.setChecked(true);
							radioButton3.setChecked(false);
							textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_90);
							break;
						case 130:
							radioButton1.setChecked(false);
							radioButton2.setChecked(false);
							radioButton3.setChecked(true);
							textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_130);
							break;
						default:
							break;
					}
				} catch (Exception ex) {
					// ignored: the listeners are restored below
				} finally {
					radioButton1.setOnClickListener(SpeedLimitActivity.this);
					radioButton2.setOnClickListener(SpeedLimitActivity.this);
					radioButton3.setOnClickListener(SpeedLimitActivity.this);
					switchState.setOnCheckedChangeListener(stateSwitchListener);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError){
				super.failure(retrofitError);
				DialogFactory.dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// The base handler runs first for every click, whatever state the switch is in.
		super.onClick(v);
		
		// While the switch is off, a click only disables the radios again; with it on, the radios
		// are re-enabled and the view tapped decides what happens.
		if (_isChecked) {
			
			radioBtnControl(_isChecked);
		
		switch (v.getId()) {
	
		// Tapping the row slides it out by the screen width and fades in the list of radios.
		case R.id.layoutSpeedLimit:
			//mostro le radio button
			AnimationUtil.animX(layoutSpeedLimit, 300, 0, -width);
			if (_isChecked) {
				AnimationUtil.animFadeIn(layoutCheckBoxes, 300);
			}
			break;
		}

		// A radio tap unchecks the other two by hand and sets the label, then fades the radios out
		// and slides the row back from -width to 0; e.g. tapping radioButton3 unchecks 1 and 2 and
		// shows the 130 label.
		if (v instanceof RadioButton && _isChecked) {

			switch (v.getId()) {

			case R.id.radioButton1:
				radioButton2.setChecked(false);
				radioButton3.setChecked(false);
				textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_50);
				break;
			case R.id.radioButton2:
				radioButton1.setChecked(false);
				radioButton3.setChecked(false);
				textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_90);
				break;
			case R.id.radioButton3:
				radioButton1.setChecked(false);
				radioButton2.setChecked(false);
				textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_130);
				break;

			}
			
			// Hide the layout with the radio buttons
			AnimationUtil.animFadeOut(layoutCheckBoxes, 300);
			AnimationUtil.animX(layoutSpeedLimit, 300, -width, 0);
		}

        } else {

            // radioButton non abilitati
            radioBtnControl(false);

        }

	}


	private void updateStatus() {
				
		DialogFactory.showProgressDialog(this);
		// switchValue only feeds the log line; the request below computes the same 1 or 0 again
		// from the switch.
		int switchValue = switchState.isChecked() ? 1 : 0;
		// The log line and the PUT body both take the value from the first checked radio:
		// radioButton1 gives 50, radioButton2 gives 90, and anything else, even no radio checked,
		// gives 130.
		Log.i("SpeedLimitActivity","Request: URL API =>/REST/Api/resources/speedLimits EndpointSpeedLimi.class , "+
		"Switch State= >" + switchValue + " RadioButton Cheked => " + (radioButton1.isChecked()?50:radioButton2.isChecked()?90:130));
		// PUT
		RestManager.getInstance().getUnhandledService(EndpointSpeedlimit.class, "PUT", "/REST/Api/resources/speedLimits").update(
                new SpeedLimitRequest(
                        new Voucher(Preferences.getVoucherId()),
                        new SpeedLimit(
                                switchState.isChecked() ? 1 : 0,
                                radioButton1.isChecked() ? 50 : (radioButton2.isChecked() ? 90 : 130)
                        )),
                new BaseRequestCallback<SpeedLimitResponse>() {
			@Override
			public void success(SpeedLimitResponse speedLimitResponse, Response response) {
				super.success(speedLimitResponse, response);
				DialogFactory.dismissProgressDialog();
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				super.failure(retrofitError);
								
				Log.i("Errore ","Errore SpeedLimit =>"+retrofitError.getBody());
				
				DialogFactory.dismissProgressDialog();

				// Builds a general OK dialog with the app name and the update-failure text; its
				// handleClick is empty, so Ok triggers no further action here.
				DialogConfirmation dialogConfirmation = new DialogConfirmation(SpeedLimitActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.SPEED_LIMIT_UPDATE_FAILURE), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
					@Override
					public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE button_type) {

					}
				};
			}
		});
	}

	@Override
	public SideMenuViewModelImp getThisScreenSideMenuItemType() {
		return SideMenuViewModelImp.MY_CRASHES;
	}
}
