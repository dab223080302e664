/*
 * Parses a reply into a list of DeviceSoleBean and picks a success or exception handler from the
 * envelope. Parsing and dispatch communicate through the serverRsp field. parseNetworkResponse
 * sets err and desc, and also dat when the array decodes. onResponse reads these fields, so it
 * must follow the parse of the same reply.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.bean.DeviceSoleBean;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class DeviceSoleJsonCallback extends Callback<List<DeviceSoleBean>> {

    // 服务器响应
    private Rsp serverRsp;

    @Override
    public List<DeviceSoleBean> parseNetworkResponse(Response response, int id) throws Exception {
        serverRsp = new Rsp<List<DeviceSoleBean>>();
        String json = response.body().string();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp envelope = gson.fromJson(json, Rsp.class);
        int resultIndex = json.indexOf("\"dat\"");

        // json 赋值
        serverRsp.desc = envelope.desc;
        serverRsp.err = envelope.err;

        // Either check ends parsing with null: the text has no "dat" key, or the raw envelope's
        // dat did not come out as a List, for example because it is an object or null.
        if (resultIndex < 0 || !(envelope.dat instanceof List)) return null;

        try {
            int contentIndex = json.lastIndexOf("]") + 1;

            String repsonseContent = json.substring(resultIndex + 6, contentIndex);
            Type type = new TypeToken<List<DeviceSoleBean>>() {
            }.getType();

            List<DeviceSoleBean> rsp = gson.fromJson(repsonseContent, type);
            serverRsp.dat = rsp;
            return rsp;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            if (serverRsp.err == 0) throw e;
        }
        return null;
    }

    @Override
    public void onResponse(List<DeviceSoleBean> response, int id) {
        if (serverRsp.err!=0 || serverRsp.desc==null) {
            onServerRspException(serverRsp, id);
        } else {
            // Success requires err 0 and a non-null desc, and the list may still be null if "dat"
            // was missing.
            onServerRspSuccess(response, id);
        }
    }

    public abstract void onServerRspSuccess(List<DeviceSoleBean> response, int id);

    public abstract void onServerRspException(Rsp serverRsp, int id);

}
