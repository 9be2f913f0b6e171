/*
 * Body of a speed limit update: it names the voucher the limit applies to and carries the new
 * limit, both set by the constructor.
 */
package com.telnono.demo.standard.master.rest.data.request.speedlimit;

import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;

public class SpeedLimitRequest {

    public Voucher voucher;
    public SpeedLimit speedLimit;

    public SpeedLimitRequest(Voucher voucher, SpeedLimit speedLimit) {
        this.voucher = voucher;
        this.speedLimit = speedLimit;
    }
}
