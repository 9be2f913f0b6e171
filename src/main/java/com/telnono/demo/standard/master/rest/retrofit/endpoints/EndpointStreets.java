/*
 * Declares the paged streets request for Retrofit, where each call fetches one page chosen by
 * pageNumber and sized by pageSize.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.street.StreetsResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interfaccia per la definizione dell'endpoint relativo alle strade.
 */
public interface EndpointStreets
{
	/**
	 * pageSize and pageNumber are primitive ints and can never be null, so both are always sent in
	 * the query.
	 */
	@GET("/REST/Api/resources/streets")
	void streets(@Query("voucherId") String voucherId,
				 @Query("pageSize") int pageSize,
				 @Query("pageNumber") int pageNumber,
				 BaseRequestCallback<StreetsResponse> requestCallback);
}
