/*
 * Parsed answer of the pois requests: the areas of the requested voucher as an array.
 */
package com.telnono.demo.standard.master.rest.data.response.pois;

public class Pois
{
    public Poi[] pois;
}
