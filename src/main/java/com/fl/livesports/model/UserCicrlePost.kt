package com.fl.livesports.model

//用户帖子列表
class UserCicrlePost {
    var data: MutableList<DataBean>? = null
    var code: Int? = null
    var msg: String? = null

    class DataBean {
        var like: Boolean = false
        var likeAmount: Int = 0
    }
}
