/*
 * Handles the server reply to an unlike request for one post. A 200 reply is parsed from its data
 * string, and an ok result clears the bean's like flag, resets the image and lowers the count by
 * one without going below zero; other outcomes show a toast.
 */
package com.fl.livesports.activity.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LikePostComSuccess
import com.fl.livesports.model.UserCicrlePost
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * 取消点赞的回调函数
 */
internal class UnlikeCallback internal constructor(private val image: ImageView, private val bean: UserCicrlePost.DataBean, private val countView: TextView) : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
        response.data.logE()
        if (response.code == 200) {
            val likePost = Gson().fromJson(response.data as String, LikePostComSuccess::class.java)
            if (likePost.ok) {
                image.setImageResource(R.mipmap.like_small)
                bean.like = false
                var amount = bean.likeAmount
                // The count is only decremented when it is positive, so 0 stays 0 and 1 becomes 0;
                // the view shows 0 in both cases.
                if (amount > 0) {
                    amount -= 1
                    if (amount > 0) {
                        countView.text = amount.toString()
                    } else {
                        countView.text = "0"
                    }
                } else {
                    countView.text = "0"
                }
                // The count is stored after the clamped arithmetic, so the bean and the view
                // agree.
                bean.likeAmount = amount

            } else {
                ToastUtils.showShort(likePost.msg)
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
