package com.fl.livesports.model

//直播预约请求
class RequestAddReserve(
    var liveId: String?,
    var userId: String?
)
