/*
 * Accepts a BaseData request result and discards both success and error, leaving no trace of
 * either.
 */
package com.fl.livesports.fragment

import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import okhttp3.Request

/**
 * 忽略结果的网络请求回调；
 */
class NoOpBaseCallback : ResultCallback<BaseData>() {

    override fun onSuccess(response: BaseData) {

    }

    override fun onError(request: Request, exception: Exception) {

    }
}
