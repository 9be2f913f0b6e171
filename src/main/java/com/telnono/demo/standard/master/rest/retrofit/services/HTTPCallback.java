/*
 * Base Retrofit callback: a successful response has its x-octo-token header saved as the token
 * through Preferences, and a failed call only dismisses the progress dialog shown through
 * DialogFactory.
 */
package com.telnono.demo.standard.master.rest.retrofit.services;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class HTTPCallback<T> implements Callback<T> {

    public HTTPCallback() {
    }

    private void setToken(String token){
        Preferences.setToken(token);
    }

    @Override
    public void success(T result, Response response) {
        List<Header> headers = response.getHeaders();
        // The header name must match exactly, case included. The first match wins and the loop
        // stops. With no such header, the stored token is left as it was.
        for (Header h : headers) {
            if (h.getName().equals("x-octo-token")) {
                setToken(h.getValue());
                break;
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        DialogFactory.dismissProgressDialog();
    }
}
