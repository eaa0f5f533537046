/*
 * User info reply; data stays null until set, unlike the login reply.
 */
package com.fl.livesports.model

//用户信息返回
class ResponseUserDataBean {
    var ok: Boolean = false
    var msg: String? = null
    var data: UserBean? = null
}
