/*
 * Handles replies that carry a list of DeviceParamSettingBean under "dat". Parsing fills the
 * serverRsp field with err and desc from the envelope. When the key holds an array, it also stores
 * the typed list decoded from the raw text. onResponse then dispatches on that stored state, so
 * parseNetworkResponse must have run first for the same reply.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.bean.DeviceParamSettingBean;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class DeviceParamListJsonCallback extends Callback<List<DeviceParamSettingBean>> {

    // 服务器响应
    private Rsp serverRsp;

    @Override
    public List<DeviceParamSettingBean> parseNetworkResponse(Response response, int id) throws Exception {
        // A fresh Rsp is made on each call, so a reused instance does not carry err, desc or dat
        // over from an earlier reply.
        serverRsp = new Rsp<List<DeviceParamSettingBean>>();
        String json = response.body().string();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp envelope = gson.fromJson(json, Rsp.class);
        int resultIndex = json.indexOf("\"dat\"");

        // json 赋值
        serverRsp.desc = envelope.desc;
        serverRsp.err = envelope.err;

        // Without a "dat" key, or an array under it, the body is not scanned further. onResponse
        // then receives null, while err and desc still choose the path.
        if (resultIndex < 0 || !(envelope.dat instanceof List)) return null;

        try {
            int contentIndex = json.lastIndexOf("]") + 1;

            String repsonseContent = json.substring(resultIndex + 6, contentIndex);
            Type type = new TypeToken<List<DeviceParamSettingBean>>() {
            }.getType();

            List<DeviceParamSettingBean> rsp = gson.fromJson(repsonseContent, type);
            serverRsp.dat = rsp;
            return rsp;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // With err 0, a malformed array propagates out of parseNetworkResponse. With a
            // non-zero err, the error reply is still delivered through onResponse.
            if (serverRsp.err == 0) throw e;
        }
        return null;
    }

    @Override
    public void onResponse(List<DeviceParamSettingBean> response, int id) {
        if (serverRsp.err!=0 || serverRsp.desc==null) {
            onServerRspException(serverRsp, id);
        } else {
            onServerRspSuccess(response, id);
        }
    }

    public abstract void onServerRspSuccess(List<DeviceParamSettingBean> response, int id);

    public abstract void onServerRspException(Rsp serverRsp, int id);

}
