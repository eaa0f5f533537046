package com.fl.livesports.model

class PlateDetail {
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var BossList: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var CircleIDAo: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var ClubVideoDetailAo: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var LikePlate: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var LikePlateGet: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var PlatePenis: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var ScreenUtils: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var activity_plate_detail: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var applyBoss: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var applyBossSign: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var applyChildPlate: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var applySmallBoss: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var applySmallBossSign: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var course_alertdialog_title: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var custom_dialog_insert: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var custom_dialog_title: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var dialog_cancle: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var dialog_ok: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var findViewById: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var layout_course_dialog: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var mipmap: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var plateDImageBack: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var plateDetailFinish: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var plateIcon: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var plateInfo: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var plateIntroduction: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var plateIsLike: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var plateName: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var setBoss: Any? = null
    @Deprecated("MB PlateDetail", level = DeprecationLevel.ERROR) var setUserId: Any? = null
}
