package com.fl.livesports.model

//用户视频分页请求
class UserVideoList(
    var userId: String?,
    var pageSize: Int?,
    var pageNum: Int?
)
