/*
 * Handles the server reply to an unlike request on a post. An accepted reply restores the unliked
 * icon and clears the like flag on the held PostDetail. It then lowers the like count, shows it
 * and selects tab 1 through PostVideoDetailActivity's listener. Network errors and rejected
 * replies only show a toast.
 */
package com.fl.livesports.activity

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LikePostComSuccess
import com.fl.livesports.model.PostDetail
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class UnlikeResponseCallback(
    private val imageView: ImageView,
    private val detail: PostDetail,
    private val textView: TextView
) : ResultCallback<BaseData>() {

    override fun onError(request: Request, exception: Exception) {
        logE(exception)
        ToastUtils.showShort("网络不给力")
    }

    override fun onSuccess(response: BaseData) {
        logE(response.data)
        if (response.code == 200) {
            val likePostComSuccess =
                Gson().fromJson(response.data as String, LikePostComSuccess::class.java)
            if (likePostComSuccess.ok) {
                imageView.setImageResource(R.mipmap.like_small)
                detail.data?.like = false
                // The displayed count never goes below zero: 3 becomes 2 and shows "2", and 1
                // becomes 0 and shows "0". A stored 0 or negative value is kept as it is, but the
                // view shows "0".
                var likeInt = detail.data?.likeAmount!!
                if (likeInt > 0) {
                    likeInt -= 1
                    if (likeInt > 0) {
                        textView.text = likeInt.toString()
                    } else {
                        textView.text = "0"
                    }
                } else {
                    textView.text = "0"
                }
                detail.data?.likeAmount = likeInt
                // Selecting tab 1 here mirrors the like path, which selects tab 0.
                PostVideoDetailActivity.eventListener?.onTabSelected(1)
            } else {
                ToastUtils.showShort(likePostComSuccess.msg)
            }
        } else {
            ToastUtils.showShort(response.code.toString())
        }
    }
}
