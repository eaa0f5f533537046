/*
 * Like reply that carries only a status code, an ok flag and a message.
 */
package com.fl.livesports.model

//点赞结果
class LikePostComSuccess {
    var code = 0
    var ok = false
    var msg: String? = null
}
