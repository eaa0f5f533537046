/*
 * Handles the server reply to an unlike request: on success it clears the like flag, swaps the
 * icon back and lowers the shown count, never displaying below zero; failures surface as toasts.
 */
package com.fl.livesports.fragment

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * 网络请求取消点赞操作的回调；
 */
class UnlikeRequestCallback(
    private val imageView: ImageView,
    private val newsBean: NewsBean,
    private val textView: TextView
) : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
        response.data.logE()
        // Codes other than 200 skip parsing and toast the numeric code.
        if (response.code == 200) {
            val responseDataBean = Gson()
                .fromJson(
                    response.data as String,
                    ResponseDataBean::class.java
                )
            if (responseDataBean.ok) {
                imageView.setImageResource(
                    R.mipmap.like_small
                )
                newsBean.like = false
                // Works on a local copy, written back to newsBean only after the text is set.
                var likeAmount = newsBean.likeAmount
                // Only a positive count is lowered: 5 shows 4, 1 shows "0", while 0 or a negative
                // value is shown as "0" and stored unchanged.
                if (likeAmount > 0) {
                    likeAmount -= 1
                    if (likeAmount > 0) {
                        textView.text = likeAmount.toString()
                    } else {
                        textView.text = "0"
                    }
                } else {
                    textView.text = "0"
                }
                newsBean.likeAmount = likeAmount
            } else {
                ToastUtils.showShort(responseDataBean.msg)
            }
        } else {
            ToastUtils.showShort(response.code.toString())
        }
    }

    override fun onError(request: Request, exception: Exception) {
        exception.logE()
        ToastUtils.showShort("网络不给力")
    }
}
