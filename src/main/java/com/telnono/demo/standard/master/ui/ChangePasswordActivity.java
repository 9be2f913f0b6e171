/*
 * Lets the signed-in user change their password, then signs them in again with the new one. Three
 * text watchers share the confirm button's state (its click listener, clickable flag and alpha)
 * and re-check the fields on every edit. A tap on confirm goes through onClick to onConfirm, which
 * checks the new password's length and the connection, then posts the change request. After
 * success, tapping the dialog starts login(). A successful login stores the login response and the
 * encrypted password and closes the screen. A failed login clears the stored preferences and
 * restarts the app at the splash screen as a fresh task.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.changepassword.PasswordChange;
import com.telnono.demo.standard.master.rest.data.request.changepassword.PasswordChangeBody;
import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.request.login.LoginBody;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointChangePassword;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointLogin;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.rest.util.ApiService;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.KeyboardUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends BaseActivity {
	protected EditText oldPassword;
	protected EditText newPassword;
	protected EditText newPasswordConfirmation;
	protected Button confirm;
	String usernameValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
	}

	/**
	 * Finds the views, turns off swiping for the side menu, and attaches the watchers that decide
	 * when confirm responds.
	 */
	@Override
	protected ActivityHeader initViews() {
		oldPassword = (EditText) findViewById(R.id.editTextChangePassOld);
		newPassword = (EditText) findViewById(R.id.editTextChangePassNew);
		newPasswordConfirmation = (EditText) findViewById(R.id.editTextChangePassNewConfirm);
		confirm = (Button) findViewById(R.id.buttonChangePasswordConfirm);

		// The button starts fully opaque but has no listener, so taps do nothing until a watcher
		// attaches this activity as the listener.
		confirm.setAlpha(1f);
		confirm.setOnClickListener(null);

		InteractionUtil.getInstance().setupAnimators(confirm);
		getSlidingMenu().setSlidingEnabled(false);

		// This watcher never disables the button for a mismatch on its own; a mismatch disables it
		// only when the new or confirmation field is edited.
		oldPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty old password disables confirm. A non-empty one enables it only when
				// the new password is non-empty and equals its confirmation.
				if (s.toString().isEmpty()) {
					confirm.setOnClickListener(null);
					confirm.setClickable(false);
					confirm.setAlpha(0.5f);
				}
				else if (!TextUtils.isEmpty(newPassword.getText().toString()) && newPassword.getText().toString().equals(newPasswordConfirmation.getText().toString())) {
					// Attaching the activity as listener sends taps to onClick below.
					confirm.setOnClickListener(ChangePasswordActivity.this);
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

		newPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String change = s.toString();
				// Enabled only when the new password is non-empty and equals the confirmation text
				// exactly, case included, and the old password is filled in.
				if (!change.isEmpty() && change.equals(newPasswordConfirmation.getText().toString()) && !TextUtils.isEmpty(oldPassword.getText().toString())) {
					confirm.setOnClickListener(ChangePasswordActivity.this);
					confirm.setClickable(true);
					confirm.setAlpha(1.0f);
				} else {
					confirm.setOnClickListener(null);
					confirm.setClickable(false);
					confirm.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Mirrors the new-password watcher with the two fields swapped, so an edit in either one
		// re-checks the match. For example, new "abcdefgh" and confirmation "abcdefg" leave it
		// disabled; typing the final "h" enables it.
		newPasswordConfirmation.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String change = s.toString();
				if (!change.isEmpty() && change.equals(newPassword.getText().toString()) && !TextUtils.isEmpty(oldPassword.getText().toString())) {
					confirm.setOnClickListener(ChangePasswordActivity.this);
					confirm.setClickable(true);
					confirm.setAlpha(1.0f);
				} else {
					confirm.setOnClickListener(null);
					confirm.setClickable(false);
					confirm.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_CHANGE_PSW), "", "");
	}

	/**
	 * The confirm button's id runs onConfirm; any other view routed here triggers back navigation.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonChangePasswordConfirm) {
			onConfirm();
		} else {
			onBackPressed();
		}
	}

	@Override
	protected void onRightOptionMenuClick() {

	}

	/**
	 * Runs its checks in order and stops at the first one that fails: too short, too long, no
	 * connection. Only when all pass does it send the request.
	 */
	private void onConfirm() {

		KeyboardUtil.hideSoftKeyboard(this);

		// Length counts the field text as typed, untrimmed: 7 characters gets the short-password
		// dialog, 8 through 20 pass, and 21 gets the long-password dialog.
		if (newPassword.getText().toString().length() < 8) {
			new DialogConfirmation(this, getResources().getString(R.string.APP_NAME),
					getResources().getString(R.string.ERROR_CHANGE_PSW_400_6), "Ok", null, null,
					DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
				@Override
				public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttontype) {
					// Closing the dialog only sets confirm back to full opacity; the listener
					// stays as the watchers left it, so the user can edit and retry.
					confirm.setAlpha(1.0f);
				}
			};
			return;
		} else if (newPassword.getText().toString().length() > 20) {
			new DialogConfirmation(this, getResources().getString(R.string.APP_NAME),
					getResources().getString(R.string.ERROR_CHANGE_PSW_400_7), "Ok", null, null,
					DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
				@Override
				public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttontype) {
					confirm.setAlpha(1.0f);
				}
			};
			return;
		} else if (!isConnectedToInternet()) {
			// No progress dialog has been shown at this point, so there is nothing to dismiss.
			showConnectivityErrorMessage("no_internet_connection");
			return;
		} else {
			// The success path dismisses this progress dialog before it shows the confirmation
			// dialog.
			DialogFactory.showProgressDialog(this);
			// The request carries all three fields, including the confirmation. The new password is
			// sent trimmed, as every login sends it.
			RestManager.getInstance().getErrorHandledService(EndpointChangePassword.class, "POST", "/REST/Api/functions/passwordchange")
					.changePassword(new PasswordChange(new PasswordChangeBody(oldPassword.getText().toString(),
							newPassword.getText().toString().trim(), newPasswordConfirmation.getText().toString().trim())), new HTTPCallback<PasswordRecoveryResponse>() {
						@Override
						public void success(PasswordRecoveryResponse response, Response responseOutput) {
							super.success(response, responseOutput);
							DialogFactory.dismissProgressDialog();
							new DialogConfirmation(ChangePasswordActivity.this, getResources().getString(R.string.APP_NAME),
									getResources().getString(R.string.CHANGE_SUCCESS), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
								@Override
								public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttontype) {
									// Login starts only once the user taps the success dialog, and
									// it reads the new password from the field as it is at that
									// moment.
									login();
									confirm.setAlpha(1.0f);
								}
							};
						}

						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
							// The form keeps its contents after a failure, so confirm is made
							// fully opaque again for a retry.
							confirm.setAlpha(1.0f);
						}
					});
		}
	}

	/**
	 * Signs in with the stored user name and the new password, both trimmed. On success the login
	 * response is stored as JSON, the new password is stored encrypted, and the screen closes.
	 */
	private void login() {
		DialogFactory.showProgressDialog(this);
		// Login failures are handled here by forcing a logout, not by a retry prompt.
		RestManager.getInstance().getUnhandledService(EndpointLogin.class, "POST", "/REST/Api/functions/login")
				.login(new Login(new LoginBody(Preferences.getUserName().trim(), newPassword.getText().toString().trim())), new BaseRequestCallback<LoginResponse>() {
					@Override
					public void success(LoginResponse response, Response clientResponse) {
						super.success(response, clientResponse);

						DialogFactory.dismissProgressDialog();
						// Gson serialises the whole response object into one string for storage.
						Preferences.setLoginResponse(new Gson().toJson(response));

						// Encrypts the field text as typed, without the trim that the request
						// applied.
						Preferences.storeCryptedCredentials(ApiService.encrypt(newPassword.getText().toString()));
						onBackPressed();
					}

					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						DialogFactory.dismissProgressDialog();
						// The combined flags clear the existing back stack so the splash screen
						// becomes the root of a new task. Preferences and statistics are reset
						// before it starts, and finish() closes this screen.
						Intent logoutIntent = new Intent(ChangePasswordActivity.this, SplashActivity.class);
						logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						Preferences.clearPrefs(false);
						CachedConstants.getInstance().resetStatistics();
						startActivity(logoutIntent);
						finish();
					}
				});
	}
}
