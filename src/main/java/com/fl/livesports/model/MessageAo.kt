package com.fl.livesports.model

//消息列表请求
class MessageAo(
    var userId: String?,
    var noticeType: String?,
    var pageNum: Int?,
    var pageSize: Int?
)
