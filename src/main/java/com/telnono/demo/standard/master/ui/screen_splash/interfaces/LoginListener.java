/*
 * Receives the login outcome in Retrofit's types: the parsed answer with the raw response on
 * success, or the RetrofitError on failure.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Result of the login request.
 */
public interface LoginListener {
    void success(LoginResponse loginResponse, Response response);

    void failure(RetrofitError error);
}
