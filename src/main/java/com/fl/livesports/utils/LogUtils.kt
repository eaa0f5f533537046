/*
 * Both functions log at error level under one tag; null prints as "null".
 */
package com.fl.livesports.utils

import android.util.Log

//调试日志
const val LOG_TAG = "livesports"

fun logE(msg: Any?) {
    Log.e(LOG_TAG, msg.toString())
}

@JvmName("logEOf")
fun Any?.logE() = logE(this)
