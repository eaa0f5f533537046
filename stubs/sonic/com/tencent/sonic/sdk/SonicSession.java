// Stand-in for VasSonic (com.tencent.sonic.sdk), not served: hands its url to the bound client's WebView once the client is ready.
package com.tencent.sonic.sdk;

public class SonicSession {
    private final String url;
    private final SonicRuntime runtime;
    private SonicSessionClient client;
    private boolean destroyed;

    SonicSession(String url, SonicRuntime runtime) {
        this.url = url;
        this.runtime = runtime;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || this.client != null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    /**
     * Always loads the bare url, while the library may give the WebView data it already fetched.
     */
    void onClientReady() {
        if (!destroyed && client != null) {
            runtime.log("SonicSession", android.util.Log.INFO, "load " + url);
            client.loadUrl(url, null);
        }
    }

    /** Nothing is cached ahead, so the WebView fetches every resource itself. */
    Object onClientRequestResource(String url) {
        return null;
    }

    public void destroy() {
        destroyed = true;
        client = null;
    }
}
