/*
 * Publish reply that holds only an ok flag and a message.
 */
package com.fl.livesports.model

//发布结果
class ResponsePublishBean {
    var ok: Boolean = false
    var msg: String? = null
}
