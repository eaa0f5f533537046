package com.fl.livesports.model

//热门帖子请求
class TopPostAo(
    var circleId: String?,
    var userId: String?
)
