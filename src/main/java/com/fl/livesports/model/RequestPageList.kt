package com.fl.livesports.model

//分页请求
class RequestPageList(
    var columnId: String?,
    var pageSize: Int?,
    var pageNum: Int?,
    var userId: String?
)
