// Stand-in for NetEase IM chat room (com.netease.nimlib), not served: a pending request; its callback runs on the main thread unless aborted first.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class AbortableFuture<T> {
    private final T result;
    private boolean aborted;

    public AbortableFuture(T result) {
        this.result = result;
    }

    public void setCallback(RequestCallback<T> callback) {
        // Always ends in onSuccess here; real requests can also fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!aborted && callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    public boolean abort() {
        aborted = true;
        return true;
    }
}
