/*
 * Result callback with empty handlers, so a log request's reply or failure passes without any
 * effect.
 */
package com.fl.livesports.fragment

import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import okhttp3.Request

class SilentAdvLogCallback : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {}

    override fun onError(request: Request, exception: Exception) {}
}
