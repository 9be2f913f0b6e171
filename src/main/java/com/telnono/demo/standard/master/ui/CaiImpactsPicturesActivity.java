/*
 * Screen where the user collects impact photos of vehicles A and B for the current statement.
 * initViews counts the pictures already in Statement.current and shows the counts. Tapping a
 * vehicle opens the picture list for that vehicle, and save-and-proceed is enabled only when both
 * vehicles have at least one picture. Quit asks for confirmation, and back returns to the main
 * pictures screen.
 */
package com.telnono.demo.standard.master.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class CaiImpactsPicturesActivity extends BaseActivity{

    TextView vehicleATv;
    TextView vehicleBTv;
    TextView saveAndProceed;
    TextView quit;

    /**
     * Sizes taken once in initViews; they do not follow later changes to the lists while this
     * instance lives.
     */
    int picturesACount;
    int picturesBCount;

    boolean dataLoaded;
    Context context = this;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai_impacts_pictures);

        // Asks for camera access as soon as the screen is created, with request code 11, the same
        // code the list screen uses.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 11);

        dataLoaded = loadData();
    }

    @Override
    protected ActivityHeader initViews() {

        vehicleATv = findViewById(R.id.textViewVehicleA);
        vehicleBTv = findViewById(R.id.textViewVehicleB);
        saveAndProceed = findViewById(R.id.textViewSaveAndProceed);
        quit = findViewById(R.id.textViewQuit);

        vehicleATv.setOnClickListener(this);
        vehicleBTv.setOnClickListener(this);
        saveAndProceed.setOnClickListener(this);
        quit.setOnClickListener(this);

        // Needs Statement.current to be set, which CaiActivity does when a new statement starts; a
        // null statement throws here.
        picturesACount = Statement.current.picturesA.size();
        picturesBCount = Statement.current.picturesB.size();

        vehicleATv.setText(picturesACount + "");
        vehicleBTv.setText(picturesBCount + "");

        // Both lists must be non-empty. With 2 pictures for A and 0 for B, the button stays
        // disabled.
        if (picturesACount != 0 && picturesBCount != 0){
            enableSaveAndProceed(true);
        } else {
            enableSaveAndProceed(false);
        }

        return new ActivityHeader(true, getResources().getString(R.string.CAI_MAIN_TITLE),
                getResources().getString(R.string.ADD_IMPACTS_PICTURES), "");
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    /**
     * A disabled view no longer passes clicks to onClick. The lighter blue background marks the
     * disabled state, and the text stays white in both states.
     */
    private void enableSaveAndProceed(boolean enable){

        saveAndProceed.setEnabled(enable);

        if (enable){
            saveAndProceed.setBackgroundColor(getResources().getColor(R.color.colorBaseBlue));
            saveAndProceed.setTextColor(Color.WHITE);
        } else {
            saveAndProceed.setBackgroundColor(getResources().getColor(R.color.colorBaseBlueLight));
            saveAndProceed.setTextColor(Color.WHITE);
        }

    }

    /**
     * The list extra tells CaiPicturesListActivity which of the statement's lists to show and
     * extend; that screen recognises only "A", "B" and "cai".
     */
    private void navigateToList(String list){

        Intent i;
        i = new Intent(context, CaiPicturesListActivity.class);
        // context is this activity, so the caller extra is "CaiImpactsPicturesActivity".
        i.putExtra("caller", context.getClass().getSimpleName());
        i.putExtra("list", list);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public void onClick(View view){
        super.onClick(view);

        String fromClass = getClass().getSimpleName();
        Intent i = null;

        switch (view.getId()){

            case R.id.textViewVehicleA:
                navigateToList("A");
                break;
            case R.id.textViewVehicleB:
                navigateToList("B");
                break;

            case R.id.textViewSaveAndProceed:

                // Opens the main pictures screen as a new activity. This one is not finished and
                // stays below it.
                i = new Intent(CaiImpactsPicturesActivity.this, CaiPicturesMainActivity.class);
                i.putExtra("caller", fromClass);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.textViewQuit:
                // The same question as the main pictures screen; only YES leaves for CaiActivity.
                new DialogConfirmation(this, getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.QUIT_ALERT), getResources().getString(R.string.YES), getResources().getString(R.string.NO), null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN) {
                    @Override
                    public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType) {
                        if (buttonType == ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT) {
                            Intent intent = new Intent(context, CaiActivity.class);
                            intent.putExtra("caller", fromClass);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                };
                break;

            default: break;

        }

    }

    /**
     * Replaces the default back action. Instead of finishing, it starts the main pictures screen
     * with a reverse slide, and this activity stays on the back stack.
     */
    @Override
    public void onBackPressed(){
        Intent i;
        i = new Intent(context, CaiPicturesMainActivity.class);
        i.putExtra("caller", context.getClass().getSimpleName());
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    private boolean loadData(){

        return true;
    }




}
