/*
 * Version update reply; data starts as an empty list of versions.
 */
package com.fl.livesports.model

//版本更新返回
class ResponseVersionDataBean {
    var ok: Boolean = false
    var msg: String? = null
    var data: MutableList<VersionBean> = ArrayList()
}
