/*
 * Pairs a voucher with an area for a pois PUT, so the server knows which voucher the area belongs
 * to.
 */
package com.telnono.demo.standard.master.rest.data.response.pois;

import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;

/**
 * Body of the pois PUT. Only voucherId is set on the voucher; Gson leaves out the null fields.
 */
public class PoiBody
{
    public Voucher voucher;
    public Poi poi;
}
