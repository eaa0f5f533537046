/*
 * Result of pinning a post, with only the status code, ok flag and message.
 */
package com.fl.livesports.model

//置顶结果
class AddTopPost {
    var code = 0
    var ok = false
    var msg: String? = null
}
