/*
 * Declares the crashes request for Retrofit: a GET on the crashes resource for one voucher, with
 * the parsed answer delivered asynchronously to the callback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.crashes.CrashesApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interfaccia per la definizione dell'endpoint relativo ai crash.
 */
public interface EndpointCrashes
{
    @GET("/REST/Api/resources/crashes")
    void getCrashes(@Query("voucherId") String id, HTTPCallback<CrashesApiResponse> callback);
}
