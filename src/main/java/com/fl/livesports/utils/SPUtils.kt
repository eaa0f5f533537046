/*
 * Every call passes through unchanged to SpUtils, so storage, value types and null-context
 * handling are decided there.
 */
package com.fl.livesports.utils

import android.content.Context
import com.fl.livesports.fragment.search.SpUtils

/**
 * SharedPreferences 存取 (与 fragment.search.SpUtils 同一文件); Kotlin 可写 SPUtils[ctx, key, 默认值]
 */
object SPUtils {
    @JvmStatic
    operator fun get(context: Context?, key: String, defaultValue: Any?): Any? = SpUtils.get(context, key, defaultValue)

    @JvmStatic
    fun put(context: Context?, key: String, value: Any?) = SpUtils.put(context, key, value)

    @JvmStatic
    fun remove(context: Context?, key: String) = SpUtils.remove(context, key)
}
