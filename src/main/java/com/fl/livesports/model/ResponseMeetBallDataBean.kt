package com.fl.livesports.model

class ResponseMeetBallDataBean {
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var PublishGameBallActivity: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var ValidationUtils: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var a: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var actNumbers: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var actStartTime: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var activity: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var address: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var addrs: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var b: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var context: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var empty_view: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var error_view: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var gameball_fragment: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var id: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var joinsNumbers: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var meet_ball_item: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var meet_ball_title: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var name: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var notifyDataSetChanged: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var onActivityCreated: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var onDestroyView: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var pubfragment_refreshlayout: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var recyclerView: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var refreshLayout: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var scwang: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var setActionCallback: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var setEmptyView: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var setOnItemClickListener: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var status: Any? = null
    @Deprecated("MB ResponseMeetBallDataBean", level = DeprecationLevel.ERROR) var user_sum: Any? = null
}
