package com.fl.livesports.model

//评论请求
class RequestCommentBean(
    var content: String?,
    var newsId: String?,
    var prentId: String?,
    var replyUserId: String?,
    var type: Int?,
    var userId: String?,
    var objId: String?,
    var circleId: String?,
    var postId: String?
)
