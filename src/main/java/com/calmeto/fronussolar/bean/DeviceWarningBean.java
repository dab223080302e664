/*
 * One warning: device sn, alias, desc text and gts, all as strings.
 */
package com.calmeto.fronussolar.bean;

public class DeviceWarningBean {

    public String sn;
    public String alias;
    public String desc;
    public String gts;
}
