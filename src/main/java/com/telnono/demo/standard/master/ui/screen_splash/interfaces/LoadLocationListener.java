/*
 * Callback of the location lookup, through which only a success is reported.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

/**
 * Receives the address text of the current location.
 */
public interface LoadLocationListener {
    void onLocationSuccess(String locationInfo);
}
