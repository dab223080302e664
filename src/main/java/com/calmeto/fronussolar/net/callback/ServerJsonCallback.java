/*
 * Deserializes a whole reply into the type argument T that a subclass declares, after reading err
 * and desc into serverRsp. Only onError is implemented here, and it prints the stack trace.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.net.entity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ServerJsonCallback<T> extends Callback<T> {

    // 服务器响应
    private Rsp serverRsp;

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        serverRsp = new Rsp<T>();
        String json = response.body().string();

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp rsp = gson.fromJson(json, Rsp.class);
        int resultIndex = json.indexOf("\"dat\"");

        // json 赋值
        serverRsp.desc = rsp.desc;
        serverRsp.err = rsp.err;

        if (resultIndex < 0) return null;

        // Needs a direct subclass with a concrete class argument. For example, extends
        // ServerJsonCallback<Foo> yields Foo.class, while a parameterized argument such as
        // List<Foo> fails the Class cast.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
        T rspT = gson.fromJson(json, clazz);
        serverRsp.dat = rspT;

        return rspT;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
    }

}
