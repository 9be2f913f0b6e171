/*
 * Lets the user request password recovery for a username. onCreate picks the starting name: an
 * intent extra if there is one, else the stored user name. initViews prefills the field and keeps
 * the confirm button tied to whether the field holds text. A confirm click reads the field into
 * usernameValue, and onConfirm posts it to the recovery endpoint behind a progress dialog. On
 * success a dialog appears whose button goes back; on failure only the progress dialog closes.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.passwordrecovery.PasswordRecovery;
import com.telnono.demo.standard.master.rest.data.request.passwordrecovery.PasswordRecoveryBody;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointRecoverPassword;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecoverPasswordActivity extends BaseActivity {

	private EditText username;
	private Button confirm;
	String usernameValue;
	/**
	 * Held so the success callback can reach resources from inside the anonymous callback classes.
	 */
	Context context = this;
	private boolean isRecovery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover_password);
		// With no extras at all, getExtras() returns null and the resulting exception falls to the
		// catch. With extras that lack the key, getString returns null without throwing, so
		// usernameValue stays null while isRecovery is true.
		try {
			usernameValue = getIntent().getExtras().getString("key_bundled_user_name");
			isRecovery = true;
		} catch (Exception e1) {
			usernameValue = Preferences.getUserName();
			isRecovery = false;
		}
	}

    @Override
    protected ActivityHeader initViews() {
        username = (EditText) findViewById(R.id.editTextRecoverPasswordUsername);
        back = (ImageButton) findViewById(R.id.imageButtonHeaderBack);
        
        if (usernameValue!=null){
            // setText runs before the watcher below is added, so prefilling does not trigger it.
            username.setText(usernameValue);
        }
        confirm = (Button) findViewById(R.id.buttonRecoverPasswordConfirm);
        getSlidingMenu().setSlidingEnabled(false);
        // An empty field leaves confirm without its listener until the user types a name.
        if (!TextUtils.isEmpty(usernameValue))
            confirm.setOnClickListener(this);
        InteractionUtil.getInstance().setupAnimator(confirm);
        
        username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only this watcher dims and disables the button. When the field starts empty, the
				// button keeps full alpha and its default clickability until the first edit, just
				// without a listener.
				if (s.toString().isEmpty()) {
					confirm.setOnClickListener(null);
                    confirm.setClickable(false);
                    confirm.setAlpha(0.5f);
				} else {
					confirm.setOnClickListener(RecoverPasswordActivity.this);
                    confirm.setClickable(true);
                    confirm.setAlpha(1.0f);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

        return new ActivityHeader(true, getResources().getString(R.string.FORGOT_TITLE), "", "");
    }
    

    @Override
    protected void onRightOptionMenuClick() {
    }
    
    @Override
    public void onClick(View v) {
    	// BaseActivity's handling runs first; this screen only adds the confirm button's id.
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonRecoverPasswordConfirm:
            	// The field is re-read at click time, so a name edited after prefilling is the one
            	// sent.
            	usernameValue = username.getText().toString();
            	onConfirm();
                break;
        }
    }

    private void onConfirm() {
    	// When offline no request is made and no progress dialog is shown.
    	if (isConnectedToInternet()) {
    		DialogFactory.showProgressDialog(RecoverPasswordActivity.this);
    		RestManager
			.getInstance()
			.getErrorHandledService(
					EndpointRecoverPassword.class,
					"POST",
					"/REST/Api/functions/recoverpassword")
					.passwordRecovery(new PasswordRecovery(
							new PasswordRecoveryBody(usernameValue)),
							new HTTPCallback<PasswordRecoveryResponse>() {
						@Override
						public void success(PasswordRecoveryResponse recoveryResponse,
								Response response) {
							super.success(recoveryResponse, response);
							// The progress dialog is closed before the result dialog opens, so the
							// two never overlap.
							DialogFactory.dismissProgressDialog();
							String title = RecoverPasswordActivity.this.context.getResources()
									.getString(R.string.LOGIN_RETRIEVE);
    						String message = RecoverPasswordActivity.this.context.getResources()
									.getString(R.string.FORGOT_SUCCESS);
    						new DialogConfirmation(
									RecoverPasswordActivity.this, title,
                                    message, "Ok", null, null,
									DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

								@Override
								public void handleClick(
										DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE type) {
									// Any reported button type leaves the screen.
									RecoverPasswordActivity.this.onBackPressed();
								}
							};

						}

						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
							// The screen stays open after a failure, so the user can press confirm
							// again.
							DialogFactory.dismissProgressDialog();
						}
					});
    	}else {
    		showConnectivityErrorMessage("no_internet_connection");
    	}
    }
    
}
