package com.fl.livesports.model

//帖子评论列表请求
class PostCommentAo(
    var postId: String?,
    var prentId: String?,
    var orderType: Int?,
    var userId: String?,
    var pageSize: Int?,
    var pageNum: Int?
)
