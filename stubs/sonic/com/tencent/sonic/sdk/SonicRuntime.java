// Stand-in for VasSonic (com.tencent.sonic.sdk), not served: the app's hooks (log, cookies, threads) the engine calls.
package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Keeps the app's context and leaves every hook abstract; the library's runtime also has concrete
 * helpers this stub lacks, such as makeSessionId.
 */
public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public abstract void log(String tag, int level, String message);

    public abstract String getCurrentUserAccount();

    public abstract boolean isNetworkValid();

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data,
            Map<String, String> headers);

    public abstract String getUserAgent();

    public abstract String getCookie(String url);

    public abstract boolean setCookie(String url, List<String> cookies);

    public abstract void postTaskToThread(Runnable task, long delayMillis);

    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);

    public abstract String getHostDirectAddress(String host);

    public abstract boolean isSonicUrl(String url);

    public abstract void showToast(CharSequence text, int duration);

    /** Where sessions would keep their cache. */
    public File getSonicCacheDir() {
        File dir = new File(context.getCacheDir(), "sonic");
        dir.mkdirs();
        return dir;
    }
}
