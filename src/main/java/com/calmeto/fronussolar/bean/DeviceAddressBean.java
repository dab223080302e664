/*
 * Installation record: installer and date, location from country down to village, street address,
 * currency, nominal power, and buy, sell and unit profit as doubles.
 */
package com.calmeto.fronussolar.bean;

public class DeviceAddressBean {

    public String installer;
    public String installDate;
    public String country;
    public String province;
    public String city;
    public String county;
    public String town;
    public String village;
    public String address;
    public String currency;
    public double nominalPower;
    public double buyProfit;
    public double sellProfit;
    public double unitProfit;
}
