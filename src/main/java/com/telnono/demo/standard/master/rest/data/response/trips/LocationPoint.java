/*
 * Holds one location sample as strings and orders samples by their numeric date, so a list of them
 * sorts chronologically.
 */
package com.telnono.demo.standard.master.rest.data.response.trips;

public class LocationPoint implements Comparable<LocationPoint> {

    public String longitude;
    public String latitude;
    public String accurancy;
    public String speed;
    public String date;
    public String deltaDistance;
    public String address;
    public String streetNumber;
    public String city;
    public String zipCode;
    public String country;

    @Override
    public int compareTo(LocationPoint another) {
        // Both dates must parse as longs, because Long.valueOf throws NumberFormatException on
        // null or non-numeric text and that aborts any sort.
        long dateLeft = Long.valueOf(date);
        long dateRight= Long.valueOf(another.date);
        // For example, 100 against 200 gives -1, and equal dates give 0.
        return (dateLeft < dateRight ?
                -1 :
                (dateLeft > dateRight) ?
                        1 : 0);
    }
}
