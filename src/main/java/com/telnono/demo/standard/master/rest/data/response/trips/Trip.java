/*
 * Summary of one trip as listed in the trips answer; every value arrives as a string, so callers
 * parse each one before using it.
 */
package com.telnono.demo.standard.master.rest.data.response.trips;

/**
 * Every value is a string: dates are epoch milliseconds, totalDistance is in metres, timeZone is
 * an offset in milliseconds.
 */
public class Trip
{
    public String tripId;
    public String totalDistance;
    public String fromDate;
    public String toDate;
    public String timeZone;
    public String maxSpeed;
}
