/*
 * Pickup game list reply; data starts as an empty list.
 */
package com.fl.livesports.model

//约球列表返回
class ResponseMeetBallDataBean {
    var data: MutableList<MeetBallBean> = ArrayList()
}
