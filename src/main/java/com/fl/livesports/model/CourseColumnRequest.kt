package com.fl.livesports.model

//课程栏目参数
class CourseColumnRequest(var type: String?)
