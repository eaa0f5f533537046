/*
 * isValidMobile trims, then requires 1 followed by ten digits. toSearchCity trims, removes one
 * trailing 市, and returns "" for null.
 */
package com.fl.livesports.utils

//输入校验与城市名
object ValidationUtils {
    private val MOBILE = Regex("^1\\d{10}$")

    //11 位手机号
    @JvmStatic
    fun isValidMobile(mobile: String?): Boolean = mobile != null && MOBILE.matches(mobile.trim())

    //城市名转搜索用城市: 去掉末尾的 "市"
    @JvmStatic
    fun toSearchCity(city: String?): String = city?.trim()?.removeSuffix("市") ?: ""
}
