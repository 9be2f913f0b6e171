/*
 * Holds a voucher's policy, vehicle, driver and user details as strings, plus the services enabled
 * for it.
 */
package com.telnono.demo.standard.master.rest.data.response.voucher;

public class Voucher implements Cloneable
{
    public String voucherId;
    public String voucherNickname;
    public String policyNumber;
    public String startDate;
    public String endDate;
    public String voucherStatus;
    public String terminalStatus;
    public String vehiclePlate;
    public String vehicleIdentificationNumber;
    public String vehicleBrand;
    public String vehicleModel;
    public String driverName;
    public String driverMail;
    public String driverPhone;
    public String userFirstName;
    public String userLastName;
    /**
     * Stays null unless assigned; neither constructor fills it.
     */
    public ServiceEnable[] servicesEnable;

    /**
     * Leaves every field null, so the fields can be filled one by one afterwards.
     */
    public Voucher()
    {
    }

    /**
     * A reference to the voucher by id only, as sent in request bodies.
     */
    public Voucher(String voucherId)
    {
        this.voucherId = voucherId;
    }
}
