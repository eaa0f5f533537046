/*
 * User record used as a profile, a login result and a list row; every row uses layout 0.
 */
package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//用户
class UserBean : MultiItemEntity {
    var id: String = ""
    var nickname: String? = null
    var headImage: String? = null
    var haspwd: Boolean? = null
    /**
     * Starts as a fresh nested object rather than null, so reading synopsis or gender needs no
     * check on this level.
     */
    var userInfoDto: UserInfoDtoBean = UserInfoDtoBean()
    var token: String? = null
    var createTime: String? = null
    var isVip: Int? = null
    var identity: TypeBean? = null

    override fun getItemType(): Int = 0

    class UserInfoDtoBean {
        var synopsis: String? = null
        var gender: String? = null
    }
}
