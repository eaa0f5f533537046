package com.fl.livesports.model

class TrainDetailBean {
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var ActionDetailAdapter: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var ActionDetailList: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var ActionTypeRelationAo: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var Ao: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var BaseAppActivity: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var CustomPlayer: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var IconAdapter: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var SpUtils: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var activity_video_detail: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var g: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var jz_layout_std: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var onBackPressed: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var onCreate: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var onDestroy: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var onPause: Any? = null
    @Deprecated("MB TrainDetailBean", level = DeprecationLevel.ERROR) var scwang: Any? = null
}
