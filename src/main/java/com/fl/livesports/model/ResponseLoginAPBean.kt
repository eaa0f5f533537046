package com.fl.livesports.model

class ResponseLoginAPBean {
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var BaseAppActivity: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var IsBingPhone: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var NetworkUtils: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var PushBroadcasts: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var ValidationUtils: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var activity_login: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var app_login: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var black: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var canClick: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var color_999999: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var color_F20000: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var edit_code: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var go_register: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var loginAgree: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var loginAgreement: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var login_agree_agreement: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var login_bt_bg_second_chose: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var login_bt_bg_unchose: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var login_btn: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var login_loading: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var msg: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var nav_back: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var ok: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var onActivityResult: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var onCreate: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var onDestroy: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var phone_code_bt: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var phone_edt: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var qq: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var show: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var socialize: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var user_agreement: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var wechat: Any? = null
    @Deprecated("MB ResponseLoginAPBean", level = DeprecationLevel.ERROR) var weibo: Any? = null
}
