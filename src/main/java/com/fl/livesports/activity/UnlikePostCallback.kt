/*
 * Handles the server reply to an unlike request. On a 200 response whose JSON body reports ok, it
 * restores the unliked icon, clears the like flag on the shared PostDetail, lowers the stored
 * count by one without going below zero, and asks the detail screen's listener to select tab 1.
 * Other outcomes only show a toast.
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

class UnlikePostCallback(
    private val likeIcon: ImageView,
    private val postDetail: PostDetail,
    private val likeCountView: TextView
) : ResultCallback<BaseData>() {
    override fun onError(request: Request, exception: Exception) {
        logE(exception)
        ToastUtils.showShort("网络不给力")
    }

    override fun onSuccess(response: BaseData) {
        logE(response.data)
        if (response.code == 200) {
            val gson = Gson()
            // response.data must be a JSON string, because the cast throws otherwise.
            val like = gson.fromJson(response.data as String, LikePostComSuccess::class.java)
            if (like.ok) {
                likeIcon.setImageResource(R.mipmap.like_small)
                postDetail.data?.like = false
                // Throws if the post data or its count is null, after the icon and like flag have
                // already changed.
                var likeAmount: Int = postDetail.data?.likeAmount!!
                // Example: a count of 1 becomes 0 and shows "0". A count of 0 or less is left as
                // it is, shown as "0", and written back unchanged.
                if (likeAmount > 0) {
                    likeAmount--
                    if (likeAmount > 0) {
                        likeCountView.text = likeAmount.toString()
                    } else {
                        likeCountView.text = "0"
                    }
                } else {
                    likeCountView.text = "0"
                }
                postDetail.data?.likeAmount = likeAmount
                PostDetailActivity.commentCountRefresh?.onTabSelected(1)
            } else {
                ToastUtils.showShort(like.msg)
            }
        } else {
            ToastUtils.showShort(response.code.toString())
        }
    }
}
