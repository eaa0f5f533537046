package com.fl.livesports.model

//资讯收藏请求
class RequestCollect(
    var newsId: String?,
    var userId: String?
)
