/*
 * A named place: address text plus latitude and longitude as doubles.
 */
package com.calmeto.fronussolar.bean;

public class DevicePositionBean {

    public String name;
    public String address;
    public double lat;
    public double lon;
}
