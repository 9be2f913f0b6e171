/*
 * One road from the streets list, whose streetId is the value the traffic request puts into its
 * path.
 */
package com.telnono.demo.standard.master.rest.data.response.street;

/**
 * A road, e.g. code "A1" with its name and the cities at its two ends.
 */
public class Street
{
    public String streetId;
    public String code;
    public String name;
    public String startCity;
    public String endCity;
}
