package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.changepassword.PasswordChange;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Interfaccia per la definizione dell'endpoint relativo al cambio password.
 */
public interface EndpointChangePassword
{
	/**
	 * Typed like the password recovery; an error body is read by HTTPErrorHandler as
	 * PasswordChangeResponse.
	 */
	@POST("/REST/Api/functions/passwordchange")
	void changePassword(@Body PasswordChange passwordChange, HTTPCallback<PasswordRecoveryResponse> callback);
}
