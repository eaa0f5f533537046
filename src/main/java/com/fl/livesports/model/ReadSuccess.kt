package com.fl.livesports.model

class ReadSuccess {
    @Deprecated("MB ReadSuccess", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB ReadSuccess", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB ReadSuccess", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB ReadSuccess", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB ReadSuccess", level = DeprecationLevel.ERROR) var msg: Any? = null
    @Deprecated("MB ReadSuccess", level = DeprecationLevel.ERROR) var ok: Any? = null
    @Deprecated("MB ReadSuccess", level = DeprecationLevel.ERROR) var read: Any? = null
}
