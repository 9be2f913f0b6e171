/*
 * One area as read from and sent to the pois requests, with the server's status kept as an
 * unparsed string.
 */
package com.telnono.demo.standard.master.rest.data.response.pois;

/**
 * A geofence area. radius is in metres, and 0 disables it; status "1" means on.
 */
public class Poi
{
    public String poiId;
    public String description;
    public double latitude;
    public double longitude;
    public int radius;
    public String status;
}
