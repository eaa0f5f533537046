package com.fl.livesports.model

//分页
class PageTools(
    var pageSize: Int?,
    var pageNum: Int?
)
