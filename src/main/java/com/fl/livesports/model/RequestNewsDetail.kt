package com.fl.livesports.model

//资讯详情请求
class RequestNewsDetail(
    var id: String?,
    var userId: String?
)
