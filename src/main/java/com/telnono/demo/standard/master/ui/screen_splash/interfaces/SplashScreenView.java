/*
 * Extends the base view in three ways. Loading is shown and hidden per splash view state, so each
 * state can drive its own indicator. populateData takes the splash model with its location and
 * token, and setViewState switches the state that is shown.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseScreenView;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashScreenViewModelImp;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashViewStates;

/**
 * Splash screen view, driven by SplashScreenPresenterImpl. Loading is shown per view state.
 */
public interface SplashScreenView extends BaseScreenView {
    void showLoading(SplashViewStates splashViewState);

    void hideLoading(SplashViewStates splashViewState);

    void populateData(SplashScreenViewModelImp splashScreenViewModelImp);

    void setViewState(SplashViewStates splashViewState);
}
