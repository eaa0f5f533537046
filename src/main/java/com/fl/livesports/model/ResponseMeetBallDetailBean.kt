/*
 * Pickup game detail reply; data stays null until it is set.
 */
package com.fl.livesports.model

//约球详情返回
class ResponseMeetBallDetailBean {
    var ok: Boolean = false
    var msg: String? = null
    var data: MeetBallDetailBean? = null
}
