package com.fl.livesports.model

class MediaBean {
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var formatTime: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var itemImg1: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var itemImg2: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var itemImg3: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var item_recycleview_type0: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var item_recycleview_type_5: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var item_recycleview_type_6: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var mipmap: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var news_image0: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var news_publish_time0: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var news_text_time: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var news_title0: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var setIntPairListener: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var type5title: Any? = null
    @Deprecated("MB MediaBean", level = DeprecationLevel.ERROR) var type6title: Any? = null
}
