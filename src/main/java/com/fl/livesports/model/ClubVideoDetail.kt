/*
 * Response model for one club video: video, club and publisher ids, the viewer's like state and
 * count, and the club bean reused from ClubVideoList.
 */
package com.fl.livesports.model

//俱乐部视频详情
class ClubVideoDetail {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var clubId: String? = null
        var publishById: String? = null
        var like: Boolean? = null
        var likeAmount: Int? = null
        var clubDto: ClubVideoList.DataBean.ClubDtoBean? = null
    }
}
