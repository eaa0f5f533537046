package com.fl.livesports.model

//专题分页请求
class RequestSpecialPageList(
    var specialId: String?,
    var pageSize: Int?,
    var pageNum: Int?
)
