/*
 * Answers every JavaScript alert by confirming it at once, so no dialog appears, and prints its
 * URL and message to standard output.
 */
package com.fl.livesports.activity

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

class AlertChromeClient : WebChromeClient() {
    override fun onJsAlert(p0: WebView?, p1: String?, p2: String?, p3: JsResult?): Boolean {
        p3?.confirm()
        print(p1)
        print(p2)
        // Returning true tells the WebView the alert was handled here, so it shows no dialog of
        // its own.
        return true
    }
}
