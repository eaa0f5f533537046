/*
 * Same ok/msg shape as the other responses, but data is kept as a raw string.
 */
package com.fl.livesports.model

//开通会员下单返回, data 为支付参数
class VipBean {
    var ok: Boolean = false
    var msg: String? = null
    var data: String? = null
}
