/*
 * Response model for course-video adverts. Type, position and layout reuse AdvInfo's name/value
 * beans, and each advert carries a cover image and a link.
 */
package com.fl.livesports.model

//课程视频广告
class Adv {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var advertId: String? = null
        var orderId: String? = null
        var type: AdvInfo.DataBean.TypeBean? = null
        var position: AdvInfo.DataBean.ValueBean? = null
        var layout: AdvInfo.DataBean.ValueBean? = null //0图片 1动图
        var coverImg: CoverImgsBean? = null
        var linkUrl: String? = null
    }
}
