/*
 * Response model that wraps the list of course columns with the status fields.
 */
package com.fl.livesports.model

//课程栏目列表
class CourseColumnList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<CourseColumnBean>? = null
}
