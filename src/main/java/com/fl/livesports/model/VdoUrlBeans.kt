package com.fl.livesports.model

class VdoUrlBeans {
    @Deprecated("MB VdoUrlBeans", level = DeprecationLevel.ERROR) var data: Any? = null
}
