package com.calmeto.wificonfig.Link.bean;

import java.util.List;

/**
 * The protocol's configuration: the device addresses, the register address offset and the read blocks.
 */
public class Configuration {
    private String[] devAddrs;
    private int addressOffset;
    private List<Segment> segments;

    public String[] getDevAddrs() {
        return devAddrs;
    }

    public int getAddressOffset() {
        return addressOffset;
    }

    public List<Segment> getSegments() {
        return segments;
    }
}
