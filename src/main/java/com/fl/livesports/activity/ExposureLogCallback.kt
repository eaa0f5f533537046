/*
 * Ignores both outcomes of the advert exposure log post, so its result never reaches the screen.
 */
package com.fl.livesports.activity

import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import okhttp3.Request

internal class ExposureLogCallback : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {

    }

    override fun onError(request: Request, exception: Exception) {

    }
}
