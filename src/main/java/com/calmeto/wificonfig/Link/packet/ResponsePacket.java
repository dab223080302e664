package com.calmeto.wificonfig.Link.packet;

/**
 * The reply packet under its other package name; the service hands this type, so either cast holds.
 */
public class ResponsePacket extends com.calmeto.wificonfig.Link.modbus.ResponsePacket {
    public ResponsePacket(byte[] data) {
        super(data);
    }
}
