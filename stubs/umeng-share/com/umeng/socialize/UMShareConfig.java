// Stand-in for Umeng share and third-party sign-in (com.umeng.socialize), not served: sign-in settings.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        // Stored but never read, so it changes nothing here.
        this.needAuthOnGetUserInfo = need;
        return this;
    }
}
