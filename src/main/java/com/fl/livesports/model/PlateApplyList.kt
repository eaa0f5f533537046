/*
 * Holds a moderator application list; each entry links an application, its circle, the reason
 * given and the applicant.
 */
package com.fl.livesports.model

//版主申请列表
class PlateApplyList {
    var code: Int? = null
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var applyId: String? = null
        var circleId: String? = null
        var applyReason: String? = null
        var userDto: UserBean? = null
    }
}
