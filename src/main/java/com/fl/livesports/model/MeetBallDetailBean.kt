/*
 * Holds pickup game detail: times, a place with coordinates, a price, a capacity, the organizer
 * and the joined users.
 */
package com.fl.livesports.model

import com.google.gson.Gson
//约球活动详情
class MeetBallDetailBean {
    var uid: String? = null
    var name: String? = null
    var addrs: String? = null
    var price: String? = null
    var remarks: String? = null
    var actStartTime: String? = null
    var actEndTime: String? = null
    var regEndTime: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var actNumbers: Int? = null
    var joinsNumbers: Int? = null
    var status: TypeBean? = null
    var userProject: UserBean? = null
    var userJoinsList: MutableList<UserBean>? = null

    /**
     * Builds a new Gson on each call and serializes every field, nested users included; Gson
     * leaves out null fields by default.
     */
    fun toJson(): String = Gson().toJson(this)
}
