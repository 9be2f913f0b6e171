// Stand-in for SlidingMenu's SlidingActivity: an Activity whose window root is a SlidingMenu holding
// the content (setContentView) and the menu (setBehindContentView), so findViewById finds both.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {

    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.setContent(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu);
        }
    }

    /**
     * Not checked here; the library throws IllegalStateException in onPostCreate when no menu was
     * set during onCreate.
     */
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }
}
