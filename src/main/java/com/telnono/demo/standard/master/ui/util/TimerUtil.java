package com.telnono.demo.standard.master.ui.util;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Delay an action.
 */
public abstract class TimerUtil {

    private Activity activity;

    /**
     * @param activity    Current activity
     * @param timeInMillis Time to delay the action
     */
    public TimerUtil(Activity activity, long timeInMillis) {
        this.activity = activity;

        // Nothing is scheduled for a null activity or for a delay of 2 ms or less. In those cases
        // onTimer is never called.
        if (activity != null) {
            if (timeInMillis > 2) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread. runOnUiThread moves
                        // onTimer onto the UI thread.
                        TimerUtil.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onTimer();
                            }
                        });
                    }
                }, timeInMillis);
            }
        }
    }

    /**
     * It's called when the defined delay has ended.
     */
    abstract public void onTimer();

}
