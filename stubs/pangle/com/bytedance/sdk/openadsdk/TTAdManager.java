// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), not served: no ad is ever filled.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    /** Asks for the permissions ads want; nothing to ask here. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
