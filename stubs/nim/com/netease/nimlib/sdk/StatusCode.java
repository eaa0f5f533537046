// Stand-in for NetEase IM chat room (com.netease.nimlib), not served: a chat room's connection state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    /**
     * Fewer states than the real enum.
     */
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED
}
