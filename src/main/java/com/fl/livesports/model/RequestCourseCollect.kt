package com.fl.livesports.model

//课程收藏请求
class RequestCourseCollect(
    var courseId: String?,
    var userId: String?
)
