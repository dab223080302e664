package com.calmeto.wificonfig.Link.callback;

import android.os.Handler;

import com.calmeto.wificonfig.Link.modbus.ResponsePacket;

/**
 * Hands a reply (what = successWhat, obj = the packet) or an error (what = errorWhat, arg1 = its
 * kind) to the caller's handler.
 */
public class ResponseCallback {
    private final int successWhat;
    private final int errorWhat;
    private final Handler handler;

    public ResponseCallback(int successWhat, int errorWhat, Handler handler) {
        this.successWhat = successWhat;
        this.errorWhat = errorWhat;
        this.handler = handler;
    }

    public void onResponse(ResponsePacket packet) {
        handler.obtainMessage(successWhat, packet).sendToTarget();
    }

    public void onError(int kind) {
        handler.obtainMessage(errorWhat, kind, 0).sendToTarget();
    }
}
