/*
 * Names which part of the splash screen is busy; the login state is the only one.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

/**
 * States of the splash screen, passed to the loading calls of SplashScreenView.
 */
public enum SplashViewStates {
    LOGIN_VIEW_STATE
}
