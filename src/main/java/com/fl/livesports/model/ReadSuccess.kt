/*
 * Mark-as-read reply that holds only an ok flag and a message.
 */
package com.fl.livesports.model

//标记已读结果
class ReadSuccess {
    var ok: Boolean = false
    var msg: String? = null
}
