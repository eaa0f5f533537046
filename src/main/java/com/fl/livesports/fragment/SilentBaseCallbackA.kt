/*
 * Receives a BaseData request result and ignores both the success and the error path entirely.
 */
package com.fl.livesports.fragment

import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import okhttp3.Request

/**
 * 忽略结果的网络请求回调；
 */
class SilentBaseCallbackA : ResultCallback<BaseData>() {

    override fun onSuccess(response: BaseData) {

    }

    override fun onError(request: Request, exception: Exception) {

    }
}
