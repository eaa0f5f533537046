/*
 * Handles the server reply to a like request on a post. On a 200 response whose JSON body reports
 * ok, it switches the icon to the liked image, marks the shared PostDetail as liked, raises its
 * like count by one and shows the new count. Any other outcome only shows a toast.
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

class LikePostCallback(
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
            // response.data must be a JSON string here, because the cast throws if it is any other
            // type.
            val like = gson.fromJson(response.data as String, LikePostComSuccess::class.java)
            if (like.ok) {
                likeIcon.setImageResource(R.mipmap.liked_small)
                postDetail.data?.like = true
                var likeAmount: Int? = postDetail.data?.likeAmount
                // Throws if the post data or its count is null, after the icon and like flag have
                // already changed. Example: 7 becomes 8, is written back to postDetail, and is
                // then read back for display.
                likeAmount = likeAmount!!.plus(1)
                // Asks the detail screen's registered listener, if there is one, to select tab 0.
                PostDetailActivity.commentCountRefresh?.onTabSelected(0)
                postDetail.data?.likeAmount = likeAmount
                likeCountView.text = postDetail.data?.likeAmount.toString()
            } else {
                ToastUtils.showShort("${like.msg}")
            }
        } else {
            ToastUtils.showShort(response.code.toString())
        }
    }
}
