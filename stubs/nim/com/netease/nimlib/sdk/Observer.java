// Stand-in for NetEase IM chat room (com.netease.nimlib), not served: receives one kind of event.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
