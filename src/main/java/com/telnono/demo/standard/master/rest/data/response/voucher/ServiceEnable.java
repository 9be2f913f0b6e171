/*
 * Describes one enabled service of a voucher, with a numeric id and string details.
 */
package com.telnono.demo.standard.master.rest.data.response.voucher;

public class ServiceEnable
{
    public int id;
    public String baseResourceUri;
    public String damageEstimation;
    public String description;
}
