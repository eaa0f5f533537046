package com.fl.livesports.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.sonic.SonicRuntimeImpl
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig
import web.sonic.client.SonicWebViewClient

class AdvertiseWebViewActivity :BaseAppActivity() {
    /**
     * Read lazily on first use. The caller must supply a non-null "url" extra, because onCreate
     * dereferences it with !! when it creates the session.
     */
    private val webUrl: String? by lazy {
        intent?.getStringExtra("url")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.advertise_webview)
        // init sonic sdk
        val sessionConfigBuilder = SonicSessionConfig.Builder()
        sessionConfigBuilder.setSupportLocalServer(true)

        val sonicSessionConfig = sessionConfigBuilder.build()
        val sonicEngine = SonicEngine.createInstance(SonicRuntimeImpl(this), SonicConfig.Builder().build())
        // create SonicSession
        sonicSession = sonicEngine.createSession(webUrl!!, sonicSessionConfig)
        if (null != sonicSession) {
            // The SonicWebViewClient wraps the same WebView that is configured below, so the
            // session can deliver its content into that view.
            sonicSession?.bindClient(
                SonicWebViewClient(
                    findViewById<WebView>(
                        R.id.webView
                    )
                )
            )
        }
        findViewById<WebView>(R.id.webView)?.settings?.apply {
            javaScriptEnabled =true
            databaseEnabled = true
            domStorageEnabled = true
            this.setAppCacheEnabled(true)  //应用可以有缓存
            this.savePassword = false
            this.saveFormData = false
            setUseWideViewPort(true) //   将图片调整到适合webview的大小
            setLoadWithOverviewMode(true) // 缩放至屏幕的大小
            setJavaScriptCanOpenWindowsAutomatically(true)
            setAllowFileAccess(true)
            setSupportZoom(false)
            // Appends ";com.fl.livesports}" to the default user agent, so pages see the package
            // name in every request.
            userAgentString = (userAgentString + ";" + "com.fl.livesports" + "}") // 初始化设置UA<用户代理字符串

        }
        findViewById<WebView>(R.id.webView)?.removeJavascriptInterface("searchBoxJavaBridge_")
        // Set by onReceivedError only when the failing request is the main page address.
        // onPageFinished reads it for that same address.
        var pageFailed = false
        findViewById<WebView>(R.id.webView)?.webViewClient = object :WebViewClient(){

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
            }
            override fun onPageFinished(view: WebView , reqUrl: String ) {
                super.onPageFinished(view, reqUrl)
                // Tells the session that a page finished, for every URL and not only the main
                // page.
                sonicSession?.sessionClient?.pageFinish(reqUrl)
                if (reqUrl == webUrl) {
                   if (pageFailed) {
                    } else {
                    }
                }
            }
            override fun onReceivedError(
                view: WebView? ,
                request: WebResourceRequest? ,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // If request is null, the safe call yields null and toString() gives "null", which
                // never equals a real address.
                val failingUrl = request?.url.toString()
                if (failingUrl == webUrl) {
                    pageFailed = true
                }
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                // A non-null response from the session is served in place of a network fetch.
                // Null, including the case where the session is already gone, lets the WebView
                // load the resource normally.
                return sonicSession?.sessionClient?.requestResource(url) as? WebResourceResponse
            }
            // 拦截url
            override fun shouldOverrideUrlLoading(view: WebView?, urlStr: String?): Boolean {
                val url: Uri = Uri.parse(urlStr)
                if (url != null && url.scheme == "js" && url.authority == "jstojava") {
                    return true
                }
                // Mailto links go to an external app in a new task. Any failure, such as no app
                // being able to handle it, is swallowed. The method still returns true, so the
                // WebView never tries to load the mailto address.
                if (url.scheme == "mailto") {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (ignored: Throwable) {
                    }

                    return true
                }
                return super.shouldOverrideUrlLoading(view, urlStr)
            }
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // The request-based overload converts the request to a string URL and delegates,
                // so both overloads share the Sonic lookup.
                return shouldInterceptRequest(view, request?.url.toString())
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Routes through the string overload, so the js and mailto handling covers both
                // callback forms.
                return shouldOverrideUrlLoading(view, request?.url.toString())
            }

        }

        findViewById<WebView>(R.id.webView)?.setWebChromeClient(AlertWebChromeClient())
        // With a session, clientReady() lets it drive the load through the bound client. Only
        // without a session does the WebView fetch webUrl directly.
        if (null != sonicSession) {
            sonicSession?.sessionClient?.clientReady()
        } else {
            findViewById<WebView>(R.id.webView)?.loadUrl(webUrl)
        }
        findViewById<ImageView>(R.id.nav_back).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
    /**
     * Although declared after onCreate, this initializer runs at construction. The assignment made
     * in onCreate is therefore not reset.
     */
    private var sonicSession: SonicSession? = null

    override fun onDestroy() {
        // Nulling the field after destroy makes any later client callback see no session and fall
        // back to default WebView behaviour.
        sonicSession?.destroy()
        sonicSession = null
        super.onDestroy()
    }

    /**
     * Confirms every JavaScript alert at once and returns true, so the WebView shows no dialog.
     * The url and message are only written to standard output.
     */
    class AlertWebChromeClient : WebChromeClient() {
        // 直接确认JS弹框并输出内容
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            result?.confirm()
            print(url)
            print(message)
            return true
        }
    }

}
