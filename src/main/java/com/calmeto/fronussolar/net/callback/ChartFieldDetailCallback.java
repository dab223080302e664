/*
 * Turns a server reply into a list of Kv pairs and sends it to a success or an exception handler.
 * parseNetworkResponse reads the err/desc envelope into the serverRsp field. It then cuts the
 * array under "dat" out of the raw text and parses it with its type. onResponse runs afterwards
 * and reads that field to choose the handler, so one instance should serve one request at a time.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.bean.Kv;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class ChartFieldDetailCallback extends Callback<List<Kv>> {

    // 服务器响应
    private Rsp serverRsp;

    @Override
    public List<Kv> parseNetworkResponse(Response response, int id) throws Exception {
        serverRsp = new Rsp<List<Kv>>();
        String json = response.body().string();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp envelope = gson.fromJson(json, Rsp.class);
        // Position of the quoted key "dat". In {"err":0,"desc":"ok","dat":[1]} it is 21, and 21 +
        // 6 = 27 lands on "[", just past the five key characters and the colon.
        int resultIndex = json.indexOf("\"dat\"");

        // json 赋值
        serverRsp.desc = envelope.desc;
        serverRsp.err = envelope.err;

        if (resultIndex < 0 || !(envelope.dat instanceof List)) return null;

        try {
            int contentIndex = json.lastIndexOf("]") + 1;

            String repsonseContent = json.substring(resultIndex + 6, contentIndex);
            Type type = new TypeToken<List<Kv>>() {
            }.getType();

            List<Kv> rsp = gson.fromJson(repsonseContent, type);
            serverRsp.dat = rsp;
            return rsp;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // A parse failure is rethrown only when err is 0. For an error reply it is swallowed,
            // so onResponse can still report err and desc.
            if (serverRsp.err == 0) throw e;
        }
        return null;
    }

    @Override
    public void onResponse(List<Kv> response, int id) {
        if (serverRsp.err!=0 || serverRsp.desc==null) {
            onServerRspException(serverRsp, id);
        } else {
            onServerRspSuccess(response, id);
        }
    }

    public abstract void onServerRspSuccess(List<Kv> response, int id);

    public abstract void onServerRspException(Rsp serverRsp, int id);
}
