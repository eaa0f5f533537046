/*
 * Reply whose nullable boolean data tells whether the user has collected the post.
 */
package com.fl.livesports.model

//是否已收藏帖子
class IsPostDataBean {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: Boolean? = null
}
