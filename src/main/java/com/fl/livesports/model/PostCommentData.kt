/*
 * Post comment row; its type value chooses the layout among comment, reply and reply-to-reply, and
 * a missing type falls back to 1, a top-level comment.
 */
package com.fl.livesports.model

import com.google.gson.Gson
import com.chad.library.adapter.base.entity.MultiItemEntity

//帖子评论
class PostCommentData : MultiItemEntity {
    var id: String? = null
    var prentId: String? = null
    var userId: String? = null
    var content: String? = null
    var createTime: String? = null
    var nickName: String? = null
    var repNickName: String? = null
    var userHeadImage: String? = null
    var type: TypeBean? = null
    var like: Boolean = false
    var likeCount: Int = 0
    var contentCount: Int = 0

    // 1 评论, 2 回复评论, 3 回复回复 (回复的列表按它选行)
    override fun getItemType(): Int = type?.value ?: 1

    /**
     * Serializes this object with a fresh Gson; Gson drops null fields by default.
     */
    fun toJson(): String = Gson().toJson(this)
}
