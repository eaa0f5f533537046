/*
 * Response model for club lists. Each club carries its name, avatar, cover, member count, area,
 * doorplate, distance, bio, and hot marker.
 */
package com.fl.livesports.model

//俱乐部列表
class ClubList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var clubName: String? = null
        var headImage: String? = null
        var coverImg: CoverImgsBean? = null
        var peopleNum: Int? = null //会员人数
        var addrArea: String? = null
        var doorplate: String? = null
        /**
         * distance is a String, so any unit or formatting comes from the response as is.
         */
        var distance: String? = null //距离
        var synopsis: String? = null
        var hot: Int? = null
    }
}
