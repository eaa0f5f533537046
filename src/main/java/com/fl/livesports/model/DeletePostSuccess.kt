/*
 * Result of a delete request, with only the status code, ok flag and message.
 */
package com.fl.livesports.model

//删除结果
class DeletePostSuccess {
    var code = 0
    var ok = false
    var msg: String? = null
}
