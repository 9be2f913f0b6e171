/*
 * Traffic state of one stretch from toll to toll, with one colour code for each driving direction.
 */
package com.telnono.demo.standard.master.rest.data.response.traffic;

/**
 * Traffic on one stretch between two tolls. c and ci are the colour codes (-1 to 5) of the two
 * directions.
 */
public class Traffic
{
    public String startToll;
    public String endToll;
    public int c;
    public int ci;
}
