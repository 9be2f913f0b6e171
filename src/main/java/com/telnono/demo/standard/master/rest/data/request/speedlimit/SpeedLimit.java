/*
 * Pairs an on/off flag with a limit value, and the same shape is used both when sending a limit
 * and when reading one back.
 */
package com.telnono.demo.standard.master.rest.data.request.speedlimit;

/**
 * Sent in SpeedLimitRequest and read back in SpeedLimitResponse.
 */
public class SpeedLimit {

    public int status;  // 1 on, 0 off
    public int value;   // km/h: 50, 90 or 130

    public SpeedLimit(int status, int value) {
        this.status = status;
        this.value = value;
    }
}
