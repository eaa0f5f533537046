/*
 * Holds training detail: the title, summary, difficulty, video and cover.
 */
package com.fl.livesports.model

//训练详情
class TrainDetailBean {
    var data: DataBean? = null

    class DataBean {
        var title: String? = null
        var summary: String? = null
        var difficulty: String? = null
        var vdoUrl: ContentVdoUrlBean? = null
        var coverImg: CoverImgsBean? = null
    }
}
