/*
 * Pickup game list row with a place, a start time, a capacity, a joined count, a status and the
 * organizer.
 */
package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//约球活动
class MeetBallBean : MultiItemEntity {
    var id: String? = null
    var name: String? = null
    var addrs: String? = null
    var actStartTime: String? = null
    var actNumbers: Int? = null
    var joinsNumbers: Int? = null
    var status: TypeBean? = null
    var userProject: UserBean? = null

    /**
     * Always returns 0, so every row uses the same layout.
     */
    override fun getItemType(): Int = 0
}
