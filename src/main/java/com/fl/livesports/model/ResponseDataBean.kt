/*
 * Reply that holds only an ok flag and a message.
 */
package com.fl.livesports.model

//只看成功与否的返回
class ResponseDataBean {
    var ok: Boolean = false
    var msg: String? = null
}
