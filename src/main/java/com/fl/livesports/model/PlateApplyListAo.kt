package com.fl.livesports.model

//版主申请列表请求
class PlateApplyListAo(
    var circleId: String?,
    var userId: String?,
    var pageNum: Int?,
    var pageSize: Int?
)
