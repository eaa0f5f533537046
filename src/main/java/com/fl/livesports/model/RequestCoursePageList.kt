package com.fl.livesports.model

//课程分页请求
class RequestCoursePageList(
    var columnId: String?,
    var pageSize: Int?,
    var pageNum: Int?,
    var userId: String?
)
