package com.calmeto.wificonfig.Link.packet.frame;

/**
 * The request frame under its other package name.
 */
public class ModbusFrame extends com.calmeto.wificonfig.Link.modbus.frame.ModbusFrame {
    public ModbusFrame(byte[] data, byte slaveId, int length) {
        super(data, slaveId, length);
    }
}
