/*
 * Models a two-level list: each Collector entry in collector holds its own device list of Device
 * entries.
 */
package com.calmeto.fronussolar.net.entity;

import java.util.List;

public class PlantDeviceViewBean {

    public List<Collector> collector;

    public class Collector {
        public String pn;

        public List<Device> device;
    }

    public class Device {
        public String devaddr;

        public int devcode;

        public String sn;
    }
}
