package com.calmeto.wificonfig.Link.modbus.frame;

import com.calmeto.wificonfig.Link.common.BytesUtil;

/**
 * A request frame (Modbus RTU read request, CRC included) as it goes on the wire.
 */
public class ModbusFrame {
    private final byte[] data;
    private final byte slaveId;
    private final int length;

    public ModbusFrame(byte[] data, byte slaveId, int length) {
        this.data = data;
        this.slaveId = slaveId;
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "slave " + slaveId + ": " + BytesUtil.toHexString(data, 0, length);
    }
}
