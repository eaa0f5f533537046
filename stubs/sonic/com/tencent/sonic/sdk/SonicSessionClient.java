// Stand-in for VasSonic (com.tencent.sonic.sdk), not served: the WebView side of a session.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The WebView is set up: the session now loads its page. */
    public void clientReady() {
        if (session != null) {
            session.onClientReady();
        }
    }

    /** What the session has for this url, or null to let the WebView fetch it. */
    public Object requestResource(String url) {
        return session != null ? session.onClientRequestResource(url) : null;
    }

    /**
     * Does nothing here, while the library passes the finished page on to its session.
     */
    public void pageFinish(String url) {
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
