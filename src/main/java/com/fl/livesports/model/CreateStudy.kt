package com.fl.livesports.model

//发布训练请求
class CreateStudy(
    var clubId: String?,
    var userId: String?,
    var title: String?,
    var content: String?,
    var address: String?,
    var startTime: String?
)
