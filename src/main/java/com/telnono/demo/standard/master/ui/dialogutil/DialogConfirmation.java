/*
 * Abstract full-screen confirmation dialog that shows a title, a message and either one or two
 * buttons, chosen by ALERT_DIALOG_TYPE. Constructing it builds the views and shows it immediately,
 * with a scale-and-fade-in of the message card. A button click records which button was pressed
 * and starts the reverse animation. When that animation ends, the window is really dismissed and
 * the subclass's handleClick receives the recorded button. Back presses and outside touches cannot
 * close it.
 */
package com.telnono.demo.standard.master.ui.dialogutil;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;

public abstract class DialogConfirmation extends Dialog implements View.OnClickListener {

    private Context context;
    private LinearLayout messageLayout, twoButtonHolder;
    private TextView textViewTitle, textViewMessage, topButton, bottomButton, singleButton;

    private String message, title, okMessage, topButtonMessage, bottomButtonMessage;
    /**
     * Chooses both the button layout in initViews and how onClick maps the top and bottom buttons.
     */
    private ALERT_DIALOG_TYPE type;
    /**
     * Set only by onClick before dismissing, so if dismiss() or cancel() is called directly
     * without a click, handleClick receives null.
     */
    private ALERT_DIALOG_BUTTON_TYPE buttonClicked;

    private ValueAnimator appearance, disappearance;

    public DialogConfirmation(Context context, String title, String message, String okMessage, String bottomButtonMessage, String topButtonMessage, ALERT_DIALOG_TYPE type) {
        super(context, R.style.dialogProgressAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the constructor ends by calling show(), a caller gets a visible dialog just by
        // constructing a subclass.
        setContentView(R.layout.dialog_confirmation);

        this.context = context;
        // MATCH_PARENT in both dimensions makes the window cover the screen, so the backdrop below
        // acts as a full-screen overlay.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        this.message = message;
        this.title = title;
        this.type = type;
        this.okMessage = okMessage;
        this.topButtonMessage = topButtonMessage;
        this.bottomButtonMessage = bottomButtonMessage;

        // The system dim is replaced by a window background of black at alpha 0xCC, roughly 80%
        // opaque.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xCC000000));
        // The only ways out are the buttons or explicit dismiss()/cancel() calls, all of which go
        // through the animated dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initViews();
        this.show();
    }

    private void initViews(){
        messageLayout = (LinearLayout) findViewById(R.id.layoutDialogConfirmationContainer);
        textViewTitle = (TextView) findViewById(R.id.textViewAlertDialogTitle);
        textViewMessage = (TextView) findViewById(R.id.textViewConfirmationMessage);
        twoButtonHolder = (LinearLayout) findViewById(R.id.layoutAlertDialogTwoButtonsHolder);
        topButton = (TextView) findViewById(R.id.textViewConfirmationTop);
        topButton.setOnClickListener(this);
        bottomButton = (TextView) findViewById(R.id.textViewConfirmationBottom);
        bottomButton.setOnClickListener(this);
        singleButton = (TextView) findViewById(R.id.textViewConfirmationGeneral);
        singleButton.setOnClickListener(this);

        textViewMessage.setText(message);
        textViewTitle.setText(title);

        // GENERAL_OK shows one button, labelled okMessage or "Ok" if that is null. YN uses the
        // passed labels and falls back to the YES/NO strings. SETTINGS and PHOTO use fixed strings
        // and ignore the passed labels.
        switch (type){
            case ALERT_DIALOG_TYPE_GENERAL_OK:
                singleButton.setVisibility(View.VISIBLE);
                twoButtonHolder.setVisibility(View.GONE);
                singleButton.setText(okMessage == null ? "Ok" : okMessage);
                break;
            case ALERT_DIALOG_TYPE_SETTINGS:
                singleButton.setVisibility(View.GONE);
                twoButtonHolder.setVisibility(View.VISIBLE);
                topButton.setText(context.getResources().getString(R.string.SETTINGS_TITLE));
                bottomButton.setText(context.getResources().getString(R.string.CANCEL));
                break;
            case ALERT_DIALOG_TYPE_YN:
                singleButton.setVisibility(View.GONE);
                twoButtonHolder.setVisibility(View.VISIBLE);
                topButton.setText(topButtonMessage == null ? context.getResources().getString(R.string.YES) : topButtonMessage);
                bottomButton.setText(bottomButtonMessage == null ? context.getResources().getString(R.string.NO) : bottomButtonMessage);
                break;
            case ALERT_DIALOG_TYPE_PHOTO:
                singleButton.setVisibility(View.GONE);
                twoButtonHolder.setVisibility(View.VISIBLE);
                topButton.setText(context.getResources().getString(R.string.GALLERY));
                bottomButton.setText(context.getResources().getString(R.string.PHOTO));
                break;
        }

        // Each animated value v in 0..1 sets the card's X scale, Y scale and alpha to v together,
        // so it grows and fades in over 250ms.
        appearance = ValueAnimator.ofFloat(0f,1f);
        appearance.setDuration(250);
        appearance.setInterpolator(new AccelerateInterpolator());
        appearance.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                messageLayout.setScaleX((float) animation.getAnimatedValue());
                messageLayout.setScaleY((float)animation.getAnimatedValue());
                messageLayout.setAlpha((float)animation.getAnimatedValue());
            }
        });

        disappearance = ValueAnimator.ofFloat(1f,0f);
        disappearance.setDuration(250);
        disappearance.setInterpolator(new AccelerateDecelerateInterpolator());
        disappearance.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                messageLayout.setScaleX((float) animation.getAnimatedValue());
                messageLayout.setScaleY((float)animation.getAnimatedValue());
                messageLayout.setAlpha((float)animation.getAnimatedValue());
            }
        });
        // handleClick runs only when the disappearance finishes, so subclasses react after the
        // card has faded out.
        disappearance.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handleClick(buttonClicked);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The top button maps to SETTINGS, CHOOSE_PHOTO or LEFT, and the bottom button to CLOSE,
        // TAKE_PHOTO or RIGHT, depending on type. The single button always maps to OK.
        switch (v.getId()){
            case R.id.textViewConfirmationGeneral:
                buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_OK;
                break;
            case R.id.textViewConfirmationTop:
                if (type == ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_SETTINGS){
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_SETTINGS;
                }else if(type == ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_PHOTO){
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_CHOOSE_PHOTO;
                }else {
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT;
                }
                break;
            case R.id.textViewConfirmationBottom:
                if (type == ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_SETTINGS){
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_CLOSE;
                }else if(type == ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_PHOTO){
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_TAKE_PHOTO;
                }else {
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_RIGHT;
                }
                break;
        }
        // Starts the exit animation rather than closing at once; the window stays until that
        // animation ends.
        this.dismiss();
    }

    @Override
    public void show() {
        // The dialog is shown first so that the card is on screen before the scale-in begins.
        super.show();

        appearance.start();
    }

    @Override
    public void dismiss() {
        // Defers the real dismissal to the end of the animation. An IllegalArgumentException from
        // a window that is no longer attached is caught and printed instead of crashing.
        disappearance.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    DialogConfirmation.super.dismiss();
                }catch (IllegalArgumentException e){

                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        disappearance.start();
    }

    @Override
    public void cancel() {
        // Routes cancellation through the animated dismiss, so handleClick still runs afterwards.
        this.dismiss();
    }


    /**
     * Called once the disappearance animation ends, with the button recorded by onClick, or null
     * if no button was clicked.
     */
    public abstract void handleClick(ALERT_DIALOG_BUTTON_TYPE type);

    public enum ALERT_DIALOG_TYPE {
        ALERT_DIALOG_TYPE_YN, ALERT_DIALOG_TYPE_SETTINGS, ALERT_DIALOG_TYPE_GENERAL_OK, ALERT_DIALOG_TYPE_PHOTO
    }

    public enum ALERT_DIALOG_BUTTON_TYPE {
        ALERT_DIALOG_OK, ALERT_DIALOG_RIGHT, ALERT_DIALOG_LEFT, ALERT_DIALOG_SETTINGS, ALERT_DIALOG_CLOSE, ALERT_DIALOG_TAKE_PHOTO, ALERT_DIALOG_CHOOSE_PHOTO
    }
}
