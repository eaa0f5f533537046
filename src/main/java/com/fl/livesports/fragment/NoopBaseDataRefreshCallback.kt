/*
 * Callback for BaseData requests that discards both the response and any error, so nothing reacts
 * to the outcome.
 */
package com.fl.livesports.fragment

import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import okhttp3.Request

class NoopBaseDataRefreshCallback : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
    }

    override fun onError(request: Request, e: Exception) {
    }

}
