/*
 * Holds a post comment page reply: a code, the total count and the comment rows.
 */
package com.fl.livesports.model

class PostComment {
    var code: Int? = null
    var count: Int = 0
    var data: MutableList<PostCommentData> = ArrayList()
}
