/*
 * Holds a training list reply; each item has a title, a summary, a difficulty and a cover image.
 */
package com.fl.livesports.model

//训练列表
class LibTrainDto {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var summary: String? = null
        var difficulty: String? = null //难度
        var coverImg: CoverImgsBean? = null
        /**
         * The video address uses the same image holder type as the cover.
         */
        var vdoUrl: CoverImgsBean? = null
    }
}
