/*
 * Six nullable string fields for WeChat Pay parameters; timestamp is kept as a string.
 */
package com.fl.livesports.model

//微信支付参数
class WeChatPayEntity {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
