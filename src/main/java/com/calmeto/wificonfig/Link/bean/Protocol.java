package com.calmeto.wificonfig.Link.bean;

import java.util.List;

/**
 * The rows a screen shows; the list is kept by reference, so the screen refills it in place.
 */
public class Protocol {
    private final List<ProRoot> proRoots;
    private final OtherCodes otherCodes;

    public Protocol(List<ProRoot> proRoots, OtherCodes otherCodes) {
        this.proRoots = proRoots;
        this.otherCodes = otherCodes;
    }

    public List<ProRoot> getProRoots() {
        return proRoots;
    }
}
