package com.fl.livesports.model

//训练报名请求(查询报名状态时只带 trainId 和 userId)
class StudyEnlist(
    var trainId: String?,
    var userId: String?,
    var name: String? = null,
    var age: Int? = null,
    var phone: String? = null
)
