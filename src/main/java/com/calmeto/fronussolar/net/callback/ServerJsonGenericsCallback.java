/*
 * Parses a reply, optionally wrapped as null(...), and decodes the JSON object under "dat" into
 * the subclass's type argument T. During parsing, err and desc go into serverRsp. onResponse reads
 * them to choose the success or exception handler. It prints, rather than propagates, anything the
 * handlers throw.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.utils.L;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class ServerJsonGenericsCallback<T> extends Callback<T> {

    // 服务器响应
    private Rsp serverRsp;

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        serverRsp = new Rsp<T>();
        String json = response.body().string();

        if (json.contains("null(")) {// 去掉 null(...) 包装
            // Keeps the text between the first "(" and the last character, so null({"err":0})
            // becomes {"err":0}.
            json = json.substring(json.indexOf("(") + 1, json.length() - 1);
        }

        JSONObject root = new JSONObject(json);
        // Null when "dat" is missing or is not an object, such as an array; parsing then returns
        // null.
        JSONObject datObject = root.optJSONObject("dat");

        L.e("vss test:" + json);
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp rsp = gson.fromJson(json, Rsp.class);
        int resultIndex = json.indexOf("\"dat\"");

        // json 赋值
        serverRsp.desc = rsp.desc;
        serverRsp.err = rsp.err;

        if (resultIndex < 0 || datObject == null) return null;

        T rspT = null;
        try {
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            Class<T> clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
            rspT = gson.fromJson(datObject.toString(), clazz);
            serverRsp.dat = rspT;
        } catch (JsonSyntaxException e) {
            // A JsonSyntaxException leaves rspT null, and that null is passed on to onResponse.
            e.printStackTrace();
        }
        return rspT;
    }

    @Override
    public void onResponse(T response, int id) {
        try {
            if (serverRsp.err!=0 || serverRsp.desc==null) {
                onServerRspException(serverRsp, id);
            } else {
                onServerRspSuccess(response, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onServerRspSuccess(T response, int id);

    public abstract void onServerRspException(Rsp serverRsp, int id);

}
