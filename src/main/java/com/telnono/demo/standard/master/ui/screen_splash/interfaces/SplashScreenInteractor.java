/*
 * Declares the three background tasks of the splash screen: looking up the current location,
 * logging in with a user name and password, and loading the vouchers.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseInteractor;

/**
 * Requests of the splash screen. Each result goes back through the given listener.
 */
public interface SplashScreenInteractor extends BaseInteractor {
    void loadCurrentLocation(LoadLocationListener listener);

    void login(String userName, String password, LoginListener listener);

    void loadVouchers(VouchersLoadListener listener);
}
