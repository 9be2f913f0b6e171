/*
 * Declares the location points request for Retrofit, addressed like the events request with the
 * trip id in the path and the voucher id in the query. The points come back as a list, so callers
 * that need them in order sort it in place.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.trips.TripsLocationsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EndpointTripLocations
{
    /**
     * The points of one trip, in no guaranteed order.
     */
    @GET("/REST/Api/resources/trips/{id}/locationpoints")
    void getLocationPoints(@Path("id") String tripId,
                           @Query("voucherId") String id,
                           HTTPCallback<TripsLocationsApiResponse> callback);
}
