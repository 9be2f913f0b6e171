/*
 * Declares two Retrofit GET calls to the same eco-index statistics resource with identical query
 * parameters, so they differ only in how the reply body is parsed.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.statistics.EcoStatisticsResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.EcoStatisticsTrendResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Query;

public interface EndpointEcoStatistics
{
    /**
     * Parses the reply into EcoStatisticsResponse, which holds a single eco-index record next to
     * the averages.
     */
    @GET("/REST/Api/resources/ecoIndexStatistics")
    void getEcoStatistics(@Query("type") String type,
                          @Query("voucherId") String id,
                          @Query("startDate") String startDate,
                          @Query("endDate") String endDate,
                          @Query("mode") String mode,
                          @Query("sortOrder") String sortOrder,
                          HTTPCallback<EcoStatisticsResponse> callback);

    /**
     * Sends the same request but parses the reply into EcoStatisticsTrendResponse with an array of
     * records; the caller must pick the variant that matches the shape the server returns for the
     * given type and mode.
     */
    @GET("/REST/Api/resources/ecoIndexStatistics")
    void getEcoStatisticsTrend(@Query("type") String type,
                          @Query("voucherId") String id,
                          @Query("startDate") String startDate,
                          @Query("endDate") String endDate,
                          @Query("mode") String mode,
                          @Query("sortOrder") String sortOrder,
                          HTTPCallback<EcoStatisticsTrendResponse> callback);
}
