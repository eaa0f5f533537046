/*
 * Result of binding a phone number, with only the status code, ok flag and message.
 */
package com.fl.livesports.model

//绑定手机结果
class BindPhoneDetail {
    var code = 0
    var ok = false
    var msg: String? = null
}
