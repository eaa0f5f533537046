package com.fl.livesports.model

//点赞请求
class RequestLike(
    var type: Int?,
    var id: String?,
    var user_id: String?
)
