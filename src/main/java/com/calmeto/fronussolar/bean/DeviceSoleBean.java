/*
 * One device identified by pn, sn, devcode and devaddr, with an alias.
 */
package com.calmeto.fronussolar.bean;

public class DeviceSoleBean {

    public String pn;
    public String sn;
    public int devcode;
    public int devaddr;
    public String alias;
}
