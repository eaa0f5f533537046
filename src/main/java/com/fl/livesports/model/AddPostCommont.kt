/*
 * Result of posting a comment, with only the status code, ok flag and message.
 */
package com.fl.livesports.model

//发表评论结果
class AddPostCommont {
    var code = 0
    var ok = false
    var msg: String? = null
}
