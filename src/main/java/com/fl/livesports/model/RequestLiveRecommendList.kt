package com.fl.livesports.model

//直播列表请求
class RequestLiveRecommendList(
    var pageSize: Int?,
    var pageNum: Int?,
    var liveStatus: String?
)
