/*
 * News comment row with the author, text, time and like state; every row uses layout 0.
 */
package com.fl.livesports.model

import com.google.gson.Gson
import com.chad.library.adapter.base.entity.MultiItemEntity

//评论
class NewsCommentDataBean : MultiItemEntity {
    var id: String? = null
    var content: String? = null
    var createTime: String? = null
    var headImage: String? = null
    var nickName: String? = null
    var like: Boolean = false
    var likeCount: Int = 0
    var contentCount: Int = 0

    override fun getItemType(): Int = 0

    /**
     * Serializes this object with a new Gson on each call.
     */
    fun toJson(): String = Gson().toJson(this)
}
