/*
 * Wraps a list of DeviceBean records under dev, readable only through getDev.
 */
package com.calmeto.fronussolar.bean;

import java.util.List;

public class CollectorDeviceMapBean {

    private List<DeviceBean> dev;

    public List<DeviceBean> getDev() {
        return dev;
    }
}
