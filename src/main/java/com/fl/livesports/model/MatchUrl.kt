package com.fl.livesports.model

class MatchUrl {
    @Deprecated("MB MatchUrl", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB MatchUrl", level = DeprecationLevel.ERROR) var AppConfigSetting: Any? = null
    @Deprecated("MB MatchUrl", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB MatchUrl", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB MatchUrl", level = DeprecationLevel.ERROR) var PermissionHelper: Any? = null
    @Deprecated("MB MatchUrl", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB MatchUrl", level = DeprecationLevel.ERROR) var activity_launch: Any? = null
    @Deprecated("MB MatchUrl", level = DeprecationLevel.ERROR) var logE: Any? = null
}
