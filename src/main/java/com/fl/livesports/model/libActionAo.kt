package com.fl.livesports.model

//动作库分页请求
class libActionAo(
    var pageSize: Int?,
    var pageNum: Int?
)
