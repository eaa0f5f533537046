/*
 * Course detail reply with an ok flag, a message and a non-null default detail.
 */
package com.fl.livesports.model

//课程详情返回
class ResponseCourseDetailBean {
    var ok: Boolean = false
    var msg: String? = null
    var data: CourseDetailBean = CourseDetailBean()
}
