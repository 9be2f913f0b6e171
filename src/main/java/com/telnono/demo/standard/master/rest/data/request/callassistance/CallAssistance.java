/*
 * Request parameters for an assistance call: a position, a navigation quality value and a type
 * that the constructor always sets to 1.
 */
package com.telnono.demo.standard.master.rest.data.request.callassistance;

public class CallAssistance {

    public int type;    //always 1
    public double latitude;
    public double longitude;
    public int navigationQuality;

    public CallAssistance(double latitude, double longitude, int navigationQuality) {
        this.type = 1;
        this.latitude = latitude;
        this.longitude = longitude;
        this.navigationQuality = navigationQuality;
    }
}
