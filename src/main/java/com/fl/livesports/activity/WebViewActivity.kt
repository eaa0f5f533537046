/*
 * Shows a fixed news page in a WebView with JavaScript, zoom controls and the app cache turned on,
 * and with the user agent extended by the package name.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.net.HttpClient
import com.fl.livesports.utils.logE

class WebViewActivity : BaseAppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_layout)
        findViewById<WebView>(R.id.web).settings.let {
            it.javaScriptEnabled = true
            val uas = it.userAgentString
            uas.logE()
            // Appending the package name to the default agent string lets the loaded page
            // recognise requests from this app's WebView.
            it.userAgentString = "${uas}com.fl.livesports"
            it.builtInZoomControls = true
            it.setAppCacheEnabled(true)
        }
        findViewById<WebView>(R.id.web).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.web)
            .loadUrl(HttpClient.target("http://203.0.113.10/sport-api/news.html?id=6c01a7c08d794a4f9531f5c9e465478e"))
    }
}
