/*
 * Reacts to the result of logging an advert click: a 200 code opens AdvertiseWebViewActivity, any
 * other code does nothing, and a failed request shows a toast.
 */
package com.fl.livesports.activity

import android.content.Intent
import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ToastUtils
import okhttp3.Request

internal class ClickLogCallback(private val listener: SetAdvertClickListener) :
    ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
        if (response.code == 200) {
            listener.callback.activity.startActivity(Intent().apply {
                setClass(
                    listener.callback.activity,
                    AdvertiseWebViewActivity::class.java
                )
                // The link comes from the listener's advert list at its stored index, so the page
                // that opens matches the advert that was clicked.
                putExtra("url", listener.info.data!![listener.index].advertWithConfigDto?.linkUrl)
            })
        }
    }

    override fun onError(request: Request, exception: Exception) {
        ToastUtils.showToast(listener.callback.activity, "网络不给力")
    }

}
