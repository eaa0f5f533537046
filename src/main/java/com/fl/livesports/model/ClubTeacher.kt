/*
 * Response model for a club's coaches. Each entry has its record id, the coach's user id, name,
 * avatar, bio, and club name.
 */
package com.fl.livesports.model

//俱乐部教练列表
class ClubTeacher {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var userId: String? = null
        var name: String? = null
        var headImage: String? = null
        var synopsis: String? = null //简介
        var clubName: String? = null
    }
}
