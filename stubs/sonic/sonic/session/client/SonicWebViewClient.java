// Stand-in for the VasSonic WebView client (sonic.session.client), not served: the same client as web.sonic.client.SonicSessionClientImpl.
package sonic.session.client;

import android.webkit.WebView;

import web.sonic.client.SonicSessionClientImpl;

public class SonicWebViewClient extends SonicSessionClientImpl {
    public SonicWebViewClient(WebView webView) {
        super(webView);
    }
}
