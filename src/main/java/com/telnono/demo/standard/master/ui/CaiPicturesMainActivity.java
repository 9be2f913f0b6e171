/*
 * Shows how many CAI module scans and impact pictures the current statement holds, and lets the
 * user open those lists, move on to CaiActivity, or quit. The counts come from the shared
 * Statement.current object when the views are set up, and they decide whether the save-and-proceed
 * button is enabled. Both the save-and-proceed and quit paths go through a DialogConfirmation
 * subclass whose handleClick starts CaiActivity with the same caller extra and slide animation.
 * The back key is routed into the same quit confirmation.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

/**
 * Screen that summarises the scans and impact pictures gathered for the statement in
 * Statement.current.
 */
public class CaiPicturesMainActivity extends BaseActivity {

    TextView caiScanTv, impactsTv, saveAndProceed, quit;
    Context context = this;
    /**
     * Always true, because loadData returns true unconditionally.
     */
    boolean dataLoaded;
    /**
     * Copied from Statement.current list sizes in initViews, so they reflect the lists as they
     * were when the views were set up.
     */
    int caiMScansCount, picturesACount, picturesBCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai_pictures_main);
        dataLoaded = loadData();
    }

    @Override
    protected ActivityHeader initViews() {

        caiScanTv = (TextView) findViewById(R.id.textViewCaiModuleScans);
        impactsTv = (TextView) findViewById(R.id.textViewImpactsPictures);
        saveAndProceed = (TextView) findViewById(R.id.textViewSaveAndProceed);
        quit = (TextView) findViewById(R.id.textViewQuit);

        caiScanTv.setOnClickListener(this);
        impactsTv.setOnClickListener(this);
        saveAndProceed.setOnClickListener(this);
        quit.setOnClickListener(this);

        // Lists A and B are summed into one impacts figure below, while the scan list is shown on
        // its own.
        picturesACount = Statement.current.picturesA.size();
        picturesBCount = Statement.current.picturesB.size();
        caiMScansCount = Statement.current.caiMScans.size();

        // The empty-string concatenation makes a String, because TextView.setText(int) would treat
        // a bare int as a string resource id.
        caiScanTv.setText(caiMScansCount + "");
        impactsTv.setText((picturesACount + picturesBCount) + "");

        // Proceeding needs at least one picture in each of A, B and the scan list. For example,
        // A=2, B=0 and scans=1 leaves the button disabled even though the impacts label reads 2.
        if(picturesACount == 0 || picturesBCount == 0 || caiMScansCount == 0){
            enableSaveAndProceed(false);
        } else {
            enableSaveAndProceed(true);
        }

        return new ActivityHeader(true, getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.ADD_PICTURES), "");
    }

    /**
     * A disabled button stays visible but switches to the light blue background; the text is white
     * in both states.
     */
    private void enableSaveAndProceed(boolean enable) {
        saveAndProceed.setEnabled(enable);
        if(enable) {
            saveAndProceed.setBackgroundColor(getResources().getColor(R.color.colorBaseBlue));
            saveAndProceed.setTextColor(Color.WHITE);
        } else {
            saveAndProceed.setBackgroundColor(getResources().getColor(R.color.colorBaseBlueLight));
            saveAndProceed.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        Intent intent;

        switch (view.getId()) {
            case R.id.textViewCaiModuleScans:
                intent = new Intent(context, CaiPicturesListActivity.class);
                // Each started screen gets this activity's simple class name as "caller".
                intent.putExtra("caller", context.getClass().getSimpleName());
                // "list"="cai" marks the scan list, the same value CameraUtil matches for the
                // scans title.
                intent.putExtra("list", "cai");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.textViewImpactsPictures:
                intent = new Intent(context, CaiImpactsPicturesActivity.class);
                intent.putExtra("caller", context.getClass().getSimpleName());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.textViewQuit:
                quit();
                break;

            case R.id.textViewSaveAndProceed:
                // handleClick here ignores buttonType, so any button on this OK-type dialog starts
                // CaiActivity.
                DialogConfirmation confirmation = new DialogConfirmation(this, getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.CONFIRM_ALERT), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                    @Override
                    public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType) {
                        Intent intent = new Intent(context, CaiActivity.class);
                        intent.putExtra("caller", context.getClass().getSimpleName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                };
                break;
        }
    }

    private void quit(){
        DialogConfirmation confirmation = new DialogConfirmation(this, getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.QUIT_ALERT), getResources().getString(R.string.YES), getResources().getString(R.string.NO), null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN) {
            @Override
            public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType) {
                // Only the left button, built with the YES label, leaves for CaiActivity; any
                // other button just closes the dialog and keeps the user here.
                if(buttonType == ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT){
                    Intent intent = new Intent(context, CaiActivity.class);
                    intent.putExtra("caller", context.getClass().getSimpleName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        };
    }

    /**
     * Back does not finish directly; it asks the same quit question as the quit button.
     */
    @Override
    public void onBackPressed() {
        quit();
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    /**
     * Always reports success; it does no loading.
     */
    private boolean loadData() {
        return true;
    }
}
