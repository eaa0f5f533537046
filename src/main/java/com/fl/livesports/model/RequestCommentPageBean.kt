package com.fl.livesports.model

//评论分页请求
class RequestCommentPageBean(
    var id: String?,
    var userId: String?,
    var pageSize: Int?,
    var pageNum: Int?
)
