/*
 * Declares Retrofit calls that read a voucher's speed limits through a query parameter and update
 * them by PUTting a request body, both answering through the callback with a SpeedLimitResponse.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimitRequest;
import com.telnono.demo.standard.master.rest.data.response.speedlimit.SpeedLimitResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 * Interfaccia per la definizione dell'endpoint relativo ai speedlimits
 */
public interface EndpointSpeedlimit
{
	@GET("/REST/Api/resources/speedLimits")
	void get(@Query("voucherId") String voucherId,
			 BaseRequestCallback<SpeedLimitResponse> requestCallback);

	/**
	 * Shares its path with the GET, so the HTTP method alone tells the server whether to read or
	 * to write.
	 */
	@PUT("/REST/Api/resources/speedLimits")
	void update(@Body SpeedLimitRequest speedLimitRequest,
				BaseRequestCallback<SpeedLimitResponse> requestCallback);
}
