/*
 * One gts and val string pair, as listed by DeviceSPKeyParamBean.
 */
package com.calmeto.fronussolar.bean;

public class Option {

    public String gts;
    public String val;
}
