package com.calmeto.wificonfig.Link.modbus;

/**
 * A reply frame from the datalogger as received.
 */
public class ResponsePacket {
    public byte[] data;

    public ResponsePacket(byte[] data) {
        this.data = data;
    }
}
