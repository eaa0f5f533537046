/*
 * Shows a ping-pong course: a banner, a video player, and a three-tab pager of introduction,
 * chapter list and comments, all driven by the `id`, `title` and `courseBean` extras. The tab
 * fragments receive `courseId` and `title` as arguments. `playVideo` sets up the player for one
 * chapter and wires its buy button to the payment screen. Playback is released on pause and before
 * every new video, so at most one video plays at a time.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.PingPongCourseVideoCommentFragment
import com.fl.livesports.fragment.PingPongIntroduceFragment
import com.fl.livesports.fragment.PingPongVideoMenuFragment
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.CourseBean
import com.fl.livesports.model.CourseVideoBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.video.player.JzvdMediaPlayer
import com.google.gson.Gson
import kotlinx.android.synthetic.main.course_detail_layout.*

/**
 * 乒乓课程详情: 播放器 + 介绍/目录/评论 (extras id, title, courseBean)
 */
class PingPongDetailActivity : BaseAppActivity() {
    // Read lazily from the launching intent, then passed to every tab fragment and to the payment
    // screen.
    private val courseId by lazy { intent.getStringExtra("id") }
    private val title by lazy { intent.getStringExtra("title") }
    private var courseBean: CourseBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.course_detail_layout)
        // Only used for the banner image; a missing or unparsable extra leaves it null.
        courseBean = CommonConfig.fromJson(intent.getStringExtra("courseBean"), CourseBean::class.java)
        navi_back.setOnClickListener {
            jz_video.G1 = false
            finish()
        }
        // Falls back to an empty URL when there is no banner, which makes Glide show the error
        // image.
        Glide.with(backgroundImg).load(courseBean?.bannerImg?.content?.firstOrNull()?.url ?: "")
            .centerCrop().placeholder(R.mipmap.default_big_icon).error(R.mipmap.default_big_icon).into(backgroundImg)
        // Page order is 0 introduce, 1 chapter list, 2 comments, and must match the tab titles
        // below. The second constructor argument is 1, the resume-only-current-fragment behaviour.
        viewpage.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, 1) {
            override fun getItem(i: Int): Fragment {
                val m = when (i) {
                    1 -> PingPongVideoMenuFragment()
                    2 -> PingPongCourseVideoCommentFragment()
                    else -> PingPongIntroduceFragment()
                }
                m.arguments = Bundle().apply {
                    putString("courseId", courseId)
                    putString("title", title)
                }
                return m
            }

            override fun getCount(): Int = 3
        }
        // A limit of 3 keeps all three tabs alive while the user switches.
        viewpage.offscreenPageLimit = 3
        tabLayout.setViewPager(viewpage, arrayOf("介绍", "目录", "评论"))
        // The screen opens on the chapter-list tab.
        viewpage.currentItem = 1
    }

    fun resetPlayer() {
        Jzvd.releaseAllVideos()
    }

    /**
     * 播放一节: 未购买 (viewState 0) 只试看 freeTime 秒, 之后出现购买层
     */
    fun playVideo(url: String, title: String?, freeTime: Int, item: CourseVideoBean) {
        jz_video.G1 = true
        // Any previous video is released before the new one is set up.
        Jzvd.releaseAllVideos()
        // A chapter with `viewState` 1 hides the buy overlay and passes 0 as the fourth `setUp`
        // argument; every other state, including null, passes 1 and keeps the overlay.
        if (item.viewState?.value == 1) {
            jz_video.gotobuy_frame.visibility = View.GONE
            jz_video.setUp(url, title, freeTime, 0, JzvdMediaPlayer::class.java)
        } else {
            jz_video.setUp(url, title, freeTime, 1, JzvdMediaPlayer::class.java)
        }
        jz_video.startVideo()
        jz_video.goto_buy_btn.setOnClickListener {
            // Repeated taps within one second are ignored.
            if (!ClickThrottle.isOneSecondElapsed()) return@setOnClickListener
            if (!SportsApplication.isLogin()) {
                startActivity(Intent(this, LoginActivity::class.java))
                return@setOnClickListener
            }
            // Reads the stored user JSON to choose the price shown.
            val user = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)
            startActivity(Intent(this, CoursePayActivity::class.java)
                .putExtra("curriculumId", courseId)
                .putExtra("title", this.title)
                .putStringArrayListExtra("chapterIds", arrayListOf(item.id))
                .putExtra("buyAll", false)
                .putExtra("vipSum", if (user?.isVip == 1) item.priceVip else item.price)
                .putExtra("priceSum", item.price))
        }
        jz_video.goto_buy_title.visibility = View.GONE
    }

    override fun onBackPressed() {
        jz_video.G1 = false
        // When the player consumes the back press, for example to leave fullscreen, the activity
        // stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback when the screen leaves the foreground; it only starts again through
        // `playVideo`.
        Jzvd.releaseAllVideos()
    }
}
