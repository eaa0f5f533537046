/*
 * News comment page reply: the comment rows plus a total count that starts at 0.
 */
package com.fl.livesports.model

//资讯评论列表返回
class ResponseNewsCommentDataBean {
    var data: MutableList<NewsCommentDataBean> = ArrayList()
    var count: Int = 0
}
