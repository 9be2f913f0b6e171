/*
 * Parsed answer of the events request for one trip.
 */
package com.telnono.demo.standard.master.rest.data.response.trips;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class EventsApiResponse extends BaseApiResponse
{
    public Event[] events;
}
