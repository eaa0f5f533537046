package com.fl.livesports.model

//创建教练请求
class CreateCoach(
    var userId: String?,
    var name: String?,
    var synopsis: String?
)
