/*
 * Delivers a request's outcome to onSuccess or onError and exposes the result type T as mType,
 * which is read lazily by reflection from the subclass declaration.
 */
package com.fl.livesports.net

import com.google.gson.internal.`$Gson$Types`
import okhttp3.Request
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 请求结果回调
 */
abstract class ResultCallback<T> {
    val mType: Type by lazy { extractType(javaClass) }

    abstract fun onError(request: Request, exception: Exception)
    abstract fun onSuccess(response: T)

    companion object {

        // Reads only the immediate superclass, so a subclass must name T directly; a raw subclass
        // throws.
        fun extractType(subclass: Class<*>): Type {
            val superclass = subclass.getGenericSuperclass()
            if (superclass is Class<*>) {
                throw RuntimeException("Miss type parameter.")
            }
            val parameterized = superclass as ParameterizedType
            val type = parameterized.getActualTypeArguments()[0]
            return `$Gson$Types`.canonicalize(type)
        }
    }
}
