package com.telnono.demo.standard.master.rest.data.response.voucher;

/**
 * Declares no fields: nothing reads the vehicle position yet.
 */
public class LastPosition
{
}
