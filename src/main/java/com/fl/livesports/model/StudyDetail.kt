/*
 * Club training detail reply; data reuses the StudyList item.
 */
package com.fl.livesports.model

//俱乐部训练详情
class StudyDetail {
    var ok = false
    var msg: String? = null
    var data: StudyList.DataBean? = null
}
