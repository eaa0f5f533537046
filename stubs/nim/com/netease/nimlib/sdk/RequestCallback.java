// Stand-in for NetEase IM chat room (com.netease.nimlib), not served: how a request ends.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
