package com.fl.livesports.model

//删除请求
class deleteVideoNoticeStudy(
    var userId: String?,
    var id: String?
)
