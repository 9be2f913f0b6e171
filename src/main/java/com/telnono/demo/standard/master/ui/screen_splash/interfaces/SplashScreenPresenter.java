/*
 * Adds the splash actions to the base presenter; every method returns void, so results reach the
 * view only through SplashScreenView.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.interfaces.BasePresenter;

/**
 * Splash screen presenter: login, current location and reset.
 */
public interface SplashScreenPresenter extends BasePresenter {
    void login(String userName, String password);

    void loadCurrentLocation();

    void onReset();
}
