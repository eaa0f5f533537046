package com.fl.livesports.model

//帖子搜索请求
class SearchPost(
    var title: String?,
    var userId: String?,
    var pageSize: Int?,
    var pageNum: Int?
)
