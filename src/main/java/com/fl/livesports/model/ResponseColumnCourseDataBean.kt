/*
 * Course list reply; data starts as an empty list.
 */
package com.fl.livesports.model

//课程列表返回
class ResponseColumnCourseDataBean {
    var data: MutableList<CourseBean> = ArrayList()
}
