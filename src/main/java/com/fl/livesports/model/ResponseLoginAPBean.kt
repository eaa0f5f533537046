/*
 * Login reply; data starts as a fresh UserBean and is not null by default.
 */
package com.fl.livesports.model

//登录返回
class ResponseLoginAPBean {
    var ok: Boolean = false
    var msg: String? = null
    var data: UserBean = UserBean()
}
