/*
 * Declares the trip events request for Retrofit: the trip id goes into the path and the voucher id
 * into the query, and the parsed events reach the HTTPCallback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.trips.EventsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EndpointTripEvents
{
    /**
     * The events of one trip.
     */
    @GET("/REST/Api/resources/trips/{id}/events")
    void getEvents(@Path("id") String tripId,
                   @Query("voucherId") String id,
                   HTTPCallback<EventsApiResponse> callback);
}
