package com.calmeto.fronussolar.bean;

/**
 * One chart parameter of a device: its key (optional), its label (desc) and whether it is shown.
 */
public class DeviceParamSettingBean {

    public String optional;
    public String desc;
    public boolean visable;
}
