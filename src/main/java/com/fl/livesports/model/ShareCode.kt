package com.fl.livesports.model

class ShareCode {
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var ScreenUtils2: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var activity_input_share_code: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var id: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var inputShareAppButton: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var inputShareCode: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var inputShareImageBack: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var instance: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var shape_orange_20: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var shape_orange_5_20: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var shareTopView: Any? = null
    @Deprecated("MB ShareCode", level = DeprecationLevel.ERROR) var show: Any? = null
}
