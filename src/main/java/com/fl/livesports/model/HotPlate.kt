/*
 * Holds a hot circle list reply with a status code, an ok flag, a message and the circles.
 */
package com.fl.livesports.model

//热门圈子
class HotPlate {
    var code = 0
    var ok = false
    var msg: String? = null
    /**
     * Starts as null, so callers must null-check it before iterating.
     */
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var name: String? = null
        var headImage: String? = null
        var synopsis: String? = null
        var memberCount: Int? = null //成员数
        var postCount: Int? = null //帖子数
    }
}
