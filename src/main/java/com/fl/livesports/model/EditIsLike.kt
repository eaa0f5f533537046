/*
 * Result of a follow toggle, whose data reports the new follow state as a name/value pair.
 */
package com.fl.livesports.model

//关注结果
class EditIsLike {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var type: BossList.DataBean.IdentityBean? = null //关注/已关注
    }
}
