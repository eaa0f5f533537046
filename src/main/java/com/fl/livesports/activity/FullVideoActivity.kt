package com.fl.livesports.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils as m0
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubVideoDetail
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.VideoDetailLike
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.google.gson.Gson
import okhttp3.Request

class FullVideoActivity {
    inner class VideoLikeClickListener(
            val position: Int,
            val likeIcon: ImageView,
            val videoLikeAmount: TextView
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (SportsApplication.isLogin()) {
                // A tap is ignored unless half a second has passed since the last one, which damps
                // repeated like/unlike requests.
                if (ClickThrottle.isHalfSecondElapsed()) {
                    // The cached like flag picks the request. It is only flipped inside the
                    // success callbacks, so a second tap before a reply arrives sends the same
                    // request again.
                    if (clubVideoList?.data?.get(position)?.like!!) {
                        // Reads the stored user JSON on every tap. Gson yields null for an empty
                        // string, so userBean.id assumes a user was saved at login.
                        val userBean = Gson().fromJson(SPUtils.get(context, "user", "").toString(), UserBean::class.java)
                        // Unlike and like send the same body, including the same third field, to
                        // the same endpoint. Only the HttpClient method differs.
                        val unlikeJson = Gson().toJson(VideoDetailLike(clubVideoList?.data?.get(position)?.id.toString(), userBean.id, "1"))

                        HttpClient.put("https://api.sportsapp.example/sport-api/v2.3.0/in/in-club/like", unlikeJson, UnlikeCallback(this))

                    } else {
                        val userBean = Gson().fromJson(SPUtils.get(context, "user", "").toString(), UserBean::class.java)
                        val likeJson = Gson().toJson(VideoDetailLike(clubVideoList?.data?.get(position)?.id.toString(), userBean.id, "1"))

                        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/in/in-club/like", likeJson, LikeCallback(this))
                    }
                }
            } else {
                // A user who is not logged in gets the dialog instead of a request. The layout
                // calls run after show(), and the width is three quarters of the screen, e.g. 1080
                // px gives 810.
                dialogB4.show()
                dialogB4.window?.setLayout(ScreenUtils().getScreenWidth(context) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialogB4.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    /**
     * The listener is passed in so the callback can update the same icon, counter and list
     * position that were tapped.
     */
    private inner class LikeCallback(private val listener: VideoLikeClickListener) : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            // A 200 code alone is not enough. The inner payload must also report ok before any
            // state changes, otherwise its message is shown.
            if (response.code == 200) {
                val likeBean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (likeBean.ok) {
                    listener.likeIcon.setImageResource(R.mipmap.video_detial_love)
                    clubVideoList?.data?.get(listener.position)?.like = true
                    // The server reply carries no new total, so the cached count is bumped locally
                    // by one, e.g. 7 becomes 8, and that cached value is what gets shown.
                    val likeAmount = clubVideoList?.data?.get(listener.position)?.likeAmount!!.plus(1)
                    clubVideoList?.data?.get(listener.position)?.likeAmount = likeAmount
                    listener.videoLikeAmount.text = clubVideoList?.data?.get(listener.position)?.likeAmount.toString()
                } else {
                    m0.showShort(likeBean.msg)
                }
            } else {
                m0.showShort("网络不给力")
            }
        }

        override fun onError(request: Request, exception: Exception) {
            m0.showShort("网络不给力")
        }
    }

    private inner class UnlikeCallback(private val listener: VideoLikeClickListener) : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if (response.code == 200) {
                val likeBean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (likeBean.ok) {
                    clubVideoList?.data?.get(listener.position)?.like = false
                    listener.likeIcon.setImageResource(R.mipmap.video_detial_nolove)
                    val count = clubVideoList?.data?.get(listener.position)?.likeAmount
                    if (count!! > 0) {
                        //减去点赞数
                        listener.videoLikeAmount.text = (count!! - 1).toString().let { if (it.toInt() > 0) it else "0" }
                        clubVideoList?.data?.get(listener.position)?.likeAmount = count!! - 1
                    } else {
                        listener.videoLikeAmount.text = "0"
                    }
                } else {
                    m0.showShort(likeBean.msg)
                }
            } else {
                m0.showShort("网络不给力")
            }
        }

        override fun onError(request: Request, exception: Exception) {
            m0.showShort("网络不给力")
        }
    }
    /**
     * Unlike the inner callbacks, this one only updates the detail model and touches no view, so
     * the caller must refresh the display.
     */
    class VideoDetailLikeCallback(private val detail: ClubVideoDetail.DataBean) : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if (response.code == 200) {
                val likeBean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (likeBean.ok) {
                    detail.like = true
                    //增加点赞数
                    detail.likeAmount = detail.likeAmount!!.plus(1)
                } else {
                    m0.showShort(likeBean.msg)
                }
            } else {
                m0.showShort("网络不给力")
            }
        }

        override fun onError(request: Request, exception: Exception) {
            m0.showShort("网络不给力")
        }
    }

    class VideoDetailUnlikeCallback(private val detail: ClubVideoDetail.DataBean) : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if (response.code == 200) {
                val likeBean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (likeBean.ok) {
                    detail.like = false
                    //取消点赞数
                    detail.likeAmount = if (detail.likeAmount!! > 0) detail.likeAmount!!.minus(1) else detail.likeAmount
                } else {
                    m0.showShort(likeBean.msg)
                }
            } else {
                m0.showShort("网络不给力")
            }
        }

        override fun onError(request: Request, exception: Exception) {
            m0.showShort("网络不给力")
        }
    }

}
