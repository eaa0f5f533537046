// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), not served: no ad is ever filled.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
