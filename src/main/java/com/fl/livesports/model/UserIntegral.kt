/*
 * Response with ok, msg and data carrying currentIntegral; only ok is non-null.
 */
package com.fl.livesports.model

class UserIntegral {
    var ok: Boolean = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var currentIntegral: Int? = null
    }
}
