/*
 * Parsed answer of the location points request for one trip, as received and before any sorting.
 */
package com.telnono.demo.standard.master.rest.data.response.trips;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

import java.util.List;

/**
 * A List, so the points can be sorted in place.
 */
public class TripsLocationsApiResponse extends BaseApiResponse
{
    public List<LocationPoint> locationpoints;
}
