package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.voucher.LastPosition;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interfaccia per la definizione dell'endpoint relativo alla posizione del veicolo.
 */
public interface EndpointVehiclePosition
{
    /**
     * Takes a plain Retrofit Callback instead of the callback types used by the other endpoints.
     */
    @GET("/REST/Api/resources/locationpoints")
    void getLocationPoints(@Query("voucherId") String voucherId, Callback<LastPosition> requestCallback);
}
