/*
 * Null counts as empty and blank, and trim maps null to "". isValid("null") is false, but " null "
 * is true, since only the exact text is rejected.
 */
package com.fl.livesports.utils

//字符串判断
object StringUtils {
    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()

    @JvmStatic
    fun isNotEmpty(str: CharSequence?): Boolean = !isEmpty(str)

    @JvmStatic
    fun isBlank(str: CharSequence?): Boolean = str == null || str.isBlank()

    @JvmStatic
    fun trim(str: String?): String = str?.trim() ?: ""

    //非空白且不是 "null"
    @JvmStatic
    fun isValid(str: String?): Boolean = !isBlank(str) && str != "null"
}
