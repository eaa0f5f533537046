// Stand-in for the WeChat open SDK (wechat-sdk-android 6.8.34 is served, but its API and pay classes lack stack map frames and fail JVM verification under Robolectric): no WeChat app is installed, so no request is sent and a payment stays unpaid.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.utils.ILog;

final class WXApiStandIn implements IWXAPI {
    private String appId;

    WXApiStandIn(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean registerApp(String appId, long flags) {
        return registerApp(appId);
    }

    @Override
    public void unregisterApp() {
        appId = null;
    }

    /** No WeChat result ever comes back here. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return false;
    }

    @Override
    public boolean isWXAppInstalled() {
        return false;
    }

    @Override
    public int getWXAppSupportAPI() {
        // Always zero here; the real API reports the API level that the installed WeChat supports.
        return 0;
    }

    @Override
    public boolean openWXApp() {
        return false;
    }

    /** Not sent: there is no WeChat app to take it. */
    @Override
    public boolean sendReq(BaseReq req) {
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req, SendReqCallback callback) {
        return false;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return false;
    }

    @Override
    public void detach() {
    }

    @Override
    public void setLogImpl(ILog log) {
    }
}
