/*
 * Holds a special course detail: the title, the regular and member prices, and the cover image.
 */
package com.fl.livesports.model

//专题课程详情
class SpecialTtitlDetailVideo {
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var price: String? = null
        var priceVip: String? = null
        var vdoImg: CoverImgsBean? = null

        /**
         * Serializes the item with a fresh Gson on each call.
         */
        fun toJson(): String = com.google.gson.Gson().toJson(this)
    }
}
