// Stand-in for OkGo/OkServer (com.lzy.okgo, com.lzy.okserver), not served: a GET of one url.
package com.lzy.okgo.request;

import okhttp3.HttpUrl;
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
        Request.Builder builder = new Request.Builder().url(target(url)).get();
        if (fromByte > 0) {
            builder.header("Range", "bytes=" + fromByte + "-");
        }
        return builder.build();
    }

    /** The app's server setting (system property livesports.server), when set, replaces scheme, host and port. */
    private static String target(String url) {
        String server = System.getProperty("livesports.server");
        if (server == null || server.isEmpty()) return url;
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
