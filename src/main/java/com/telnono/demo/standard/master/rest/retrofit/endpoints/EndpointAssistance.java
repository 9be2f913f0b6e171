/*
 * Declares a Retrofit endpoint that POSTs an assistance request as the body and hands the parsed
 * CallAssistanceResponse to the callback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.callassistance.CallAssistanceRequest;
import com.telnono.demo.standard.master.rest.data.response.callassistance.CallAssistanceResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Interfaccia per la definizione dell'endpoint relativo alla richiesta di assistenza.
 */
public interface EndpointAssistance 
{
	/**
	 * The void return with a trailing callback makes Retrofit run the call asynchronously instead
	 * of blocking the caller.
	 */
	@POST("/REST/Api/functions/sendCommand")
	void sendCall(@Body CallAssistanceRequest assistanceRequest, BaseRequestCallback<CallAssistanceResponse> requestCallback);
}
