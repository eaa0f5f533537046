/*
 * Handles JavaScript alerts itself: it confirms the result at once and returns true, so the
 * WebView shows no dialog.
 */
package com.fl.livesports.activity

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

    class JsAlertChromeClient : WebChromeClient() {

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            result?.confirm()
            print(url)
            print(message)
            return true
        }

    }
