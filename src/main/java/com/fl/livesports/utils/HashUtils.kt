/*
 * MD5 of the text's UTF-8 bytes as 32 lowercase hex characters; null stays null.
 */
package com.fl.livesports.utils

import java.security.MessageDigest

//密码摘要: MD5 小写十六进制
object HashUtils {
    @JvmStatic
    fun hash(text: String?): String? {
        if (text == null) return null
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
