package com.fl.livesports.model

//课程详情请求
class RequestCourseDetail(
    var id: String?,
    var userId: String?
)
