/*
 * Handles the server reply to a like request for one post. A 200 reply has its data string parsed
 * as JSON, and only an ok result marks the bean liked, adds one to its count and updates the given
 * image and count views; other outcomes show a toast.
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
 * 点赞的回调函数
 */
internal class LikeCallback internal constructor(private val image: ImageView, private val bean: UserCicrlePost.DataBean, private val countView: TextView) : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
        response.data.logE()
        if (response.code == 200) {
            // response.data must be a JSON string here, or the cast throws.
            val likePost = Gson().fromJson(response.data as String, LikePostComSuccess::class.java)
            if (likePost.ok) {
                image.setImageResource(R.mipmap.liked_small)
                bean.like = true
                bean.likeAmount = bean.likeAmount + 1
                countView.text = bean.likeAmount.toString()
            } else {
                ToastUtils.showShort(likePost.msg.toString())
            }
        } else {
            ToastUtils.showShort(response.code.toString())
        }
    }

    /**
     * Failures only log and toast, leaving the bean and views untouched.
     */
    override fun onError(request: Request, exception: Exception) {
        exception.logE()
        ToastUtils.showShort("网络不给力")
    }
}
