package com.fl.livesports.activity.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils as m0
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LikePostComSuccess
import com.fl.livesports.model.NewsFirst
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import okhttp3.Request

class ComPostAdapter {
    //取消按钮点击
    class DismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
        /**
         * Closes the bottom sheet with no other side effect.
         */
        override fun onClick(v: View?) {
            dialog.dismiss()
        }

    }

    //评论点赞
    class LikeCallback(
        private val likeIcon: ImageView,
        private val post: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean,
        private val likeCount: TextView
    ) : ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            logE(exception)
            m0.showShort("网络不给力")
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)

            if (response.code == 200) {
                // The payload is expected to be a JSON string; any other type makes the cast throw
                // inside the callback.
                val suc = Gson().fromJson(
                    (response.data as String),
                    LikePostComSuccess::class.java
                )
                // The icon, flag and count change only when both the HTTP-level code is 200 and
                // the body reports ok.
                if (suc.ok) {
                    likeIcon.setImageResource(R.mipmap.liked_small)
                    post.like = true
                    // Counts up locally from the cached amount instead of reloading, e.g. 4
                    // becomes 5.
                    post.likeAmount++
                    likeCount.text = post.likeAmount.toString()
                } else {
                    m0.showShort(suc.msg.toString())
                }
            } else {
                // A code other than 200 is shown to the user as the bare number.
                m0.showShort(response.code.toString())
            }
        }

    }

    //取消评论点赞
    class UnlikeCallback(
        private val likeIcon: ImageView,
        private val post: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean,
        private val likeCount: TextView
    ) : ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            logE(exception)
            m0.showShort("网络不给力")
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)

            if (response.code == 200) {
                val suc = Gson().fromJson(
                    (response.data as String),
                    LikePostComSuccess::class.java
                )
                if (suc.ok) {
                    likeIcon.setImageResource(R.mipmap.like_small)
                    post.like = false

                    // The count is clamped at zero: 3 becomes 2, while 1 or 0 both show "0", so a
                    // stale or negative amount never goes below zero.
                    var temp = post.likeAmount
                    if (temp > 0) {
                        temp--
                        if (temp > 0) {
                            likeCount.text = temp.toString()
                        } else {
                            likeCount.text = "0"
                        }
                    } else {
                        likeCount.text = "0"
                    }
                    // The clamped value is written back so the next like counts up from the number
                    // shown.
                    post.likeAmount = temp


                } else {
                    m0.showShort(suc.msg)
                }
            } else {
                m0.showShort(response.code.toString())
            }
        }

    }
}
