package com.calmeto.fronussolar.vender.entity;

import java.util.List;

/**
 * A whole reply listing the key parameters a device reports.
 */
public class DeviceKeyParamBean {

    public int err;
    public DatBean dat;

    public static class DatBean {

        public List<String> keys;
    }
}
