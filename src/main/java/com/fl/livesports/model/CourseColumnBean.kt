package com.fl.livesports.model

//课程栏目
class CourseColumnBean(
    var id: String?,
    var type: String?,
    var name: String?,
    var icon: String?,
    var sort: Int
)
