/*
 * Join-circle reply that carries only a status code, an ok flag and a message.
 */
package com.fl.livesports.model

//加入圈子结果
class LikePlateGet {
    var code = 0
    var ok = false
    var msg: String? = null
}
