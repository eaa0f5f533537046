package com.fl.livesports.model

//我的教练请求
class MyCoachList(
    var pageSize: Int?,
    var pageNum: Int?,
    var userId: String?
)
