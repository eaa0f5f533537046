/*
 * Result callback whose success and error handlers both have empty bodies, so the reply is
 * ignored.
 */
package com.fl.livesports.fragment.adapter

import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import okhttp3.Request

class DetailCallback : ResultCallback<BaseData>() {
    override fun onError(request: Request, exception: Exception) {

    }

    override fun onSuccess(response: BaseData) {

    }
}
