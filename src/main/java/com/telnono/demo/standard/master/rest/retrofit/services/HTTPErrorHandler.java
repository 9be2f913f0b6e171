/*
 * Retrofit error handler that turns failed calls into user feedback on whichever BaseActivity is
 * current. The message text selects the branch. One containing "resolve" shows a generic error
 * dialog. One containing "401" wipes stored preferences and cached statistics and restarts at the
 * splash screen. Anything else goes to displayMessage, but only when the constructor flag allows
 * it. That method chooses the dialog title and text from the status code and from substrings of
 * the request URL. All UI work is posted to the UI thread, because Retrofit may call the handler
 * from another thread.
 */
package com.telnono.demo.standard.master.rest.retrofit.services;

import android.content.Intent;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.passwordchange.PasswordChangeResponse;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class HTTPErrorHandler implements ErrorHandler {

    /**
     * Set on every handleError call and read later by displayMessage when it runs on the UI
     * thread, so displayMessage relies on handleError having assigned it first.
     */
    private BaseActivity activity;
    /**
     * When false, errors that match neither the "resolve" nor the "401" branch produce no dialog
     * at all.
     */
    private boolean handleNon401Error = true;

    public HTTPErrorHandler(boolean handleNon401Error) {
        this.handleNon401Error = handleNon401Error;
    }

    @Override
    public Throwable handleError(final RetrofitError cause) {

        // If no activity is current, none of the branches below runs, so the error is handled
        // silently.
        activity = BaseActivity.getInstance();


        // String.valueOf turns a null message into the text "null", so a message-less error falls
        // through to the last branch instead of throwing. This check runs before the "401" check,
        // so a message containing both words gets the generic dialog.
        if (activity != null && String.valueOf(cause.getMessage()).contains("resolve")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The handleClick override is empty, so pressing Ok triggers nothing beyond
                    // what DialogConfirmation does on its own.
                    DialogConfirmation error = new DialogConfirmation(activity, activity.getResources().getString(R.string.APP_NAME),
                            activity.getResources().getString(R.string.ERROR_GLOBAL), "Ok", null, null,
                            DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                        @Override
                        public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE type) {
                        }
                    };
                }
            });
        } else if (activity != null && String.valueOf(cause.getMessage()).contains("401")) {
            // Preferences and cached statistics are reset before the splash screen is started. The
            // flags clear the existing task, and the current activity is finished, so the user
            // cannot navigate back into the logged-in screens.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent openLogin = new Intent(activity, SplashActivity.class);
                    openLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // reset preferences
                    Preferences.clearPrefs(false);
                    CachedConstants.getInstance().resetStatistics();
                    activity.startActivity(openLogin);
                    activity.finish();
                }
            });
        } else {
            // Reached for every error whose message contains neither "resolve" nor "401", for
            // example a 404 or 400 response.
            if (activity != null && handleNon401Error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayMessage(cause);

                    }
                });
            }
        }

        // Every branch returns a new Throwable with no message and no cause, not the original
        // RetrofitError.
        return new Throwable();
    }

    /**
     * Branch order decides the text, because URLs are tested with contains(). For example, a 404
     * on a URL with "recoverpassword" in it gets the forgot-password text and also the
     * forgot-password title.
     */
    private void displayMessage(RetrofitError cause){
        String title = activity.getResources().getString(R.string.APP_NAME);
        String text = "";
        // The status is detected only by the substring "404" in the error message, not from the
        // response object.
        if (String.valueOf(cause.getMessage()).contains("404")) {
            if (cause.getUrl().contains("login")) {                         // 404 login
                text = activity.getResources().getString(R.string.ERROR_LOGIN_404);
            } else if (cause.getUrl().contains("statistics")) {  // 404 statistics
                return;
            } else if (cause.getUrl().contains("recoverpassword")) {        // 404 forgot password
                text = activity.getResources().getString(R.string.ERROR_FORGOT_404);
                title = activity.getResources().getString(R.string.FORGOT_TITLE);
            } else if (cause.getUrl().contains("vouchers")) {               // 404 vouchers
                text = activity.getResources().getString(R.string.ERROR_SELECT_VOUCHER_404);
            } else if (cause.getUrl().contains("passwordchange")) {         // 404 password change
                text = activity.getResources().getString(R.string.ERROR_CHANGE_PSW_404);
            } else if (cause.getUrl().contains("crashes")) {                // 404 crashes
                text = activity.getResources().getString(R.string.ERROR_CRASHES_404);
            } else if (cause.getUrl().contains("Statistics")||cause.getUrl().contains("statistics")) {
                return;
            } else {                                                        // OTHER 404
                text = activity.getResources().getString(R.string.ERROR_GLOBAL);
            }
        } else {
            // For errors other than 404 on the password-change URL, the server's JSON body is
            // parsed to choose the message.
            if (cause.getUrl().contains("passwordchange")) {
                try {
                    Gson gson = new Gson();
                    // The cast assumes Retrofit buffered the body as a TypedByteArray. A different
                    // body type, a null response or an empty messages list throws, and the catch
                    // below falls back to the global error text.
                    String json = new String(((TypedByteArray)cause.getResponse().getBody()).getBytes());
                    PasswordChangeResponse passwordChangeResponse = gson.fromJson(json, PasswordChangeResponse.class);
                    // Only the first message's subcode is examined, and "5" is tested before "4".
                    // A subcode of "45" therefore gets the ERROR_CHANGE_PSW_400_5 text.
                    if (passwordChangeResponse.messages.get(0).subcode.contains("5")) {              // password change 5
                        text = activity.getResources().getString(R.string.ERROR_CHANGE_PSW_400_5);
                    } else if (passwordChangeResponse.messages.get(0).subcode.contains("4")) {       // password change 4
                        text = activity.getResources().getString(R.string.ERROR_CHANGE_PSW_400_4);
                    }else{
                        text = activity.getResources().getString(R.string.ERROR_GLOBAL);
                    }
                } catch (Exception e) {
                    text = activity.getResources().getString(R.string.ERROR_GLOBAL);
                }
            } else if (cause.getUrl().contains("trips")) {
                // Any error other than a 404 on a URL containing "trips" shows the
                // ERROR_TRIPS_ANY_404 text, whatever the actual status was.
                text = activity.getResources().getString(R.string.ERROR_TRIPS_ANY_404);
            } else {
                text = activity.getResources().getString(R.string.ERROR_GLOBAL);
            }
        }
        // Reached for every case that did not return early. The title stays APP_NAME unless the
        // forgot-password branch replaced it.
        DialogConfirmation error = new DialogConfirmation(activity, title, text, "Ok", null, null,
                DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
            @Override
            public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE type) {
            }
        };
    }
}
