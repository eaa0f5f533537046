/*
 * Handles the server reply to a like request for one news row: on success it updates the shared
 * NewsBean and the row's icon and count views together, otherwise it shows a short toast.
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
 * 网络请求点赞操作的回调；
 */
class LikeRequestCallback(
    private val imageView: ImageView,
    private val newsBean: NewsBean,
    private val textView: TextView
) : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
        response.data.logE()
        // Only code 200 parses the data; any other code is shown raw as a toast.
        if (response.code == 200) {
            // The data field must hold a String of JSON here, as the cast requires it.
            val responseDataBean = Gson()
                .fromJson(
                    response.data as String,
                    ResponseDataBean::class.java
                )
            if (responseDataBean.ok) {
                imageView.setImageResource(
                    R.mipmap.liked_small
                )
                newsBean.like = true
                // The count is raised locally by one, e.g. 4 becomes 5, without re-reading it from
                // the server.
                newsBean.likeAmount += 1
                textView.text = newsBean.likeAmount.toString()
            } else {
                ToastUtils.showShort(responseDataBean.msg.toString())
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
