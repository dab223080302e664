/*
 * Holds a single public string field, dat.
 */
package com.calmeto.fronussolar.bean;

public class DeviceCmdBean {

    public String dat;
}
