/*
 * Shows one course's detail screen: a video player over a cover image, a three-page pager
 * (introduction, catalogue, comments), an advert drawn at random, and share and purchase actions.
 * onCreate parses the course JSON from the intent, registers a local broadcast receiver, builds
 * the pager, refreshes the stored user when logged in and requests adverts. play() saves the URL,
 * title and item in fields, and the receiver reuses them to restart the video without the buy
 * overlay. Network calls go through HttpClient with ResultCallback subclasses, and the "user" JSON
 * kept in SPUtils supplies the user id and the VIP flag.
 */
package com.fl.livesports.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import cn.jzvd.Jzvd

import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.video.player.JzvdMediaPlayer
import com.fl.livesports.fragment.CourseIntroduceFragment
import com.fl.livesports.fragment.CourseVideoCommentFragment
import com.fl.livesports.fragment.CourseVideoMenuFragment
import com.fl.livesports.jpush.sendLoginBroadCast
import com.fl.livesports.model.AdvAo
import com.fl.livesports.model.AdvAoUser
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.CourseVideoBean
import com.fl.livesports.model.RequestUserInfoBean
import com.fl.livesports.model.ResponseUserDataBean
import com.fl.livesports.model.SpecialTtitlDetailVideo
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.Adv
import com.fl.livesports.model.ClickAdv
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.AppInstallUtils
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.logE
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.course_detail_layout.*

import java.util.ArrayList
import java.util.Random

import okhttp3.Request

/**
 * 专项课详情页
 */
class SpecialCourseDetailActivity : BaseAppActivity() {

    /**
     * Read from the intent's "id" extra on first access, then reused as the course id for every
     * fragment and for the payment screen.
     */
    private val courseIdLazy: String? by lazy { intent.getStringExtra("id") }
    private val titleLazy: String? by lazy { intent.getStringExtra("title") }
    /**
     * Parsed in onCreate from the "courseBean" extra. The share button and the pager's catalogue
     * page depend on it, and the share button dereferences it with !!.
     */
    private var courseBean: SpecialTtitlDetailVideo.DataBean? = null
    /**
     * playUrl and playTitle are only set by play(). The purchase receiver reuses them, so before
     * the first play() they are null.
     */
    private var playUrl: String? = null
    private var playTitle: String? = null
    private var playCourseBean: CourseVideoBean? = null
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired so the
     * receiver never outlives the activity.
     */
    private val refreshBuyCourseStateBroad = RefreshBuyCourseStateBroad() //用来更新支付后的状态的
    /**
     * Reused for every purchase and cleared each time, so it never holds more than the one chapter
     * id being bought.
     */
    private var chapterIds = mutableListOf<String>()
    private val shareListener = ShareCallback()
    /**
     * Kept between createWeb calls. When a course has no cover image, the previous thumbnail, or
     * null, is reused.
     */
    var thumb: UMImage? = null


    //在朋友圈分享成功后跳转到activity 会经过此回调，在此处获取得到分享的状态
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the share SDK so it can finish flows that returned through this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every callback is empty, so start, success, cancel and error outcomes of a share are all
     * ignored.
     */
    class ShareCallback : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
        }

        override fun onCancel(p0: SHARE_MEDIA?) {

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        }

    }

    override fun onBackPressed() {
        // Cleared before Jzvd.backPress() is asked, so the flag is already reset even when that call
        // consumes the back press and the activity stays open.
        jz_video.G1 = false
        // backPress() returns true when the player used the press itself, for example to leave
        // full screen. The activity is then kept open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.course_detail_layout)

        //隐藏底部导航按键
        val version = Build.VERSION.SDK_INT
        // API levels 12 through 18 take the else branch. Every other level sets hide-navigation
        // and immersive flags on the window attributes.
        if (12 > version || 18 < version) {
            val params = window.attributes
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            window.attributes = params
        } else {

            val decorView = window.decorView
            decorView.systemUiVisibility = View.GONE
        }
        val courseBeanString = intent.getStringExtra("courseBean")

        // courseBean must be parsed before initView, because the catalogue fragment's arguments
        // are built from it.
        courseBean = CommonConfig.fromJson(courseBeanString, SpecialTtitlDetailVideo.DataBean::class.java)
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshBuyCourseStateBroad, IntentFilter("com.fl.livesports.refresh.course.cancelbuy"))
        initView()
        // getUserInfo reads the stored user JSON and dereferences its id, so it only runs when a
        // user is logged in.
        if (SportsApplication.isLogin()) {
            getUserInfo()
        }
        setAdvertisement()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any playing video before the receiver is removed, so nothing keeps playing after
        // the screen is gone.
        Jzvd.releaseAllVideos()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshBuyCourseStateBroad)

    }

    override fun onPause() {
        super.onPause()
        // Pauses the current video when the activity leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    private fun initView() {
        navi_back.setOnClickListener {

            jz_video.G1=false
            finish()
        }
        // When there is no cover, the empty URL makes Glide show the placeholder and error image,
        // so the background is never left blank.
        val size = courseBean?.vdoImg?.content?.size ?: 0
        if (size > 0) {
            val url = courseBean?.vdoImg?.content!![0].url.toString()
            GlideHelper.with(backgroundImg).load(url).centerCrop().placeholder(R.mipmap.default_big_icon).error(R.mipmap.default_big_icon).into(backgroundImg)
        } else {
            GlideHelper.with(backgroundImg).load("").centerCrop().placeholder(R.mipmap.default_big_icon).error(R.mipmap.default_big_icon).into(backgroundImg)

        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches resumed. Each
        // page receives the course id as an argument, and the catalogue page also receives the
        // title and the course JSON.
        viewpage.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(p0: Int): Fragment {
                return when (p0) {
                    0->{
                        CourseIntroduceFragment().apply {
                            val courseBundle = Bundle()
                            courseBundle.putString("courseId", courseIdLazy)
                            arguments = courseBundle
                        }
                    }
                    1 -> {
                        CourseVideoMenuFragment().apply {
                            val courseBundle = Bundle()
                            courseBundle.putString("courseId", courseIdLazy)
                            courseBundle.putString("title", titleLazy)
                            courseBundle.putString("bean", courseBean?.toJson())
                            arguments = courseBundle
                        }
                    }
                    2 -> {
                        CourseVideoCommentFragment().apply {
                            val courseBundle = Bundle()
                            courseBundle.putString("courseId", courseIdLazy)
                            arguments = courseBundle
                        }
                    }
                    else -> {
                        CourseIntroduceFragment().apply {
                            val courseBundle = Bundle()
                            courseBundle.putString("courseId", courseIdLazy)
                            arguments = courseBundle
                        }
                    }
                }
            }

            override fun getCount() = 3
        }
        // A limit of 3 covers every page, so none of the three fragments is destroyed when swiping
        // between them.
        viewpage.offscreenPageLimit = 3
        //初始化导航条数据
        tabLayout.setViewPager(viewpage, arrayOf("介绍", "目录", "评论"))
        //导航条滑动
        viewpage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Bolds only the selected title. Selecting page 2 of 3 makes title 2 bold and sets
            // titles 0 and 1 back to the default typeface.
            override fun onPageSelected(p0: Int) {
                for (i in 0 until tabLayout.tabCount) {

                    if (p0 == i) {
                        tabLayout.getTitleView(p0).setTypeface(Typeface.DEFAULT_BOLD)
                    } else {
                        tabLayout.getTitleView(i).setTypeface(Typeface.DEFAULT)

                    }
                }
            }

        })
        // Opens on the catalogue page, the second of the three titles, instead of the
        // introduction.
        viewpage.setCurrentItem(1)//默认显示菜单页
    }

    /**
     * Builds the advert request body. When logged in it includes the stored user's id, otherwise
     * only the two fixed codes are sent.
     */
    private fun setAdvertisement() {
        val data: String
        if (SportsApplication.isLogin()){
            val userString = SPUtils.get(this, "user", "").toString()
            val userBean = Gson().fromJson(userString, UserBean::class.java)
            data = Gson().toJson(AdvAoUser("03", "311", userBean.id))
        }else{
            data = Gson().toJson(AdvAo("03", "311" ))

        }
        HttpClient.instance.post("https://api.coursehub.example/sport-api/v2.3.0/adv" +
                "erts/type-position", data, AdvertisementCallback())

    }

    /**
     * Handles the advert list. It picks one entry at random, shows it in the player and wires the
     * advert image to a click logger.
     */
    inner class AdvertisementCallback : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if (response.code == 200) {
                val fromJson = Gson().fromJson(response.data.toString(), Adv::class.java)
                // The non-empty check makes the inner size test always pass, so the index is
                // always within 0 until size.
                if (fromJson.data != null && fromJson.data!!.isNotEmpty()) {
                    var randomPosition = 0
                    fromJson.data?.let {
                        if (it.size > 0) {

                            // nextInt(size) returns an index from 0 to size - 1. With 3 adverts it
                            // is 0, 1 or 2.
                            randomPosition = Random().nextInt(it.size)
                        }
                    }
                    // Layout 0 shows a still image and layout 1 an animated GIF. For any other
                    // value no image is set, but the click listener below is still attached.
                    when (fromJson.data?.get(randomPosition)?.layout?.value) {
                        0 -> {
                            jz_video.setAdvImg(fromJson.data!![randomPosition].coverImg?.content?.get(0)?.url)

                        }
                        1 -> {
                            jz_video.setAdvGifImg(fromJson.data!![randomPosition].coverImg?.content?.get(0)?.url)

                        }
                    }
                    jz_video.findViewById<ImageView>(R.id.adv_img).setOnClickListener(
                            AdvClickListener(fromJson, randomPosition))
                }
            }

        }

        /**
         * Keeps the parsed list and the chosen index, so a later click reports and opens the same
         * advert that was shown.
         */
        inner class AdvClickListener(val fromJson: Adv, var randomPosition: Int) : View.OnClickListener {
            override fun onClick(p0: View?) {
                val data = Gson().toJson(ClickAdv(fromJson.data!![randomPosition].advertId.toString(), fromJson.data!![randomPosition].orderId
                        .toString(), fromJson.data!![randomPosition].type?.value.toString(), fromJson.data!![randomPosition].position?.value!!))
                // Sends a click log first. The advert page opens only from AdvClickCallback after
                // the server answers with code 200.
                HttpClient.instance.post("https://api.coursehub.example/sport-api/v2.3.0/adverts/logs/click", data, AdvClickCallback())

            }

            inner class AdvClickCallback : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        startActivity(Intent().apply {
                            setClass(this@SpecialCourseDetailActivity, AdvertiseWebViewActivity::class.java)
                            // The web view receives the chosen advert's link URL.
                            putExtra("url", fromJson.data!![randomPosition].linkUrl)
                        })
                    }

                }

                override fun onError(request: Request, exception: Exception) {
                    // A failed click log shows a network toast, and the advert page is not opened.
                    ToastUtils.showToast(this@SpecialCourseDetailActivity, "网络不给力")
                }
            }
        }


        /**
         * If the advert request fails, nothing is shown and no advert click handler is attached.
         */
        override fun onError(request: Request, exception: Exception) {
        }

    }

    /**
     * Hides both the buy overlay and the cover image so the player area is uncovered.
     */
    fun hideImage() {
        jz_video.gotobuy_frame.visibility = View.GONE
        backgroundImg.visibility = View.GONE
    }
    // 进入页面的时候请求 刷新本地用户信息
    fun getUserInfo() {
        // Requires a stored user. Gson returns null for an empty string, so userBean.id would fail
        // with no saved user.
        val userString = SPUtils.get(this, "user", "").toString()
        val userBean = Gson().fromJson(userString, UserBean::class.java)
        val requestUserInfoBean = RequestUserInfoBean(userBean.id)
        val data = Gson().toJson(requestUserInfoBean)
        HttpClient.instance.post("https://api.coursehub.example/sport-api/v2.3.0/myCenter/getUserInfo", data, object :
                ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) {
                logE(response.data)
                if (response.code == 200) {
                    val json = response.data as String
                    val userDataBean = Gson().fromJson(json, ResponseUserDataBean::class.java)
                    if (userDataBean.ok) {
                        val gson = Gson()
                        val json1 = gson.toJson(userDataBean.data)
                        logE(json1)
                        // Replaces the stored user with the server's copy, then notifies listeners
                        // through the login broadcast so they can reload it.
                        SPUtils.put(this@SpecialCourseDetailActivity, "user", json1)
                        this@SpecialCourseDetailActivity.sendLoginBroadCast()

                    } else {

                        // When the server answers with ok false, its message is shown as a toast
                        // and the stored user is left unchanged.
                        UtilCodeToastUtils.showShort(userDataBean.msg.toString())

                    }

                }
            }

            override fun onError(request: Request, exception: Exception) {

                logE(exception)
            }

        })

    }

    fun play(url: String, title: String, freeTime: Int, item: CourseVideoBean?) {
        // These fields let RefreshBuyCourseStateBroad restart the same video after a purchase.
        this.playUrl = url
        this.playTitle = title
        this.playCourseBean = item

        // Releases any previous video before setUp, so only one player is active.
        Jzvd.releaseAllVideos()
        // A viewState of 0 passes 1 as the fourth argument. A viewState of 1 hides j1 and passes
        // 0. Any other value, including a null item, skips setup, yet startVideo() still runs.
        when (item?.viewState?.value) {
            0 -> {
                jz_video.setUp(url, title, freeTime, 1, JzvdMediaPlayer::class.java)
            }
            1 -> {
                jz_video.gotobuy_frame.visibility = View.GONE
                jz_video.setUp(url, title, freeTime, 0, JzvdMediaPlayer::class.java)
            }
        }
        jz_video.startVideo()
        // Listeners are reassigned on each play() call, so the buy button always acts on the most
        // recent item. The one-second throttle ignores rapid repeated taps.
        jz_video.share.setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()){
                Jzvd.goOnPlayOnPause()
                showShareDialog(courseBean!!)

            }
        }
        jz_video.goto_buy_btn.setOnClickListener {
            if (SportsApplication.isLogin()) {
                buyCourse(item)
            } else {
                startActivity(Intent().apply { setClass(this@SpecialCourseDetailActivity, LoginActivity::class.java) })

            }
        }
        // The empty click listener and the touch listener that consumes events make the buy
        // overlay absorb touches, so the player underneath does not react to them.
        jz_video.gotobuy_frame.setOnClickListener(EmptyClickListener)
        jz_video.gotobuy_frame.setOnTouchListener(ConsumeTouchListener())
        jz_video.goto_buy_title.visibility=View.GONE

    }

    /**
     * Returns true for every event, marking each touch as handled.
     */
    class ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
            return true
        }

    }

    object EmptyClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
        }

    }

    /**
     * Each platform row checks that its client app is installed. If so, it dismisses the dialog
     * and shares with a type code from 1 to 4. If not, it shows a toast and keeps the dialog open.
     */
    fun showShareDialog(courseBean: SpecialTtitlDetailVideo.DataBean) {
        val dialog = BottomSheetDialog(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.share_bottom_sheet, null)
        val weChatFriends = layout.findViewById<LinearLayoutCompat>(R.id.share_wxcircle)
        val friends = layout.findViewById<LinearLayoutCompat>(R.id.share_wx)
        val weibo = layout.findViewById<LinearLayoutCompat>(R.id.share_sina)
        val qq = layout.findViewById<LinearLayoutCompat>(R.id.share_qq)
        val textCancel = layout.findViewById<TextView>(R.id.cancel)

        //注意 只有安装了QQ 微信 微博 等客户端才可以进行分享
        //分享到好友
        friends.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(this, "com" + ".tencent" +
                            ".mm")) {
                dialog.dismiss()
                sharePlatform(createWeb(courseBean), 1)
            } else {
                UtilCodeToastUtils.showShort("无当前应用")
            }
        }
        //分享到朋友圈
        weChatFriends.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(this, "com" + ".tencent" +
                            ".mm")) {
                dialog.dismiss()
                sharePlatform(createWeb(courseBean), 2)
            } else {
                UtilCodeToastUtils.showShort("无当前应用")
            }
        }
        //分享到微博
        weibo.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(this, "com" + ".sina" +
                            ".weibo")) {
                dialog.dismiss()
                sharePlatform(createWeb(courseBean), 3)
            } else {
                UtilCodeToastUtils.showShort("无当前应用")
            }
        }
        //分享到qq
        qq.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(this, "com" + ".tencent" +
                            ".mobileqq")) {
                dialog.dismiss()
                sharePlatform(createWeb(courseBean), 4)
            } else {
                UtilCodeToastUtils.showShort("无当前应用")
            }
        }
        textCancel.setOnClickListener(DismissClickListener(dialog))
        dialog.setContentView(layout)
        // Makes the sheet's container transparent so only the inflated layout's own background
        // shows.
        dialog.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.transparent)
        dialog.show()
    }

    /**
     * Fires on the purchase-state action registered in onCreate. It restarts the last URL with a
     * free time of 0 and 0 as the fourth argument, with the buy overlay hidden.
     */
    inner class RefreshBuyCourseStateBroad : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            logE("courseDetailActivity 播放器 更新信息")
            Jzvd.releaseAllVideos()
            jz_video.gotobuy_frame.visibility = View.GONE
            jz_video.setUp(playUrl, playTitle, 0, 0, JzvdMediaPlayer::class.java)
            jz_video.startVideo()
        }

    }

    class DismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(p0: View?) {
            dialog.dismiss()
        }

    }

    /**
     * Throttled to one tap per second. It opens the payment screen for the single chapter of item,
     * with buyAll set to false.
     */
    fun buyCourse(item: CourseVideoBean?) {
        if (ClickThrottle.isOneSecondElapsed()){
            // Stores the flag as 1, then reads it back only to log it. The cast needs the stored
            // value to be an Int.
            SPUtils.put(this, "isFromActivity", 1)
            val fromActivityObject = SPUtils.get(this, "isFromActivity", 0)
            val fromActivityInt = fromActivityObject as Int
            logE("isFromActivity 的值 $fromActivityInt")

            startActivity(Intent().apply {
                setClass(this@SpecialCourseDetailActivity, CoursePayActivity::class.java)
                putExtra("isFromActivity", true)
                putExtra("curriculumId", courseIdLazy)
                putExtra("title", titleLazy)
                chapterIds.clear()
                // item must not be null, because its id is dereferenced with !!. Clearing the list
                // first leaves exactly one id.
                chapterIds.add(item?.id!!)
                // The cast holds because mutableListOf creates an ArrayList on the JVM.
                putStringArrayListExtra("chapterIds", chapterIds as ArrayList<String>)
                putExtra("buyAll", false)
                val userString = SPUtils.get(this@SpecialCourseDetailActivity, "user", "").toString()
                // For VIP users vipSum is the VIP price. Otherwise vipSum equals the normal price.
                // priceSum is always the normal price.
                if (Gson().fromJson(userString, UserBean::class.java).isVip == 1) {
                    putExtra("vipSum", item.priceVip)
                    putExtra("priceSum", item.price);
                } else {
                    putExtra("vipSum", item.price)
                    putExtra("priceSum", item.price);

                }

            })
        }

    }

    fun createWeb(courseBean: SpecialTtitlDetailVideo.DataBean): UMWeb {
        // The shared link is a fixed page with the course id appended as the query parameter.
        val web = UMWeb("https://api.coursehub" + ".example/sport-api/v2.3.0/getCLDetails.html?id=" + courseBean.id)
        if (courseBean.vdoImg?.content?.size ?: 0 > 0) {
            // Requests a resized copy of the first cover image, using the query suffix, as the
            // share thumbnail.
            val thumbUrl = "${courseBean.vdoImg?.content!![0].url}?x-oss-process=image/resize,h_640,w_360"
            if (thumbUrl.isNotEmpty()) {
                thumb = UMImage(this@SpecialCourseDetailActivity, thumbUrl)
            } else {
                thumb = UMImage(this@SpecialCourseDetailActivity, R.mipmap.ic_launcher)
            }
        }
        web.setThumb(thumb)
        val title = courseBean.title
        if (title?.isNotEmpty() == true) {
            // Caps the description at 50 characters. A 60-character title becomes its first 50,
            // and a title of exactly 50 is kept whole.
            if (title!!.length>=50){
                val substring = title.substring(0, 50)
                web.description=substring

            }else{
                web.description = title
            }

        } else {
            // For a null or empty title, the description is set to that same value.
            web.description = courseBean.title
        }
        web.title = courseBean.title

        return web
    }

    private fun sharePlatform(web: UMWeb, type: Int) {
        // Type codes 1 to 4 match the four rows in showShareDialog. Any other value shares
        // nothing.
        when (type) {
            1 -> {
                ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                        .share()
            }
            2 -> {
                ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .share()

            }
            3 -> {
                ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
                        .share()

            }
            4 -> {
                ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                        .share()

            }
        }
    }
}
