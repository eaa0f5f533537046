// Stand-in for Umeng share and third-party sign-in (com.umeng.socialize), not served: the platforms the app shares to or signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * The library's enum has many more platforms; only these four exist here.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
