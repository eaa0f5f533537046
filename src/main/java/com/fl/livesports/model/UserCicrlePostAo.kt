package com.fl.livesports.model

//用户帖子评论分页请求
class UserCicrlePostAo(
    var userId: String?,
    var postBy: String?,
    var pageNum: Int?,
    var pageSize: Int?
)
