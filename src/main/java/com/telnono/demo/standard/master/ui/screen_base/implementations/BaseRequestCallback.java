/*
 * Retrofit callback that, on a successful response, stores the value of the first header named
 * exactly x-octo-token as the token in Preferences; the name check is case-sensitive, and failures
 * are ignored.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.persistence.Preferences;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Base Request Callback.
 */
public class BaseRequestCallback<T> implements Callback<T> {

    private void setToken(final String tokenValue) {
        Preferences.setToken(tokenValue);
    }

    @Override
    public void success(T t, Response response) {
        // find token in response headers
        List<Header> headers = response.getHeaders();
        for (Header h : headers) {
            if (h.getName().equals("x-octo-token")) {
                String tokenValue = h.getValue();
                setToken(tokenValue);
                // Stops at the first match, so a repeated header cannot overwrite the stored
                // token.
                break;
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
