package com.fl.livesports.model

//发布公告请求
class CreateNotice(
    var clubId: String?,
    var userId: String?,
    var title: String?,
    var summary: String?
)
