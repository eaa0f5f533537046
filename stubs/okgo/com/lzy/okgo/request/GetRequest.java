// Stand-in for OkGo/OkServer (com.lzy.okgo, com.lzy.okserver), not served: a GET of one url.
package com.lzy.okgo.request;

import com.fl.livesports.net.HttpClient;

import okhttp3.Request;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The OkHttp request, asking for the bytes from the given offset on when it is above 0. */
    public Request toOkHttpRequest(long fromByte) {
        // the app's server setting applies as to its own requests
        Request.Builder builder = new Request.Builder().url(HttpClient.INSTANCE.target(url)).get();
        if (fromByte > 0) {
            builder.header("Range", "bytes=" + fromByte + "-");
        }
        return builder.build();
    }
}
