/*
 * Response model for hot circles: id, name, avatar, and an isSelect flag that starts false.
 */
package com.fl.livesports.model

//热门圈子(带选中)
class HotCicrle {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var name: String? = null
        var headImage: String? = null
        var isSelect = false //本地选中
    }
}
