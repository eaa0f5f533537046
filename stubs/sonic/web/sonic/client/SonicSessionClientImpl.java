// Stand-in for the VasSonic WebView client (web.sonic.client), not served: loads the session's page into its WebView.
package web.sonic.client;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

public class SonicSessionClientImpl extends SonicSessionClient {
    private final WebView webView;

    public SonicSessionClientImpl(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        webView.loadUrl(url);
    }
}
