package com.fl.livesports.model

class UserCicrlePost {
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var HotCicrle: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var HotCicrleAdapter: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var LikePostComSuccess: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var SpUtils: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var StringUtils: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var UserPostAdapter: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var activity_post_search: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var fragment_com_fourth: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var fragment_we_media_first: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var hotRecycle: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var id: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var like: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var likeAmount: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var mipmap: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var no_net: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var onDestroyView: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var recyclerView: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var refreshLayout: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var scwang: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var show_empty: Any? = null
    @Deprecated("MB UserCicrlePost", level = DeprecationLevel.ERROR) var show_errow: Any? = null
    class DataBean {
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var data: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var BaseData: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var HotCicrle: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var HotCicrleAdapter: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var LikePostComSuccess: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var SpUtils: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var StringUtils: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var UserPostAdapter: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var activity_post_search: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var fragment_com_fourth: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var fragment_we_media_first: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var hotRecycle: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var id: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var like: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var likeAmount: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var logE: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var m0: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var mipmap: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var no_net: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var onDestroyView: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var recyclerView: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var refreshLayout: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var scwang: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var show_empty: Any? = null
        @Deprecated("MB UserCicrlePost.DataBean", level = DeprecationLevel.ERROR) var show_errow: Any? = null
    }
}
