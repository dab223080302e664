/*
 * Parses a non-null string reply into Rsp and passes it to onServerRspSuccess whatever its err
 * value. The empty onError ignores transport errors.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.net.entity.Rsp;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class ServerRspCallback extends StringCallback {

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(String response, int id) {
        if (response == null) return;
        Rsp rspBase = new Gson().fromJson(response, Rsp.class);
        onServerRspSuccess(rspBase, id);
    }

    public abstract void onServerRspSuccess(Rsp response, int id);
}
