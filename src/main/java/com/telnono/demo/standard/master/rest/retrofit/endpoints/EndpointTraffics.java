/*
 * Declares the traffic request for Retrofit: the streetId of a Street is put into the path, and
 * the traffic of each stretch of that road comes back to the callback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.traffic.TrafficResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Interfaccia per la definizione dell'endpoint relativo al traffico di una strada.
 */
public interface EndpointTraffics
{
	@GET("/REST/Api/resources/streets/{streetId}/traffics")
	void traffic(@Path("streetId") String streetId, BaseRequestCallback<TrafficResponse> requestCallback);
}
