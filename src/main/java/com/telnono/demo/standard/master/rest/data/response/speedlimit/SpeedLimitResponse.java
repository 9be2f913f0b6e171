/*
 * Parsed speed limit answer that reuses the request's SpeedLimit class, so status and value read
 * the same way in both directions, next to the messages.
 */
package com.telnono.demo.standard.master.rest.data.response.speedlimit;

import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimit;
import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * Answer of the speedLimits GET and PUT; the limit has the shape of the one sent.
 */
public class SpeedLimitResponse extends BaseApiResponse
{
    public SpeedLimit speedLimit;
}
