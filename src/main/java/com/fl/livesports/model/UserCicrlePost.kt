/*
 * Holds a user post list reply: each post has the author, circle, type, time, comment and like
 * counts, and the user's like flag.
 */
package com.fl.livesports.model

//用户帖子列表
class UserCicrlePost {
    var data: MutableList<DataBean>? = null
    var code: Int? = null
    var msg: String? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var contentText: String? = null
        var postBy: String? = null
        var nickName: String? = null
        var userHeadImage: String? = null
        var createTime: String? = null
        var circleName: String? = null
        var circleId: String? = null
        var type: TypeBean? = null
        /**
         * The counts and the like flag default to 0 and false; the other fields start null.
         */
        var commentAmount: Int = 0
        var like: Boolean = false
        var likeAmount: Int = 0
    }
}
