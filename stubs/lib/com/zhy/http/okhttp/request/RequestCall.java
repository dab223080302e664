// Stand-in for OkHttpUtils' RequestCall (com.zhy.http.okhttp.request): runs one request on the shared OkHttpClient.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(String url, Object tag, RequestBody postBody) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (postBody != null) {
            builder.post(postBody);
        }
        request = builder.build();
    }

    /**
     * A null callback throws here, while the library substitutes an empty default callback.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        // Always 0 here; the library uses the id set on the builder.
        final int id = 0;
        callback.onBefore(request, id);
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // No canceled-call check here; the library reports a canceled call through
                // onError.
                try {
                    if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("request failed, response code is: " + response.code()), id);
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.runOnMain(() -> {
                        try {
                            callback.onResponse(result, id);
                        } finally {
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, e, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendError(final Callback callback, final Call call, final Exception e, final int id) {
        OkHttpUtils.runOnMain(() -> {
            try {
                callback.onError(call, e, id);
            } finally {
                callback.onAfter(id);
            }
        });
    }
}
