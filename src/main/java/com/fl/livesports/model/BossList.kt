/*
 * Response model for a circle's moderators. Each entry has the user, circle, name, avatar, and a
 * name/value identity that CicrleUserInfo and EditIsLike also reuse.
 */
package com.fl.livesports.model

//圈子版主列表
class BossList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var userId: String? = null
        var circleId: String? = null
        var name: String? = null
        var headImage: String? = null
        var identity: IdentityBean? = null //01版主 02副版主

        class IdentityBean {
            var name: String? = null
            var value: String? = null
        }
    }
}
