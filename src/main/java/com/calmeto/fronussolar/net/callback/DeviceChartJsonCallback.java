/*
 * Decodes a reply into a list of DeviceChartBean in two passes over the same text. The first is a
 * raw Rsp parse for err and desc; the second is a typed parse of the array sliced from after the
 * "dat" key. Both results are kept in serverRsp. onResponse later reads it and calls
 * onServerRspSuccess when err is 0 and desc is present, or onServerRspException otherwise.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.bean.DeviceChartBean;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class DeviceChartJsonCallback extends Callback<List<DeviceChartBean>> {

    // 服务器响应
    private Rsp serverRsp;

    @Override
    public List<DeviceChartBean> parseNetworkResponse(Response response, int id) throws Exception {
        serverRsp = new Rsp<List<DeviceChartBean>>();
        String json = response.body().string();
        // Date-typed bean fields are read with the yyyy-MM-dd HH:mm:ss pattern, and text in any
        // other format fails to parse.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp envelope = gson.fromJson(json, Rsp.class);
        int resultIndex = json.indexOf("\"dat\"");

        // json 赋值
        serverRsp.desc = envelope.desc;
        serverRsp.err = envelope.err;

        if (resultIndex < 0 || !(envelope.dat instanceof List)) return null;

        try {
            int contentIndex = json.lastIndexOf("]") + 1;

            String repsonseContent = json.substring(resultIndex + 6, contentIndex);
            Type type = new TypeToken<List<DeviceChartBean>>() {
            }.getType();

            List<DeviceChartBean> rsp = gson.fromJson(repsonseContent, type);
            serverRsp.dat = rsp;
            return rsp;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            if (serverRsp.err == 0) throw e;
        }
        // Reached only after a parse error was swallowed with a non-zero err, so onResponse sends
        // the reply to onServerRspException.
        return null;
    }

    @Override
    public void onResponse(List<DeviceChartBean> response, int id) {
        if (serverRsp.err!=0 || serverRsp.desc==null) {
            onServerRspException(serverRsp, id);
        } else {
            onServerRspSuccess(response, id);
        }
    }

    public abstract void onServerRspSuccess(List<DeviceChartBean> response, int id);

    public abstract void onServerRspException(Rsp serverRsp, int id);

}
