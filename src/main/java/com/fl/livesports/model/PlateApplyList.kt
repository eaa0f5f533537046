package com.fl.livesports.model

class PlateApplyList {
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var CheckPenisAo: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var CircleImageView: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var activity_apply_list: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var applyId: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var applyNo: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var applySyn: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var applyYes: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var b: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var circleId: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var id: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var item_apply_list: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var postUserIcon: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var postUserName: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var postUserTime: Any? = null
    @Deprecated("MB PlateApplyList", level = DeprecationLevel.ERROR) var refresh: Any? = null
    class DataBean {
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var data: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var BaseData: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var CheckPenisAo: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var CircleImageView: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var activity_apply_list: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var applyId: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var applyNo: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var applySyn: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var applyYes: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var b: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var circleId: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var id: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var item_apply_list: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var postUserIcon: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var postUserName: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var postUserTime: Any? = null
        @Deprecated("MB PlateApplyList.DataBean", level = DeprecationLevel.ERROR) var refresh: Any? = null
    }
}
