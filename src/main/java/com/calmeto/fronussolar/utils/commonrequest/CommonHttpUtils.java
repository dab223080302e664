/*
 * Fetches the currency list for a given type and caches it in shared preferences under
 * CURRENCY_LIST_KEY. Nothing is returned to the caller and failures are only logged. An error
 * reply, an empty list or an unparsable reply leaves any previously cached list in place.
 */
package com.calmeto.fronussolar.utils.commonrequest;

import android.content.Context;

import com.calmeto.fronussolar.bean.Kv;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class CommonHttpUtils {

    public static final String CURRENCY_LIST_KEY = "EbEssCurrencyList";

    public static void queryCurrencyList(Context context, int type) {
        // The application context outlives the caller, so the callback holds no screen that may
        // already be gone.
        final Context appContext = context.getApplicationContext();
        String url = VertifyUtils.getHttpUrl(appContext, Misc.printf2Str("&action=queryCurrencyList&type=%d", type));
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                L.e("queryCurrencyList: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Gson errors are caught below, so a bad body ends in a log line only.
                    Rsp<List<Kv>> rsp = new Gson().fromJson(response, new TypeToken<Rsp<List<Kv>>>() {
                    }.getType());
                    // Only a successful, non-empty list overwrites the cache.
                    if (rsp != null && rsp.err == 0 && rsp.dat != null && !rsp.dat.isEmpty()) {
                        SharedPreferencesUtils.setListData(appContext, CURRENCY_LIST_KEY, rsp.dat);
                    }
                } catch (Exception e) {
                    L.e("queryCurrencyList: " + e);
                }
            }
        });
    }
}
