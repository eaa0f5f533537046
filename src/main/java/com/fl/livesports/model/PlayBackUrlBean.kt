package com.fl.livesports.model

class PlayBackUrlBean {
    @Deprecated("MB PlayBackUrlBean", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB PlayBackUrlBean", level = DeprecationLevel.ERROR) var value: Any? = null
}
