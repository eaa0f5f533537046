/*
 * Sign-in response whose DataBean holds nullable Int counters, matching the Int? parameters of
 * SignInSuccessDialog.setData.
 */
package com.fl.livesports.model

class signInDetail {
    var ok: Boolean = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var type: Int? = null
        var integral: Int? = null
        var tomorrowIntegral: Int? = null
        var total: Int? = null
        var signCount: Int? = null
    }
}
