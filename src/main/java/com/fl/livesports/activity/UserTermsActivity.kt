/*
 * Shows a web page in a WebView. A plain WebViewClient keeps followed links inside it, and the
 * page's own title replaces the top title once it arrives. Back steps through the page history
 * before it closes the screen.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity

/**
 * 用户协议、隐私政策等网页；地址由 extra "webUrl" 传入
 */
class UserTermsActivity : BaseAppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_terms)
        findViewById<ImageView>(R.id.nav_back).setOnClickListener { finish() }
        val web = findViewById<WebView>(R.id.terms_web)
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // An empty or null title is ignored, so the existing top title stays.
                if (!title.isNullOrEmpty()) findViewById<TextView>(R.id.top_title).text = title
            }
        }
        // A missing extra loads an empty string rather than passing null.
        web.loadUrl(intent.getStringExtra("webUrl") ?: "")
    }

    override fun onBackPressed() {
        val web = findViewById<WebView>(R.id.terms_web)
        if (web.canGoBack()) web.goBack() else super.onBackPressed()
    }
}
