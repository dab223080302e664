/*
 * Parses a reply whose "dat" member is an array into a list of PlantDeviceViewBean.Collector, then
 * splits delivery on the envelope. A raw Rsp parse first reads err and desc, which are stored in
 * serverRsp. The array text is then sliced out and parsed with a TypeToken that keeps the element
 * type. onResponse relies on serverRsp having been filled by the parseNetworkResponse call that
 * came before it.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.net.entity.PlantDeviceViewBean;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class CollectorJsonCallback extends Callback<List<PlantDeviceViewBean.Collector>> {

    // 服务器响应
    private Rsp serverRsp;

    @Override
    public List<PlantDeviceViewBean.Collector> parseNetworkResponse(Response response, int id) throws Exception {
        serverRsp = new Rsp<List<PlantDeviceViewBean.Collector>>();
        String json = response.body().string();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp envelope = gson.fromJson(json, Rsp.class);
        int resultIndex = json.indexOf("\"dat\"");

        // json 赋值
        serverRsp.desc = envelope.desc;
        serverRsp.err = envelope.err;

        if (resultIndex < 0 || !(envelope.dat instanceof List)) return null;

        try {
            // End of the slice: just past the last "]" anywhere in the body. The substring
            // therefore runs from the value after "dat": up to and including that bracket.
            int contentIndex = json.lastIndexOf("]") + 1;

            String repsonseContent = json.substring(resultIndex + 6, contentIndex);
            // An anonymous TypeToken subclass keeps the List element type, which a plain
            // List.class would lose. Because of it, Gson builds Collector objects rather than
            // generic maps.
            Type type = new TypeToken<List<PlantDeviceViewBean.Collector>>() {
            }.getType();

            List<PlantDeviceViewBean.Collector> rsp = gson.fromJson(repsonseContent, type);
            serverRsp.dat = rsp;
            return rsp;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            if (serverRsp.err == 0) throw e;
        }
        return null;
    }

    @Override
    public void onResponse(List<PlantDeviceViewBean.Collector> response, int id) {
        // A non-zero err or a missing desc goes to the exception handler. response may be null
        // here when "dat" was absent or not an array, or did not parse in an error reply.
        if (serverRsp.err!=0 || serverRsp.desc==null) {
            onServerRspException(serverRsp, id);
        } else {
            onServerRspSuccess(response, id);
        }
    }

    public abstract void onServerRspSuccess(List<PlantDeviceViewBean.Collector> response, int id);

    public abstract void onServerRspException(Rsp serverRsp, int id);

}
