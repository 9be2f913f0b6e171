/*
 * Callback pair through which the vouchers request reports back: on success it passes the parsed
 * Vouchers with the raw Retrofit Response, and on failure it passes the RetrofitError alone.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Result of the vouchers request.
 */
public interface VouchersLoadListener {
    void success(Vouchers vouchers, Response response);

    void failure(RetrofitError error);
}
