/*
 * Full-screen progress overlay that cannot be cancelled by back presses or outside touches. It
 * shows an infinite loader over a translucent white backdrop. Its constructor is package-private,
 * so DialogFactory creates it from the same package. The loader is made visible when the dialog is
 * shown and hidden in onDismiss.
 */
package com.telnono.demo.standard.master.ui.dialogutil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.ProgressLoaderInfinite;

public class ProgressDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private ProgressLoaderInfinite progressLoader;

    ProgressDialog(Context context) {
        super(context, R.style.dialogProgressAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);

        progressLoader = (ProgressLoaderInfinite) findViewById(R.id.progressLoaderInfinite);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Replaces the system dim with white at alpha 0x99, roughly 60% opaque, which lightens the
        // screen behind the loader.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x99ffffff));
        // Only the show listener is registered here.
        setOnShowListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        progressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        progressLoader.setVisibility(View.GONE);
    }
}
