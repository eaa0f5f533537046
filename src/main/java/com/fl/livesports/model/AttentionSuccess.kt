/*
 * Response model for follow and fan lists. Each entry holds the followed and fan user ids, name,
 * avatar, bio, and a mutual-follow flag.
 */
package com.fl.livesports.model

//关注/粉丝列表
class AttentionSuccess {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var userId: String? = null //被关注用户
        var fansUserId: String? = null //粉丝用户
        var name: String? = null
        var headImage: String? = null
        var synopsis: String? = null
        var attention = false //是否已互相关注
    }
}
