/*
 * News item that is also the row model for mixed lists. The type value picks the layout. The ad
 * fields and a list of native express ads from the imported ad SDK let ad rows go in the same
 * list. The class is open; NewsFirst's nested NewsBean and TouTiaoListBean extend it without
 * adding anything.
 */
package com.fl.livesports.model

import com.google.gson.Gson
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.entity.MultiItemEntity

//资讯
open class NewsBean : MultiItemEntity {
    var id: String? = null
    var newsId: String? = null
    var title: String? = null
    var summary: String? = null
    var author: String? = null
    var columnNames: String? = null
    var publishTime: String? = null
    var appStyle: Int? = null
    var type: TypeBean? = null
    /**
     * These four have non-null defaults, so they stay false or 0 when not set.
     */
    var like: Boolean = false
    var collect: Boolean = false
    var likeAmount: Int = 0
    var commentAmount: Int = 0
    var playAmount: Int? = null
    var linkUrl: String? = null
    var coverImg: CoverImgsBean? = null
    var backImg: CoverImgsBean? = null
    var vdoUrl: ContentVdoUrlBean? = null
    var vdoSdUrl: String? = null

    var adStyle: String? = null //广告样式
    var advertSourceEnum: String? = null //广告平台
    var clickTracker: List<String>? = null
    var deepLink: String? = null
    var dful: ArrayList<String>? = null
    var sful: ArrayList<String>? = null
    var suul: ArrayList<String>? = null
    var dpul: ArrayList<String>? = null
    var dsul: ArrayList<String>? = null
    var createTime: String? = null
    var csj: List<TTNativeExpressAd>? = null
    var impressionTrackers: List<String>? = null
    /**
     * Defaults to true, unlike the other nullable fields, which start null.
     */
    var isShow: Boolean? = true

    /**
     * A null type gives layout 0; for example, type value 3 gives layout 3.
     */
    override fun getItemType(): Int = type?.value ?: 0

    /**
     * Builds a fresh Gson on each call; Gson drops null fields by default.
     */
    fun toJson(): String = Gson().toJson(this)
}
