/*
 * Callback for BaseData requests that ignores both success and error; it is open so subclasses can
 * override either.
 */
package com.fl.livesports.fragment

import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import okhttp3.Request

open class NoopBaseDataCallback : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
    }

    override fun onError(request: Request, e: Exception) {
    }

}
