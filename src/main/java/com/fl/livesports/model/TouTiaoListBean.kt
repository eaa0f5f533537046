package com.fl.livesports.model

class TouTiaoListBean {
    @Deprecated("MB TouTiaoListBean", level = DeprecationLevel.ERROR) var data: Any? = null
}
