/*
 * Initializes the TTAdSdk once per process and hands out its TTAdManager; init must run before
 * getAdManager, which throws a RuntimeException until initialization has happened.
 */
package com.fl.livesports.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdManager {
    /**
     * Set only after TTAdSdk.init returns, so any later init call skips initialization.
     */
    private static boolean sInit;
    //获取TTAdManager实例，此实例用于后续的广告请求。
    public static TTAdManager getAdManager() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");

        }
        return TTAdSdk.getAdManager();
    }

    private static void initSdk(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context));
            sInit = true;
        }

    }

    public static void init(Context context) {
        initSdk(context);
    }

    //配置SDK参数
    private static TTAdConfig buildConfig(Context context) {
        // Builds the configuration passed to TTAdSdk.init, turning on texture views,
        // notifications, multi-process support and task reset.
        return new TTAdConfig.Builder()
                .appId("")
                .useTextureView(true)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
    }

}
