/*
 * Response model for a user's home page: profile fields, post, like, following and fan counts,
 * whether the viewer follows them, and an identity reusing BossList's bean.
 */
package com.fl.livesports.model

//用户主页信息
class CicrleUserInfo {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var nickname: String? = null
        var headImage: String? = null
        var synopsis: String? = null
        /**
         * All four counts are nullable Ints, so a missing count stays null rather than 0.
         */
        var contentCount: Int? = null //发帖数
        var likeCount: Int? = null //获赞数
        var attentionCount: Int? = null //关注数
        var fansCount: Int? = null //粉丝数
        var like: Boolean? = null //是否已关注
        var type: BossList.DataBean.IdentityBean? = null
    }
}
