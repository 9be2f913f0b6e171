/*
 * The three load calls each fill one part of the shared base state, which the bound view then
 * displays.
 */
package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * Presenter of the base screen. attachView must come before the load calls.
 */
public interface BasePresenter {
    void attachView(BaseScreenView baseScreenView);

    void loadPhoto();

    void loadLanguage();

    void loadUserAndVouchers();
}
