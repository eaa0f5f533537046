package com.fl.livesports.model

//视频点赞请求
class VideoDetailLike(
    var videoId: String?,
    var userId: String?,
    var type: String?
)
