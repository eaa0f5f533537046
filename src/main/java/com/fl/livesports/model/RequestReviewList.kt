package com.fl.livesports.model

//主播回放列表请求
class RequestReviewList(
    var anchorId: String?,
    var pageSize: Int?,
    var pageNum: Int?,
    var liveStatus: String?
)
