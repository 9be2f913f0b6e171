/*
 * Declares the login request for Retrofit: the wrapped credentials are posted as the body, and
 * because the method returns void the answer reaches the callback asynchronously. Unlike the
 * password requests, the result goes to a BaseRequestCallback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Interfaccia per la definizione dell'endpoint relativo al login.
 */
public interface EndpointLogin
{
	@POST("/REST/Api/functions/login")
	void login(@Body Login login, BaseRequestCallback<LoginResponse> requestCallback);
}
