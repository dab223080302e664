package com.calmeto.wificonfig.Link.ui.adapter;

import android.content.Context;

import com.calmeto.wificonfig.Link.bean.Protocol;

/**
 * The rows of a protocol: its parameter list, shown as ParamAdapter shows it.
 */
public class ProtocolAdapter extends ParamAdapter {

    public ProtocolAdapter(Context context, Protocol protocol) {
        super(context, protocol.getProRoots());
    }
}
