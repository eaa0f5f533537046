package com.fl.livesports.model

class ResponsePingPongBannerColumnData {
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var BannerPagerAdapter: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var CourseBean: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var CourseBeanBanner: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var PingPongCourseFragmentAdapter: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var banner_gray_point: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var banner_layout: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var context: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var empty_view: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var error_view: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var onDestroyView: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var pubfragment_refreshlayout: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var recyclerView: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var refreshLayout: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var scwang: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var tmall: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var ultra_viewpager: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var ultra_viewpager2: Any? = null
    @Deprecated("MB ResponsePingPongBannerColumnData", level = DeprecationLevel.ERROR) var ultra_viewpager2_layout: Any? = null
}
