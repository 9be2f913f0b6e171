/*
 * Crash record holding debug information, address, date, position, sensor and acceleration values,
 * all as strings, plus a numeric id.
 */
package com.telnono.demo.standard.master.rest.data.response.crashes;

public class Crash {

    public String crashDebugInfo;
    public String isTriax;
    public String zipCode;
    public String country;
    public String city;
    public String address;
    public String date;

    public String status;
    public String type;
    public String positionQuality;
    public String positionSpeed;
    public String positionHeading;
    public String positionLongitude;
    public String positionLatitude;
    public String accidentComplexity;
    public String maxAcceleration;
    public String sensorOffsetY;
    public String tripId;
    public String sensorOffsetX;
    /**
     * Integer rather than int, so it stays null when no id is set.
     */
    public Integer id;


}
