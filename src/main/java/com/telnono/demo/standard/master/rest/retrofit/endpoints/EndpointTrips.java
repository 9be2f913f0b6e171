/*
 * Declares two overloads of one Retrofit GET on the trips resource: one filters by voucher and
 * date range, and the other also asks for a page of the results.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.trips.TripsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Query;

public interface EndpointTrips
{
    @GET("/REST/Api/resources/trips")
    void getTrips(@Query("voucherId") String id,
                  @Query("startDate") String startDate,
                  @Query("endDate") String endDate,
                  HTTPCallback<TripsApiResponse> callback);

    /**
     * pageSize and pageNumber are Strings, so callers must convert numbers first; for example,
     * "20" and "1" are both added to the query string.
     */
    @GET("/REST/Api/resources/trips")
    void getTrips(@Query("voucherId") String id,
                  @Query("startDate") String startDate,
                  @Query("endDate") String endDate,
                  @Query("pageSize") String pageSize,
                  @Query("pageNumber") String pageNumber,
                  HTTPCallback<TripsApiResponse> callback);
}
