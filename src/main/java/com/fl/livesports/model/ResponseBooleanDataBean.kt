/*
 * Reply with an ok flag, a message and boolean data that starts false.
 */
package com.fl.livesports.model

//data 为布尔值的返回
class ResponseBooleanDataBean {
    var ok: Boolean = false
    var msg: String? = null
    var data: Boolean = false
}
