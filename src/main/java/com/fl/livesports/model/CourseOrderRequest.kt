package com.fl.livesports.model

//课程下单
class CourseOrderRequest(
    var curriculumId: String?,
    var chapterIds: List<String>?,
    var buyAll: Boolean?,
    var payType: String?
)
