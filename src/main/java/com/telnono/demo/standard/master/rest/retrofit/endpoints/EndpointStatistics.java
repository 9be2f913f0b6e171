/*
 * Declares the statistics request for Retrofit: a single GET whose six query values choose the
 * kind of period, the voucher, the date window, the mode and the sort order. The averages and the
 * per-period records come back through the callback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Query;

public interface EndpointStatistics
{
    /**
     * Same queries as ecoIndexStatistics: type is "weeks", "months" or "global". Retrofit leaves
     * out any query whose value is null.
     */
    @GET("/REST/Api/resources/statistics")
    void getStatistics(@Query("type") String type,
                       @Query("voucherId") String id,
                       @Query("startDate") String startDate,
                       @Query("endDate") String endDate,
                       @Query("mode") String mode,
                       @Query("sortOrder") String sortOrder,
                       HTTPCallback<StatisticsApiResponse> callback);
}
