package com.fl.livesports.model

//搜索分页请求
class RequestSearchPageList(
    var title: String?,
    var pageSize: Int?,
    var pageNum: Int?
)
