/*
 * Declares the area requests for Retrofit: read a voucher's areas, create an area, or update an
 * area by its id. All three return through the callback, and all three parse their answer as Pois.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.pois.PoiBody;
import com.telnono.demo.standard.master.rest.data.response.pois.Pois;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Interfaccia per la definizione dell'endpoint relativo ai pois (geofence).
 */
public interface EndpointPois
{
	/**
	 * voucherId selects whose areas are returned.
	 */
	@GET("/REST/Api/resources/pois")
	void getPois(@Query("voucherId") String voucherId, BaseRequestCallback<Pois> requestCallback);

	/**
	 * Sets the voucher's area; a radius of 0 removes it.
	 */
	@PUT("/REST/Api/resources/pois")
	void createNewPoi(@Body PoiBody poiBody, BaseRequestCallback<Pois> requestCallback);

	/**
	 * The poiId taken from an earlier getPois answer goes into the path, while the body still
	 * names the voucher together with the changed area.
	 */
	@PUT("/REST/Api/resources/pois/{id}")
	void updatePoi(@Path("id") String poiId, @Body PoiBody poiBody, BaseRequestCallback<Pois> requestCallback);
}
