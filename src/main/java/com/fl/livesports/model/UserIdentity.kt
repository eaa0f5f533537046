/*
 * Response with an ok flag, msg, and data whose identity reuses Message.DataBean.CodeBean.
 */
package com.fl.livesports.model

class UserIdentity {
    var ok: Boolean = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var identity: Message.DataBean.CodeBean? = null
    }
}
