package com.fl.livesports.model

class PushStartType {
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var JiGuangRegiser: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var PostVideoDetailActivity: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var contentType: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var id: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB PushStartType", level = DeprecationLevel.ERROR) var type: Any? = null
}
