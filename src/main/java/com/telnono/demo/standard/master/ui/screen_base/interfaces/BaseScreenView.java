/*
 * Callbacks the presenter uses to toggle loading, report an error text and hand over the loaded
 * state for display.
 */
package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * View side of the base screen: BaseActivity implements it and BasePresenterImp drives it.
 */
public interface BaseScreenView {
    void showLoading();

    void hideLoading();

    void showError(String cause);

    void populateData(BaseViewModel baseViewModel);
}
