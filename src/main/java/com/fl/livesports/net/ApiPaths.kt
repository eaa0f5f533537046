/*
 * Collects the server endpoint paths as string constants grouped by feature, for network code to
 * name its request targets. Apart from APP_CONFIG_URL, which is a full absolute address, the
 * values are relative paths with no scheme or host. Each one forms a request URL only once it is
 * joined to a base such as ApiConfig.BASE_URL. All members are compile-time constants except
 * circleAppListPath, a var that can be reassigned at runtime, so readers see whatever value was
 * last stored. No constant is built from another, and a few names share one value.
 */
package com.fl.livesports.net

/**
 * Because each value is a const val in an object, it is inlined where it is used at compile time
 * and may appear in annotation arguments, which circleAppListPath, a var, cannot.
 */
object ApiPaths {
        // Authentication - SMS
        const val SMS_GET_REG_CODE = "sms/getRegCode"
        const val SMS_GET_LOGIN_CODE = "sms/getLoginCode"
        const val SMS_GET_FORGET_PWD_CODE = "sms/getForgetPwdCode"
        
        // Authentication - User Login/Register
        const val USER_LOGIN_BY_PHONE = "user/loginByPhone"
        /**
         * The phone, other and password logins are three separate paths, so a caller picks the
         * login route by choosing the constant.
         */
        const val USER_LOGIN_BY_OTHER = "user/loginByOther"
        const val USER_LOGIN_BY_PWD = "user/loginBypwd"
        const val USER_FORGET_PWD_BY_CODE = "user/forgetPwdByCode"
        const val USER_REG_BY_PHONE = "user/regUserByPhone"
        const val USER_UPDATE_INFO = "user/updateUserInfo"
        
        // Home
        const val COLUMN_GET = "column/getColumn"
        const val NEWS_SELECT_PAGE = "news/selectNewsPage"
        const val NEWS_SELECT_DETAIL = "news/selectNewsDetail"
        const val NEWS_SELECT_SPECIAL_PAGE = "news/selectSpecialNewsPage"
        
        // VIP
        const val USER_ORDER_VIP = "user/orderVip "
        const val USER_QUERY_VIP_LIST = "user/queryVipList"
        
        // Social
        const val NEWS_ADD_COLLECT = "news/addNewsCollect"
        /**
         * Collect and like each come as an add path and a cancel path rather than one toggle, a
         * pattern the cl/ and pp/ groups repeat.
         */
        const val NEWS_CANCEL_COLLECT = "news/cancelCollect"
        const val NEWS_ADD_LIKE = "news/addNewsLike"
        const val NEWS_CANCEL_LIKE = "news/cancelLike"
        const val NEWS_ADD_COMMENT = "news/addNewsComment"
        const val NEWS_SELECT_COMMENT = "news/selectNewsComment"
        
        // Competition
        const val ACT_ADD_PROJECT_BY_APP = "act/addActProjectByApp"
        const val ACT_QUERY_BY_PAGES = "act/queryByPages"
        const val ACT_UPDATE_BY_USER_JOIN = "act/updateByUserJoin"
        const val ACT_UPDATE_BY_USER_QUIT = "act/updateByUserQuit"
        const val ACT_QUERY_BY_ACT_PROJECT = "act/queryByActProject"
        const val ACT_SELECT_COMMENT = "/act/selectComment"
        const val ACT_ADD_COMMENT = "/act/addComment"
        
        // News
        const val NEWS_SELECT_BANNER = "/news/selectBanner"
        
        // Live
        const val LIVE_SELECT_PAGE = "live/selectLivePage"
        /**
         * Live reservations pair add and del paths; the reservation list lives under myCenter/ as
         * MY_CENTER_LIVE_RESERVE_LIST.
         */
        const val LIVE_SELECT_DETAIL = "live/selectLiveDetail"
        const val LIVE_ADD_RESERVE = "live/addLiveReserve"
        const val LIVE_DEL_RESERVE = "live/delLiveReserve"
        
        // Micro Courses (微课)
        const val CL_QUERY_TYPE_PAGES = "cl/queryTypePages"
        const val CL_QUERY_PAGES = "cl/queryCLPages"
        const val CL_GET_DETAILS = "cl/getCLDetails"
        const val CL_SELECT_COMMENT = "cl/selectComment"
        const val CL_ADD_COMMENT = "/cl/addComment"
        const val CL_ADD_LIKE = "/cl/addLike"
        const val CL_CANCEL_LIKE = "/cl/cancelLike"
        const val CL_ORDER_CURRICULUM = "/cl/orderCurriculum"
        const val CL_PLAY_VIDEO = "/cl/palyVdo"
        const val CL_ADD_COLLECT = "/cl/addCollect"
        const val CL_CANCEL_COLLECT = "/cl/cancelCollect"
        /**
         * CL_QUERY_CHAPTER_PAGES and the later CL_CHAPTER_PAGE are different strings under cl/,
         * one camelCase and one hyphenated, so they reach different endpoints.
         */
        const val CL_QUERY_CHAPTER_PAGES = "cl/queryChapterPages"
        
        // My Center
        const val MY_CENTER_NEWS_COLLECT_LIST = "myCenter/selectNewsCollectList"
        /**
         * Every entry here starts with myCenter/ except SMS_GET_BINDING_CODE, which sits in this
         * block but uses the sms/ prefix.
         */
        const val MY_CENTER_VIDEO_NEWS_COLLECT_LIST = "myCenter/selectVideoNewsCollectList"
        const val MY_CENTER_CURRICULUM_COLLECT = "myCenter/selectCurriculumCollect"
        const val MY_CENTER_PINGPONG_COLLECT = "myCenter/selectPingPongCollect"
        const val MY_CENTER_CREATE_ACT_PROJECT_LIST = "myCenter/selectCreateActProjectList"
        const val MY_CENTER_JOIN_ACT_PROJECT_LIST = "myCenter/selectJoinActProjectList"
        const val MY_CENTER_DEL_USER_ACT_PROJECT = "myCenter/delUserActProject"
        const val MY_CENTER_UPDATE_BY_USER_CANCEL = "myCenter/updateByUserCannel"
        const val MY_CENTER_LIVE_RESERVE_LIST = "myCenter/selectLiveReserveList"
        const val MY_CENTER_GET_USER_INFO = "myCenter/getUserInfo"
        const val MY_CENTER_CURRICULUM_LIST = "myCenter/selectCurriculumList"
        const val SMS_GET_BINDING_CODE = "sms/getBindingCode"
        
        // PingPong (乒乓)
        const val PP_QUERY_BANNER_PAGES = "pp/queryBannerPages"
        /**
         * The pp/ group uses the same action names as cl/ for chapter pages, video play, comments,
         * collects and likes; PP_PLAY_VIDEO and CL_PLAY_VIDEO share the palyVdo action and differ
         * only in prefix.
         */
        const val PP_QUERY_PINGPANG_PAGES = "pp/queryPingpangPages"
        const val PP_GET_PINGPONG_DETAILS = "pp/getPingPongDetails"
        const val PP_QUERY_CHAPTER_PAGES = "pp/queryChapterPages"
        const val PP_PLAY_VIDEO = "pp/palyVdo"
        const val PP_SELECT_COMMENT = "pp/selectComment"
        const val PP_ADD_COMMENT = "pp/addComment"
        const val PP_ADD_COLLECT = "pp/addCollect"
        const val PP_CANCEL_COLLECT = "pp/cancelCollect"
        const val PP_ADD_LIKE = "pp/addLike"
        const val PP_CANCEL_LIKE = "pp/cancelLike"
        
        // IM
        const val IM_GET_ADDR = "im/getaddr"
        
        // Version
        const val GET_VERSION = "getVersion"
        
        /**
         * The lib/ paths go two segments deep with hyphenated names, unlike the single camelCase
         * action above; more lib-action paths sit near the end of the object.
         */
        const val LIB_ACTION_TYPE_PAGE = "lib/lib-action-type/page"
        const val LIB_ACTION_PAGE_RELATION = "lib/lib-action/page-relation"
        const val LIB_ACTION_ONE_DETAIL = "lib/lib-action/one-detail"
        const val LIB_TRAIN_PAGE = "lib/lib-train/page"
        const val LIB_TRAIN_ONE_DETAIL = "lib/lib-train/one-detail"
        const val LIB_TRAIN_ACTION = "lib/lib-train/train-action"
        
        // 俱乐部相关
        const val IN_CLUB = "in/in-club"
        /**
         * Club paths extend the in/in-club root that IN_CLUB names; since each is a full literal,
         * renaming that root means editing every such constant.
         */
        const val IN_CLUB_USER_CLUB = "in/in-club/user-club"
        const val IN_CLUB_ONE = "in/in-club/one"
        
        const val CL_CHAPTER_PAGE = "cl/chapter-page"

    /**
     * Unlike the other entries this is a full absolute URL, so it needs no base; its trailing
     * underscore leaves it as a prefix that a suffix completes before it names a resource.
     */
    const val APP_CONFIG_URL = "https://app-config.example/config/app_config_android_"

    // 圈子功能接口
    const val POST_LIKE = "co/post/like"
    const val CIRCLE_APP_ONE = "co/circle/app/one"
    const val CIRCLE_ATTENTION = "co/circle/attention"
    const val CIRCLE_MEMBER = "co/circle/member"
    const val POST = "co/post"
    const val POST_APP_ONE = "co/post/app/one"
    const val POST_ATTENTION = "co/post/attention"
    const val POST_ATTENTION_PAGE = "co/post/attention/page"
    const val CIRCLE_APP = "co/circle/app"
    /**
     * Holds the same string as POST_IDENTITY further down, so both names reach one endpoint and
     * changing one leaves the other as it is.
     */
    const val POST_IDENTITY_ALT = "co/post/identity"
    const val POST_USER_INFO = "co/post/user/info"
    const val POST_AUTHOR = "co/post/author"
    const val POST_USER_CIRCLE_PAGE = "co/post/user/circle/page"

    /**
     * IN_CLUB_SCALES and IN_CLUB_SCALES_ALT, and likewise IN_CLUB_LIKE and IN_CLUB_LIKE_ALT, hold
     * identical values, each pair naming one endpoint twice.
     */
    const val IN_CLUB_SCALES = "in/in-club/scales"
    const val SMS_CODE_INTENTION = "sms/code-intention"
    const val IN_CLUB_DISTANCE = "in/in-club/distance"
    const val IN_CLUB_SORT = "in/in-club/sort"
    const val IN_CLUB_SCALES_ALT = "in/in-club/scales"
    const val IN_CLUB_LIKE = "in/in-club/like"
    const val IN_CLUB_LIKE_ALT = "in/in-club/like"
    const val IN_CLUB_COUNT_MEMBER = "in/in-club/count-member"
    const val IN_CLUB_INTENTION = "in/in-club/intention"
    /**
     * Coach paths sit directly under in/, not under in-club, with hyphenated actions such as
     * coach-one; in/coachs/page follows later as COACHS_PAGE, and the INDEPENDENT_ coach paths use
     * their own independent/ root.
     */
    const val IN_COACHS = "in/coachs"
    const val IN_COACH_HOT = "in/coach-hot"
    const val IN_COACH_ONE = "in/coach-one"
    const val IN_COACH_ONE_INFORMATION = "in/coach-one-information"
    const val IN_PUT_COACH_ONE = "in/put-coach-one"

    /**
     * This block spans many prefixes (entrance, adverts, order, news, us, ov, ap, sys, co), so a
     * path's prefix, not its place here, shows its area.
     */
    const val ENTRANCE_SSZS = "entrance/sszs"
    const val ENTRANCE = "entrance"
    const val ADVERTS_LOGS_EXPOSURES = "adverts/logs/exposures"
    const val ADVERTS_TYPE_POSITION = "adverts/type-position"
    const val ADVERTS_LOGS_CLICK = "adverts/logs/click"
    const val ORDER_ONE = "order/one"
    const val ORDER_STATUS_UPDATE = "order/status/update"
    const val NEWS_RECOMMEND = "news/recommend"
    const val US_BIND_PHONE = "us/bind/phone"
    const val US_BIND_ONE = "us/bind/one"
    const val US_BIND_PHONE_ONE = "us/bind/phone/one"
    const val OV_ROTATIONS_LIST = "ov/rotations/list"
    /**
     * Task and sign-in paths use the ap/ prefix, which the integral partner paths below share as
     * ap/integral/.
     */
    const val TASK_RECEIVE_AWARD = "ap/task/receive/award"
    const val TASK_FINISH = "ap/task/finish"
    const val TASK_USER_PAGE = "ap/task/user/page"
    /**
     * Notice paths mix separators, notice-page with a hyphen and notice/count with a slash, and
     * each must stay exactly as written.
     */
    const val SYS_NOTICE_PAGE = "sys/notice-page"
    const val SYS_NOTICE = "sys/notice"
    const val SYS_NOTICE_COUNT = "sys/notice/count"
    const val SYS_PUSH = "sys/push"
    const val BEHAVIOR_LOG_APP = "co/behavior/log/app"
    const val SIGNIN_LOG = "ap/signinlog"
    const val SIGNIN_LOG_ONE = "ap/signinlog/one"

    const val CIRCLE_IDENTITY = "co/circle/identity"
    const val CIRCLE_MASTER_APPLY_APP_PAGE = "co/circle/master/apply/app/page"
    const val INDEPENDENT_COACHS_PAGE = "independent/coachs/page"
    const val INDEPENDENT_COACH = "independent/coach"
    const val INDEPENDENT_COACH_UPDATE = "independent/coach/update"

    // 私教馆相关接口
    const val COACHS_PAGE = "in/coachs/page"
    
    // 圈子相关接口
    const val CIRCLE_MEMBER_LIST = "co/circle/member/list"
    /**
     * Many resources here come as a bare path beside a /page variant, as with co/post/comment and
     * co/post/comment/page, or beside a /one variant further on.
     */
    const val POST_COMMENT_PAGE = "co/post/comment/page"
    const val POST_COMMENT = "co/post/comment"
    const val POST_NEWS_PAGE = "co/post/news/page"
    const val POST_CIRCLE_PAGE = "co/post/circle/page"
    /**
     * The plural co/posts and co/circles roots are separate from the singular co/post and
     * co/circle roots used elsewhere in this block.
     */
    const val POSTS_RECOMMEND = "co/posts/recommend"
    const val POST_COLLECT = "co/post/collect"
    const val POST_COLLECT_ONE = "co/post/collect/one"
    const val CIRCLES_HOT = "co/circles/hot"
    const val POSTS_HOT = "co/posts/hot"
    const val REPORT_APP = "co/report/app"
    /**
     * Same value as REPORT_APP, so both names reach one endpoint.
     */
    const val REPORT_APP_ALT = "co/report/app"

    // 圈子消息相关接口
    const val POST_CHANGE_TOP = "co/post/change/top"
    const val POST_CHANGE_TOP_ONE = "co/post/change/top/one"
    const val POST_USER_COMMENT_PAGE = "co/post/user/comment/page"
    const val POST_COLLECT_PAGE = "co/post/collect/page"
    const val CIRCLE_TOP = "co/circle/top"
    const val POST_IDENTITY = "co/post/identity"
    const val POST_SEARCH_PAGE = "co/post/search/page"

    // 俱乐部相关接口
    const val IN_CLUB_USER_CLUB_ONE = "in/in/club/user-club/one"
    const val IN_CLUB_USER_CLUB_ONE_STATUS = "in/in/club/user-club/one-status"
    /**
     * The remaining club entries extend in/in-club with user-club, trains, notices and videos
     * sub-paths, some hyphen-joined (user-club-inreview) and some nested (user-club/page-id).
     */
    const val IN_CLUB_USER_CLUB_PAGE_ID = "in/in-club/user-club/page-id"
    const val IN_CLUB_USER_CLUB_INREVIEW = "in/in-club/user-club-inreview"
    const val IN_CLUB_USER_CLUB_IDENTITY = "in/in-club/user-club-identity"
    const val IN_CLUB_USER_CLUB_IDENTITY_LIST = "in/in-club/user-club-identity-list"
    const val IN_CLUB_USER_CLUB_APPROVED = "in/in-club/user-club-approved"
    const val IN_CLUB_USER_CLUB_REFUSE = "in/in-club/user-club-refuse"
    const val IN_CLUB_NOTICE = "in/in-club/notice"
    const val IN_CLUB_TRAIN = "in/in-club/train"
    const val IN_CLUB_TRAINS_PAGE = "in/in-club/trains/page"
    const val IN_CLUB_TRAINS_ONE = "in/in-club/trains/one"
    const val IN_CLUB_NOTICES_PAGE = "in/in-club/notices/page"
    const val IN_CLUB_NOTICES_ONE = "in/in-club/notices/one"
    const val IN_CLUB_HOT = "in/in-club/hot"
    const val IN_CLUB_TRAINS_HOT = "in/in-club/trains/hot"
    const val IN_CLUB_PAGE = "in/in-club/page"
    const val IN_CLUB_VIDEOS_PAGE = "in/in-club/videos/page"
    const val IN_CLUB_VIDEOS_HOT = "in/in-club/videos/hot"
    const val IN_CLUB_VIDEO = "in/in-club/video"
    const val IN_CLUB_VIDEOS_ONE = "in/in-club/videos/one"
    const val IN_CLUB_USER_CLUB_OUT = "in/in-club/user-club/out"
    const val IN_CLUB_TRAINS_ENLIST = "in/in-club/trains/enlist"
    const val IN_CLUB_TRAINS_ENLIST_ONE_STATUS = "in/in-club/trains/enlist/one-status"
    const val IN_CLUB_TRAINS_ENLIST_PAGE = "in/in-club/trains/enlist/page"
    const val IN_CLUB_OWN = "in/in-club/own"

    // 好礼抽奖相关接口
    const val LUCK_DRAW_USER_LUCK = "luck/draw-user-luck"
    /**
     * Draw paths share luck/ yet mix hyphen-joined forms such as draw-user-luck with nested ones
     * such as draw/list.
     */
    const val LUCK_DRAW_LIST = "luck/draw/list"
    const val LUCK_DRAW_USER_ORDER_LIST = "luck/draw-user-order/list"
    const val LUCK_ORDER_RECEIVE = "luck/order/receive"
    const val LUCK_DRAW_USER_NUM = "luck/draw-user-num"

    // 积分商城相关接口
    const val INTEGRAL_SHOP_PAGE = "intrgral/shop/page"
    /**
     * Most shop paths use the intrgral/ prefix while the partner entries use ap/integral/; the two
     * roots differ, so each constant keeps its own.
     */
    const val INTEGRAL_SHOP_BASIC = "intrgral/shop/basic"
    const val INTEGRAL_SHOP_TYPE_LIST = "intrgral/shop/type/list"
    const val INTEGRAL_ONE = "intrgral/one"
    const val INTEGRAL_LOG_LIST = "intrgral/log/list"
    const val INTEGRAL_PARTNER_REL_ONE = "ap/integral/partner/rel/one"
    const val INTEGRAL_PARTNER_REL = "ap/integral/partner/rel"
    const val INTEGRAL_SHOP_BUY = "intrgral/shop/buy"
    const val INTEGRAL_SHOP_PAY = "intrgral/shop/pay"
    const val INTEGRAL_NEW_USER_ONE = "intrgral/new/user/one"
    const val INTEGRAL_NEW_USER = "intrgral/new/user"
    const val INTEGRAL_PARTNER_ONE = "ap/integral/partner/one"
    const val INTEGRAL_SHOP_SORT = "intrgral/shop/sort"
    const val INTEGRAL_SHOP_ORDER_LIST = "intrgral/shop/order/list"

    // 地址管理相关接口
    const val ADDRESS = "address"
    /**
     * ADDRESS_ONE and ADDRESS_ONE_ALT hold the same address/one value.
     */
    const val ADDRESS_ONE = "address/one"
    const val ADDRESS_LIST = "address/list"
    const val ADDRESS_ONE_ALT = "address/one"

    /**
     * These complete the lib/ group begun above; LIB_ACTION_LIST_RELATION and
     * LIB_ACTION_PAGE_RELATION differ only in list versus page.
     */
    const val LIB_ACTION_TYPE_PAGE_DETAIL = "lib/lib-action-type/page-detail"
    const val LIB_ACTION_PAGE = "lib/lib-action/page"
    const val LIB_ACTION_LIST_RELATION = "lib/lib-action/list-relation"

    // Circle list path; can be replaced at runtime
    var circleAppListPath: String = "co/circle/app/list"
}
