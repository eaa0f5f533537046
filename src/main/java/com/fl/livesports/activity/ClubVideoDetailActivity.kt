/*
 * Plays one club video and lets the user like it or delete their own upload. The title and stream
 * come from intent extras and are set up at once. The like state and count come from a detail
 * request kept in detail. Like and delete results go out through the companion's shared callback.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubVideoDetail
import com.fl.livesports.model.ClubVideoDetailAo
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.VideoDetailLike
import com.fl.livesports.model.deleteVideoNoticeStudy
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.video.player.JzvdMediaPlayer
import com.google.gson.Gson
import okhttp3.Request

//俱乐部视频详情 (extras title, videoUrl, videoId, videoUserId, videoImgUrl): 播放, 点赞, 删除自己的视频; 改动后通知启动页刷新
class ClubVideoDetailActivity : AppCompatActivity() {
    companion object {
        /**
         * Held in the companion as in ClubStudyDetailActivity: one callback for every instance,
         * kept until it is replaced.
         */
        private var callback: ActionCallback? = null
        fun setCallback(c: ActionCallback?) {
            callback = c
        }
    }

    private val base = "https://api.sportsclub.example/sport-api/v2.3.0/"
    private var videoId: String? = null
    /**
     * Null until load succeeds. Until then like() does nothing, and show() treats it as not liked
     * with 0 likes.
     */
    private var detail: ClubVideoDetail.DataBean? = null

    private fun userId(): String? = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)?.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_video_detail)
        videoId = intent.getStringExtra("videoId")
        findViewById<View>(R.id.videoDetailBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.videoDetailTitle).text = intent.getStringExtra("title")
        findViewById<JzvdStd>(R.id.videoDetailPlayer).setUp(intent.getStringExtra("videoUrl"), intent.getStringExtra("title"), 0, JzvdMediaPlayer::class.java)
        // The delete button appears only for a logged-in viewer whose stored id equals the
        // videoUserId extra.
        if (SportsApplication.isLogin() && intent.getStringExtra("videoUserId") == userId()) {
            findViewById<View>(R.id.videoDetailDelete).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.videoDetailDelete).setOnClickListener { delete() }
        findViewById<View>(R.id.videoDetailLike).setOnClickListener { like() }
        load()
    }

    override fun onPause() {
        super.onPause()
        // Pauses Jzvd playback when the screen leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    private fun load() {
        HttpClient.postJson(base + "in/in-club/videos/one", Gson().toJson(ClubVideoDetailAo(videoId, userId())), object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@ClubVideoDetailActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code != 200) return
                detail = Gson().fromJson(response.data.toString(), ClubVideoDetail::class.java).data
                show()
            }
        })
    }

    private fun show() {
        // Picks the love or nolove icon from detail.like and treats null as not liked.
        findViewById<ImageView>(R.id.videoDetailLike).setImageResource(if (detail?.like == true) R.mipmap.video_detial_love else R.mipmap.video_detial_nolove)
        findViewById<TextView>(R.id.videoDetailLikeNum).text = (detail?.likeAmount ?: 0).toString()
    }

    private fun like() {
        if (!SportsApplication.isLogin()) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        // Captured once, so the toggle below applies to the object shown at tap time even if load
        // replaces detail meanwhile.
        val d = detail ?: return
        // Like and unlike send the same body, including the fixed "1" argument; only the HTTP
        // method differs.
        val json = Gson().toJson(VideoDetailLike(videoId, userId(), "1"))
        val cb = object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@ClubVideoDetailActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (response.code == 200 && bean != null && bean.ok) {
                    // On success the local state is toggled instead of reloaded, and the count
                    // moves by one with a floor of 0. Liked with 5 becomes unliked with 4; unliked
                    // with 0 becomes liked with 1.
                    d.like = d.like != true
                    d.likeAmount = maxOf(0, (d.likeAmount ?: 0) + if (d.like == true) 1 else -1)
                    show()
                    callback?.onAction()
                } else {
                    ToastUtils.showToast(this@ClubVideoDetailActivity, bean?.msg ?: "网络不给力")
                }
            }
        }
        // 已点赞时 put 取消, 否则 post 点赞
        if (d.like == true) HttpClient.put(base + "in/in-club/like", json, cb) else HttpClient.postJson(base + "in/in-club/like", json, cb)
    }

    private fun delete() {
        // Delete is a PUT carrying the user and video ids. On success the callback fires before
        // finish, so the listener can refresh while this screen closes.
        HttpClient.put(base + "in/in-club/video", Gson().toJson(deleteVideoNoticeStudy(userId(), videoId)), object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@ClubVideoDetailActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (response.code == 200 && bean != null && bean.ok) {
                    ToastUtils.showToast(this@ClubVideoDetailActivity, "删除成功")
                    callback?.onAction()
                    finish()
                } else {
                    // Shows a fixed message and ignores any server msg, unlike like().
                    ToastUtils.showToast(this@ClubVideoDetailActivity, "删除失败")
                }
            }
        })
    }
}
