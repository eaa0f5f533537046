/*
 * Response model for a list of actions, each with its type id, cover image, and a plain video link
 * whose entries carry a duration.
 */
package com.fl.livesports.model

//动作列表
class ActionDetailList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var actTypeId: String? = null
        var coverImg: CoverImgsBean? = null
        var vdoGeneralUrl: CoverImgsBean? = null //含时长
    }
}
