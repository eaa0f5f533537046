/*
 * Receives advert click-log replies and drops both success and failure without taking any action.
 */
package com.fl.livesports.fragment

import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import okhttp3.Request

class ClickLogCallback : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {}

    override fun onError(request: Request, exception: Exception) {}
}
