// Stand-in for OkGo/OkServer (com.lzy.okgo, com.lzy.okserver), not served: the user agent requests go out with.
package com.lzy.okgo.model;

public class HttpHeaders {
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null && !agent.isEmpty() ? agent : "okhttp/3.14.9";
    }
}
