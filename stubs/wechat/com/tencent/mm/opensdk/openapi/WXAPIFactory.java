// Stand-in for the WeChat open SDK (wechat-sdk-android 6.8.34 is served, but its API and pay classes lack stack map frames and fail JVM verification under Robolectric): replaces the served factory; hands out an API with no WeChat app behind it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(appId);
    }
}
