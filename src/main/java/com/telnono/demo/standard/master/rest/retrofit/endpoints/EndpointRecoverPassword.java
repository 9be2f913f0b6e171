/*
 * Declares the password recovery request for Retrofit: it posts the wrapped user name and hands
 * the answer to an HTTPCallback. The password change request uses the same response type.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.passwordrecovery.PasswordRecovery;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Interfaccia per la definizione dell'endpoint relativo al recupero password.
 */
public interface EndpointRecoverPassword
{
	@POST("/REST/Api/functions/recoverpassword")
	void passwordRecovery(@Body PasswordRecovery passwordRecovery, HTTPCallback<PasswordRecoveryResponse> callback);
}
