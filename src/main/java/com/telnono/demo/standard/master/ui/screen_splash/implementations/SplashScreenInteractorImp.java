/*
 * Sends the splash screen's login and voucher requests through RestManager's error-handled service
 * and caches each successful response in Preferences as Gson JSON before passing it to the
 * caller's listener. Each request gets its own BaseRequestCallback. On success the base callback's
 * success runs first, then the response is stored, then the listener is called. On failure the
 * RetrofitError goes to the listener unchanged and nothing is stored.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.request.login.LoginBody;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointLogin;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointVouchers;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.util.ApiService;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseInteractorImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoadLocationListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoginListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenInteractor;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.VouchersLoadListener;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreenInteractorImp extends BaseInteractorImp implements SplashScreenInteractor {

    @Override
    public void loadCurrentLocation(LoadLocationListener listener) {

    }

    @Override
    public void login(String userName, String password, final LoginListener listener) {
        // The service is built for EndpointLogin with the HTTP method and path given as strings.
        // The user name and password are wrapped as Login(LoginBody(...)) for the request body,
        // and both are read again inside the callback once the response arrives.
        RestManager.getInstance().getErrorHandledService(EndpointLogin.class, "POST", "/REST/Api/functions/login").login(new Login(new LoginBody(userName, password)), new BaseRequestCallback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                super.success(loginResponse, response);
                Preferences.setLoginResponse(new Gson().toJson(loginResponse));
                // Preferences gets the result of ApiService.encrypt, not the password as typed.
                Preferences.storeCryptedCredentials(ApiService.encrypt(password));
                Preferences.setUserName(userName);
                // The listener is told last, so anything it reads from Preferences already holds
                // this response, user name and encrypted password.
                listener.success(loginResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.failure(error);
            }
        });
    }

    @Override
    public void loadVouchers(final VouchersLoadListener listener) {
        // This follows the login pattern, but as a GET on the vouchers path. The first argument to
        // getVouchers is fixed at 1.
        RestManager.getInstance().getErrorHandledService(EndpointVouchers.class, "GET", "/REST/Api/resources/vouchers").getVouchers(1, new BaseRequestCallback<Vouchers>() {
            @Override
            public void success(Vouchers vouchers, Response response) {
                super.success(vouchers, response);
                // The vouchers are stored as JSON before the listener runs, so the listener can
                // read them back from Preferences.
                Preferences.setVouchersResponse(new Gson().toJson(vouchers));
                listener.success(vouchers, response);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.failure(error);
            }
        });
    }
}
