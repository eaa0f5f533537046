/*
 * Like or unlike reply; SerializedName maps the JSON key ok to isOk.
 */
package com.fl.livesports.model

//点赞/取消结果
class TrampleSuccess {
    @com.google.gson.annotations.SerializedName("ok")
    var isOk: Boolean = false
    var msg: String? = null
}
