package com.calmeto.wificonfig.Link.bean;

/**
 * A read block under its other name.
 */
public class Segment extends PlainSlf {
}
