/*
 * Response model for the user's standing in a club. Its IdentityBean, a name with a nullable Int
 * value, is reused by the club detail and video models.
 */
package com.fl.livesports.model

//用户在俱乐部中的身份, identity 0创建者 1管理员; status 0待审核
class ClubIs {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var identity: IdentityBean? = null
        var status: IdentityBean? = null
    }

    class IdentityBean {
        var name: String? = null
        var value: Int? = null
    }
}
