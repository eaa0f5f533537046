/*
 * Handles the server reply to an add-like request sent by LikeClickListener. On a 200 code whose
 * data string parses to an ok ResponseDataBean, it marks the bean liked, switches the row icon,
 * increments likeAmount and passes the adapter's countOf value to its listener. Otherwise it
 * toasts the body's msg or the raw code.
 */
package com.fl.livesports.fragment.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class AddLikeCallback(private val parent: LikeClickListener) : ResultCallback<BaseData>() {
    override fun onError(request: Request, exception: Exception) {
        exception.logE()
        ToastUtils.showShort("网络不给力")
    }

    override fun onSuccess(response: BaseData) {
        response.data.logE()
        if (response.code == 200) {
            // data is cast straight to String, so the cast throws if the payload is anything else.
            val responseStr = response.data as String
            val gson = Gson()
            val responseBean = gson.fromJson(responseStr, ResponseDataBean::class.java)
            if (responseBean.ok) {
                parent.bean.like = true
                parent.helper.itemView.run {
                    findViewById<ImageView>(R.id.itemVideoGoodImg).setImageResource(R.mipmap.liked_small)
                    // The pre-increment updates the bean before display, so 4 becomes 5 and shows
                    // "5". The qualified this is needed because run rebinds this to the item view.
                    findViewById<TextView>(R.id.itemVideoGoodNum).text = (++this@AddLikeCallback.parent.bean.likeAmount).toString()
                    this@AddLikeCallback.parent.adapter.listener?.onLikeCountChanged(this@AddLikeCallback.parent.adapter.countOf(this@AddLikeCallback.parent.bean))
                }
            } else {
                ToastUtils.showShort(responseBean.msg)
            }
        } else {
            ToastUtils.showShort(response.code.toString())
        }
    }
}
