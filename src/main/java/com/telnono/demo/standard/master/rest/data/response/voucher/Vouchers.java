/*
 * Parsed vouchers answer, holding all vouchers as an array.
 */
package com.telnono.demo.standard.master.rest.data.response.voucher;

public class Vouchers
{
    public Voucher[] vouchers;
}
