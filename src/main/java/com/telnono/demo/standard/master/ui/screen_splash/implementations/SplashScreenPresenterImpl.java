/*
 * Drives the splash screen: it starts a login, chains the voucher load onto its success, and
 * pushes the filled SplashScreenViewModelImp to the attached view. The presenter is its own
 * listener for both requests, so the two success overloads are told apart by argument type and one
 * failure handler serves both. attachView must be called before login, loadCurrentLocation or
 * loadUserAndVouchers, since each of them uses splashScreenView.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BasePresenterImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseViewModelImp;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoadLocationListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoginListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenPresenter;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenView;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.VouchersLoadListener;
import com.telnono.demo.standard.master.util.LocationUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreenPresenterImpl extends BasePresenterImp implements SplashScreenPresenter, LoginListener, LoadLocationListener, VouchersLoadListener {

    SplashScreenView splashScreenView;
    SplashScreenViewModelImp baseViewModel;
    SplashScreenInteractorImp splashScreenInteractor;

    public SplashScreenPresenterImpl(BasePresenterImp presenter) {
        // Wraps the given presenter's view model, which must be a BaseViewModelImp or the cast
        // throws.
        baseViewModel = new SplashScreenViewModelImp((BaseViewModelImp) presenter.getViewModel());
        splashScreenInteractor = new SplashScreenInteractorImp();
    }

    public void attachView(SplashActivity view) {
        super.attachView(view);
        splashScreenView = view;
    }

    @Override
    public void login(String userName, String password) {
        splashScreenView.showLoading(SplashViewStates.LOGIN_VIEW_STATE);
        splashScreenInteractor.login(userName, password, this);
    }

    @Override
    public void loadCurrentLocation() {
        // The view is cast to Activity for LocationUtil. The helper is not kept, so its
        // onLocationSuccess callback is the only way the location comes back, and the LatLng it
        // supplies is dropped.
        new LocationUtil((Activity) splashScreenView) {
            @Override
            public void onLocationSuccess(String locationInfo, LatLng latLng) {
                SplashScreenPresenterImpl.this.onLocationSuccess(locationInfo);
            }
        };
    }

    @Override
    public void onLocationSuccess(String locationInfo) {
        baseViewModel.setLocation(locationInfo);
        splashScreenView.populateData(baseViewModel);
    }

    @Override
    public void success(LoginResponse loginResponse, Response response) {
        baseViewModel.setUser(loginResponse.user);
        // The token is read only after the interactor has written this login to Preferences. The
        // loading indicator stays up because the voucher request follows.
        baseViewModel.setToken(Preferences.getToken());
        splashScreenInteractor.loadVouchers(this);
    }

    @Override
    public void success(Vouchers vouchers, Response response) {
        baseViewModel.setVouchers(vouchers);
        baseViewModel.setToken(Preferences.getToken());
        splashScreenView.hideLoading(SplashViewStates.LOGIN_VIEW_STATE);
        splashScreenView.populateData(baseViewModel);
    }

    @Override
    public void failure(RetrofitError error) {
        // Runs for a failed login or a failed voucher load. The loading state is cleared, but
        // populateData is not called.
        splashScreenView.hideLoading(SplashViewStates.LOGIN_VIEW_STATE);
    }

    @Override
    public void loadUserAndVouchers() {
        super.loadUserAndVouchers();
        baseViewModel.setToken(Preferences.getToken());
        splashScreenView.populateData(baseViewModel);
    }

    @Override
    public void onReset() {

    }
}
