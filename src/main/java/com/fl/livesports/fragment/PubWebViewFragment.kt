/*
 * Hosts a WebView that loads the page whose URL comes from the fragment arguments, optionally
 * through a Sonic session that can serve cached resources. On first visibility it creates and
 * binds the session, configures the WebView, installs the page and chrome clients, exposes itself
 * to page JavaScript and then starts loading. Page JavaScript can call LoadSaiShi to either launch
 * an installed app or download from a URL. When install permission is missing, the download URL is
 * stored and the flow resumes in onActivityResult after the settings screen returns.
 */
package com.fl.livesports.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.fl.livesports.R
import com.fl.livesports.sonic.SonicRuntimeImpl
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig
import kotlinx.android.synthetic.main.fragment_pub_webview.*

class PubWebViewFragment : LazyLoadBaseFragment() {


    // Created in onFragmentFirstVisible and destroyed and cleared in onDestroyView, so the WebView
    // clients see null once the view is gone.
    private var sonicSession: SonicSession? = null
    // Read once from the "url" argument, and empty when there are no arguments or no such key.
    private val webUrl: String by lazy { arguments?.getString("url","") ?: "" }
    override fun getContentViewRes(): Int {
        return R.layout.fragment_pub_webview
    }



    // Reached from page JavaScript through the "justTest" bridge. If the target package is
    // installed it is launched in a fresh task. Otherwise, on API 26 and up, the install
    // permission decides between opening msg in a browser and opening the permission settings
    // screen.
    @JavascriptInterface
    fun LoadSaiShi(msg:String) {
        // Saved before branching so onActivityResult can retry the download after the settings
        // screen, since msg is gone by then.
        downloadUrl = msg
        var xgtySScanIntall = false
        activity!!?.let {
            xgtySScanIntall  = isAppAvailable(it,"com.xingguitiyu.sszs")
            if(xgtySScanIntall) {
                val intent=it.packageManager?.getLaunchIntentForPackage("com.xingguitiyu.sszs")
                intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                startActivity(intent)
            }else {
                // Below API 26, installing from unknown sources is not a per-app permission, so
                // the download starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(it.packageManager.canRequestPackageInstalls()) {
                        downloadByBrowser(msg)
                    }else{
                        toInstallPermissionSettingIntent()
                    }
                }else {
                    //下载
                    downloadByBrowser(msg)
                }
            }
        }

    }

    //判断apk是否安装了的方法
    fun isAppAvailable(context: Context, appName: String): Boolean {
        // Scans every installed package and returns true on the first exact package-name match. It
        // returns false for an empty list.
        val packageManager = context.packageManager
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == appName) {
                    return true
                }
            }
        }
        return false
    }



    // The session must be bound before clientReady runs at the end. Without a session, the page is
    // loaded directly with loadUrl instead.
    override fun onFragmentFirstVisible() {

        sonicSession = SonicEngine.createInstance(SonicRuntimeImpl(activity),
            SonicConfig.Builder().build()).createSession(webUrl,SonicSessionConfig.Builder().setSupportLocalServer(true).build())

        if(null !=sonicSession) {
            sonicSession?.bindClient(
                web.sonic.client.SonicSessionClientImpl(pub_web)
            )
        }

        pub_web?.let {
            it.settings?.let {

                it.javaScriptEnabled = true//支持js
                it.databaseEnabled = true
                it.domStorageEnabled = true
                it.setAppCacheEnabled(true)//开启缓存
                it.savePassword = false//保存密码的弹框
                it.saveFormData = false//自动出现填充表单
                it.useWideViewPort = true
                it.loadWithOverviewMode = true
                it.javaScriptCanOpenWindowsAutomatically = true//允许js自动打开窗口
                it.allowFileAccess = true
                it.setSupportZoom(false)
                // Appends an app marker to the existing user agent so the page can tell it is
                // running inside this app.
                it.userAgentString = it.userAgentString + ";com.fl.livesports}"
            }
        }
        pub_web?.let {
            it.removeJavascriptInterface("searchBoxJavaBridge_")
        }

        // Captured by the client below. It is set only when the main document fails, so errors on
        // subresources leave it false.
        var hasReceivedError = false
        pub_web?.let {
            it.webViewClient = object : WebViewClient(){
                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
               }

                override fun onPageFinished(view: WebView, reqUrl: String) {
                    super.onPageFinished(view, reqUrl)

                    // Lets the Sonic client know that loading of this URL has finished.
                    sonicSession?.let {
                        it.sessionClient?.pageFinish(reqUrl)
                    }
                    if(reqUrl == webUrl) {
                        if (hasReceivedError) {
                            // 暂无错误页面
                        }
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // For example, a failed image at another URL leaves the flag unchanged, while
                    // a failure at exactly webUrl sets it.
                    if (request?.url.toString().equals(webUrl)) {
                        hasReceivedError = true
                    }
                }
                // The request-based overloads forward the URL string so both callback paths share
                // one implementation.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return shouldOverrideUrlLoading(view,request?.url.toString())
                }

                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    return shouldInterceptRequest(view,request?.url.toString())
                }

                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    // Null, whether from no session or a non-WebResourceResponse result, makes the
                    // WebView fetch the resource from the network itself.
                    return sonicSession?.sessionClient?.requestResource(url) as? WebResourceResponse
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    val uri: Uri = Uri.parse(url)
                    // 如果是js方法
                    if (uri != null && uri.scheme == "js" && "jstojava" == uri.authority) {
                        return true
                    }
                    if (uri.scheme == "mailto") {
                        return try {
                            val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            true
                        } catch (e: Throwable) { true }
                    } else {
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }
        }
        pub_web?.let {
            it.webChromeClient = JsAlertChromeClient()
        }

        // Exposes this fragment to the page under the name "justTest", which makes LoadSaiShi
        // callable from JavaScript.
        pub_web.addJavascriptInterface(this, "justTest")


        if (sonicSession != null) {
            sonicSession?.sessionClient?.clientReady()
        } else {
            pub_web?.loadUrl(webUrl)
        }
    }

    override fun onDestroyView() {
        // Destroyed before super so the session is released while the view still exists.
        sonicSession?.destroy()
        sonicSession = null
        super.onDestroyView()

    }


    // Confirms every JavaScript alert immediately and returns true, so no dialog is shown and page
    // script continues.
    class JsAlertChromeClient : WebChromeClient() {


        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {

            result?.confirm()

            System.out.print(url)
            System.out.print(message)

            return true
        }

    }

    // Opens this app's unknown-sources settings page with request code 2, which onActivityResult
    // checks when the user returns.
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun toInstallPermissionSettingIntent() {
        val uri = Uri.parse("package:${activity?.packageName}")
        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 2)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
    }

    // A retry happens only when returning from request 2 and the permission is now granted. If the
    // user declined, nothing happens.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && activity?.packageManager?.canRequestPackageInstalls() == true) {
            downloadByBrowser(downloadUrl)
        }
    }

    // Hands the URL to whatever activity handles a browsable VIEW intent, usually a browser, which
    // then performs the download.
    private fun downloadByBrowser(msg:String) {
        val intent = Intent(Intent.ACTION_VIEW)
        //为Intent设置Action、Category属性
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        //设置Intent的data属性
        intent.data = Uri.parse(msg)
        //启动intent对应的Activity
        startActivity(intent)
    }
    // Holds the last URL passed to LoadSaiShi and stays empty until that method is called.
    var downloadUrl = ""
}
