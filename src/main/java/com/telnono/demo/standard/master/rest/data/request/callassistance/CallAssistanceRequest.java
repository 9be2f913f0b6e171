/*
 * Request body that pairs a voucher with the assistance call parameters, both held as given.
 */
package com.telnono.demo.standard.master.rest.data.request.callassistance;

import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;

public class CallAssistanceRequest {

    public Voucher voucher;
    public CallAssistance params;

    public CallAssistanceRequest(Voucher voucher, CallAssistance params) {
        this.params = params;
        this.voucher = voucher;
    }
}
