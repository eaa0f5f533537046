// Stand-in for the VasSonic WebView client (web.sonic.client), not served: the same client as SonicSessionClientImpl.
package web.sonic.client;

import android.webkit.WebView;

public class SonicWebViewClient extends SonicSessionClientImpl {
    public SonicWebViewClient(WebView webView) {
        super(webView);
    }
}
