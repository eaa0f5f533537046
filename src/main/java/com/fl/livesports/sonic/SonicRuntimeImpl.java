/*
 * Supplies the host hooks the Sonic SDK calls at runtime: logging to Logcat, building WebView
 * resource responses, reading and writing cookies through the WebView CookieManager, the user
 * agent, and background execution. Several hooks return fixed answers: the network is always
 * reported valid, every URL counts as a Sonic URL, no host gets a direct address, and errors and
 * toasts are ignored.
 */
package com.fl.livesports.sonic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.lzy.okgo.model.HttpHeaders;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public void log(String tag, int level, String message) {
        // Levels other than INFO and ERROR, such as WARN or VERBOSE, go to debug.
        switch (level){
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            case Log.DEBUG:
            default:
                Log.d(tag, message);
                break;
        }
    }

    @Override
    public String getCurrentUserAccount() {
        return "sonic-demo-master";
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse resourceResponse =  new WebResourceResponse(mimeType, encoding, data);
        // setResponseHeaders exists only from API 21, so older devices get the response without
        // headers.
        if(Build.VERSION.SDK_INT>=21){
            resourceResponse.setResponseHeaders(headers);
        }
        return resourceResponse;
    }

    @Override
    public String getUserAgent() {
        // The package name is appended directly after the okgo user agent, with no separator.
        return HttpHeaders.getUserAgent()+"com.fl.livesports";
    }

    @Override
    public String getCookie(String url) {
        CookieManager cookieManager =  CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // delayMillis is not applied: each task starts at once on a new thread named SonicThread.
        new Thread(task, "SonicThread").start();
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public String getHostDirectAddress(String host) {
        return null;
    }

    @Override
    public boolean isSonicUrl(String url) {
        return true;
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // An empty URL or a null or empty list returns false without touching cookies; otherwise
        // each cookie string is set for the URL, and true is returned.
        if(TextUtils.isEmpty(url)||null==cookies||cookies.size()<=0){
            return false;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        return true;
    }

    @Override
    public void showToast(CharSequence text, int duration) {
    }
}
