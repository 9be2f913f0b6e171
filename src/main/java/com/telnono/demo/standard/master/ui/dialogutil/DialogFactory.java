/*
 * Keeps at most one progress dialog through a lazily created static instance. Showing a new dialog
 * dismisses any current one first, and dismissing clears the reference so the next show starts
 * fresh.
 */
package com.telnono.demo.standard.master.ui.dialogutil;

import android.app.Activity;

public class DialogFactory {

    private ProgressDialog progressDialog;

    private static DialogFactory instance;

    private DialogFactory() {
        // The constructor registers itself, so callers only need to run new DialogFactory().
        instance = this;
    }

    public static void showProgressDialog(Activity activity) {

        if (instance == null) new DialogFactory();

        if (instance.progressDialog != null) {

            // The previous dialog's screen may be gone already; a failure to dismiss it is ignored.
            try {

                instance.progressDialog.dismiss();

            } catch (Exception e) {

            }
        }

        instance.progressDialog = new ProgressDialog(activity);
        instance.progressDialog.show();
    }

    public static void dismissProgressDialog() {

        if (instance == null) new DialogFactory();

        if (instance.progressDialog != null && instance.progressDialog.isShowing()) {

            try {

                instance.progressDialog.dismiss();

            } catch (Exception e) {

            }
        }
        // Cleared even when the dialog was not showing, so a stale reference never survives a
        // dismiss.
        instance.progressDialog = null;
    }
}
