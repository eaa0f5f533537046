/*
 * PingPong course banner reply; data starts as an empty list.
 */
package com.fl.livesports.model

//乒乓课程轮播返回
class ResponsePingPongBannerColumnData {
    var data: MutableList<CourseBeanBanner> = ArrayList()
}
