package com.fl.livesports.model

class OrderDetail {
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var ClubVideoDetailAo: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var LuckGiftDetail: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var activity_integral_pay: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var msg: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var ok: Any? = null
    @Deprecated("MB OrderDetail", level = DeprecationLevel.ERROR) var show: Any? = null
}
