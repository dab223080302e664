// Stand-in for OkHttpUtils' GET builder (com.zhy.http.okhttp.builder.GetBuilder).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        // Only the url and tag reach the request; the library's GetBuilder also adds params,
        // headers and an id.
        return new RequestCall(url, tag, null);
    }
}
