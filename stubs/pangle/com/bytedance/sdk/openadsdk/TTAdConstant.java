// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), not served: no ad is ever filled.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
