package com.calmeto.fronussolar.bean;

import java.util.List;

/**
 * The device's recorded values of one day: one row per time point, each with its parameters.
 */
public class DeviceDataBean {

    public List<RowBean> row;

    public static class RowBean {
        public String ts;
        public List<ParameterBean> parameter;
    }
}
