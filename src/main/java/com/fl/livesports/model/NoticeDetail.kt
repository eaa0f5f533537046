package com.fl.livesports.model

class NoticeDetail {
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var ClubDetailA: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var ClubDetailAo: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var ClubIs: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var NoticeContentAdapter: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var ScreenUtils: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var UserSession: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var activity_club_notice_detail: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var club_notice_delete: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var course_alertdialog_title: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var custom_dialog_insert: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var custom_dialog_title: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var dialog_cancle: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var dialog_ok: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var format: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var id: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var layout_course_dialog: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var ok: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var shape_full_white_line_yellow: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var show: Any? = null
    @Deprecated("MB NoticeDetail", level = DeprecationLevel.ERROR) var yellow_612: Any? = null
}
