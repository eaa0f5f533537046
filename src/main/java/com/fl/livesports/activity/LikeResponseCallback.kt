/*
 * Handles the server reply to a like request on a post. An accepted reply switches the icon to the
 * liked image and marks the held PostDetail as liked. It then raises the post's like count, shows
 * the new count and tells PostVideoDetailActivity's listener to select tab 0. Network errors and
 * rejected replies only show a toast.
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

class LikeResponseCallback(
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
                imageView.setImageResource(R.mipmap.liked_small)
                detail.data?.like = true
                // The count is raised from the held value, so 4 becomes 5, and the updated field
                // is then written to the text view.
                detail.data?.likeAmount = detail.data?.likeAmount!!+1
                textView.text = detail.data?.likeAmount.toString()
                PostVideoDetailActivity.eventListener?.onTabSelected(0)
            } else {
                ToastUtils.showShort(likePostComSuccess.msg.toString())
            }
        } else {
            ToastUtils.showShort(response.code.toString())
        }
    }
}
