package com.fl.livesports.model

//按城市分页请求
class RequestAreaPageList(
    var area: String?,
    var pageSize: Int?,
    var pageNum: Int?,
    var userId: String?
)
