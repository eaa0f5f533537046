/*
 * Callback for BaseData requests whose success and error handlers are both empty, so neither
 * outcome is acted on.
 */
package com.fl.livesports.fragment

import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import okhttp3.Request

class NoopBaseDataRetryCallback : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
    }

    override fun onError(request: Request, e: Exception) {
    }

}
