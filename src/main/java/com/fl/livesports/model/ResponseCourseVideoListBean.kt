/*
 * Course video list reply; data starts as an empty list.
 */
package com.fl.livesports.model

//课程视频列表返回
class ResponseCourseVideoListBean {
    var data: MutableList<CourseVideoBean> = ArrayList()
}
