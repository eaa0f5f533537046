package com.fl.livesports.model

class ReportSuccess {
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var ClubCreateTypeList: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var ReasonAdapter: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var activity_report: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var id: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var inputReport: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var reportBack: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var reportCommit: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var reportRecycle: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var shape_red_6: Any? = null
    @Deprecated("MB ReportSuccess", level = DeprecationLevel.ERROR) var show: Any? = null
}
