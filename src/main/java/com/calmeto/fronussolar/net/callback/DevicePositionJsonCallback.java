/*
 * Converts a reply into a list of DevicePositionBean and hands it, with the envelope's err and
 * desc, to one of two abstract handlers. parseNetworkResponse stores the envelope in serverRsp and
 * decodes only the array text that follows the "dat" key. onResponse reads serverRsp afterwards
 * and treats a non-zero err or a null desc as an exception.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.bean.DevicePositionBean;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class DevicePositionJsonCallback extends Callback<List<DevicePositionBean>> {

    // 服务器响应
    private Rsp serverRsp;

    @Override
    public List<DevicePositionBean> parseNetworkResponse(Response response, int id) throws Exception {
        serverRsp = new Rsp<List<DevicePositionBean>>();
        String json = response.body().string();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp envelope = gson.fromJson(json, Rsp.class);
        int resultIndex = json.indexOf("\"dat\"");

        // json 赋值
        serverRsp.desc = envelope.desc;
        serverRsp.err = envelope.err;

        // Returns early without a "dat" key or an array under it, but err and desc are already set
        // for onResponse.
        if (resultIndex < 0 || !(envelope.dat instanceof List)) return null;

        try {
            int contentIndex = json.lastIndexOf("]") + 1;

            // Skips the six characters of "dat": so the slice starts at the value. If a space
            // follows the colon, the slice starts at that space, which Gson reads past as
            // whitespace.
            String repsonseContent = json.substring(resultIndex + 6, contentIndex);
            Type type = new TypeToken<List<DevicePositionBean>>() {
            }.getType();

            List<DevicePositionBean> rsp = gson.fromJson(repsonseContent, type);
            serverRsp.dat = rsp;
            return rsp;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            if (serverRsp.err == 0) throw e;
        }
        return null;
    }

    @Override
    public void onResponse(List<DevicePositionBean> response, int id) {
        if (serverRsp.err!=0 || serverRsp.desc==null) {
            // The exception handler gets the stored Rsp. Its dat holds the parsed list if parsing
            // succeeded despite the error code.
            onServerRspException(serverRsp, id);
        } else {
            onServerRspSuccess(response, id);
        }
    }

    public abstract void onServerRspSuccess(List<DevicePositionBean> response, int id);

    public abstract void onServerRspException(Rsp serverRsp, int id);

}
