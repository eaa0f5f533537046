package com.fl.livesports.model

class ResponseColumnCourseDataBean {
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var BannerPagerAdapter: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var BaseAppActivity: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var CourseBean: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var CourseBeanBanner: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var LazyLoadBaseFragment: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var LiveFragmentAdapter2: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var PingPongCourseFragmentAdapter: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var PubFragmentAdapter: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var SpUtils: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var a: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var addData: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var banner_gray_point: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var banner_layout: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var context: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var empty_view: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var error_view: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var layoutInflater: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var loading: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var my_live_book_layout: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var nav_back: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var onCreate: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var onDestroyView: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var pubfragment_refreshlayout: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var recyclerView: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var recyclerview: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var refreshLayout: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var requireActivity: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var scwang: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var search_result_fragment_new: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var setEmptyView: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var tmall: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var top_title: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var ultra_viewpager: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var ultra_viewpager2: Any? = null
    @Deprecated("MB ResponseColumnCourseDataBean", level = DeprecationLevel.ERROR) var ultra_viewpager2_layout: Any? = null
}
