package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interfaccia per la definizione dell'endpoint relativo alle vouchers.
 */
public interface EndpointVouchers 
{
	/**
	 * Get the list of the vouchers.
	 * 
	 * @param requestCallback
	 */
	@GET("/REST/Api/resources/vouchers")
	void getVouchers(BaseRequestCallback<Vouchers> requestCallback);
	
	/**
	 * Get the list of the vouchers.
	 * 
	 * @param voucherService
	 * @param requestCallback
	 */
	@GET("/REST/Api/resources/vouchers")
	void getVouchers(@Query("voucherService") int voucherService, BaseRequestCallback<Vouchers> requestCallback);
}
