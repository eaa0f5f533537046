/*
 * Open base class whose companion parses JSON into any given class with a fresh Gson.
 */
package com.fl.livesports.model

import com.google.gson.Gson

//模型基类, 由json生成
open class CommonConfig {
    companion object {
        @JvmStatic
        fun <T> fromJson(json: String?, cls: Class<T>): T = Gson().fromJson(json, cls)
    }
}
