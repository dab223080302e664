package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.net.entity.Rsp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Success depends on err alone; desc is not checked. A body that fails to parse goes to
 * onServerRspException with null, and onError is empty, so transport failures produce no callback.
 */
public abstract class ServerNoDataCallback extends StringCallback {

    @Override
    public void onResponse(String response, int id) {
        Rsp rsp = null;
        try {
            rsp = new Gson().fromJson(response, Rsp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (rsp != null) {
            if (rsp.err == 0) {
                onServerRspSuccess();
            } else {
                onServerRspException(rsp);
            }
        } else {
            onServerRspException(null);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    public abstract void onServerRspSuccess();

    public abstract void onServerRspException(Rsp response);
}
