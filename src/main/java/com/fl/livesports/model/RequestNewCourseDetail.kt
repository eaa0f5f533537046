package com.fl.livesports.model

//课程章节请求
class RequestNewCourseDetail(
    var courseId: String?,
    var userId: String?,
    var chapterId: String?
)
