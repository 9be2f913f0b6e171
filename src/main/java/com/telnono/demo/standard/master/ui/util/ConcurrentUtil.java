package com.telnono.demo.standard.master.ui.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Delay an action.
 */
public abstract class ConcurrentUtil {

    private Handler handler;
    private Runnable runnable;
    private long timeInMillis;

    /**
     * @param timeInMillis time to delay action.
     */
    public ConcurrentUtil(long timeInMillis) {
        this.timeInMillis = timeInMillis;
        start();
    }

    /**
     * Schedules only when called on the main thread. From any other thread nothing is scheduled
     * and onTimerEnd is never called.
     */
    private final void start() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    onTimerEnd();
                }
            };

            // Runs on the Timer's background thread. Posting through the Handler made above moves
            // onTimerEnd onto the main looper, and the Timer's thread then ends.
            final Timer timer = new Timer();
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, timeInMillis);
        }
    }

    /**
     * It's called when the defined delay has ended.
     */
    abstract public void onTimerEnd();

}
