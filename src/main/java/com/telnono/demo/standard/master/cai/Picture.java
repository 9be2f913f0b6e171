/*
 * Holds one captured picture as two base64 strings plus the moment it was taken.
 */
package com.telnono.demo.standard.master.cai;

import java.util.Date;

/**
 * A picture of a statement: the JPEG and its thumbnail as base64, and when it was taken.
 */
public class Picture {
    public String image64;
    public String thumb64;
    public Date datetime;
}
