/*
 * Shows one course. onCreate parses the courseBean JSON extra and builds a three-tab pager for
 * introduction, chapter menu and comments. It then refreshes the stored user when logged in and
 * requests an advert, which AdvertisementCallback draws on jz_video. play() sets up the player and
 * its share and buy buttons and keeps the url, title and item in fields.
 * RefreshBuyCourseStateBroad later replays that url and title with the buy layer hidden. The
 * receiver is registered in onCreate and unregistered in onDestroy, which also releases all
 * videos. Sharing runs showShareDialog, then setWeb, then sharePlatform.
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
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.CourseIntroduceFragment
import com.fl.livesports.fragment.CourseVideoCommentFragment
import com.fl.livesports.fragment.CourseVideoMenuFragment
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.jpush.setJPushAlias
import com.fl.livesports.model.AdvAo
import com.fl.livesports.model.AdvAoUser
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.CourseBean
import com.fl.livesports.model.CourseVideoBean
import com.fl.livesports.model.RequestUserInfoBean
import com.fl.livesports.model.ResponseUserDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.video.player.JzvdMediaPlayer
import com.fl.livesports.utils.AppInstallUtils
import com.fl.livesports.utils.ClickThrottle
import com.bumptech.glide.Glide
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.course_detail_layout.*
import okhttp3.Request
import java.util.ArrayList

class CourseDetailActivity : BaseAppActivity() {
    /**
     * Intent extras are read lazily on first use. The "id" extra goes to every tab and, as
     * curriculumId, to CoursePayActivity.
     */
    private val courseId by lazy {
        intent.getStringExtra("id")
    }
    private val title by lazy {
        intent.getStringExtra("title")
    }
    private val chapterId by lazy {
        intent.getStringExtra("chapterId")
    }
    private var courseBean: CourseBean? = null
    /**
     * playTitle, playUrl and playCourseBean are written by play(). RefreshBuyCourseStateBroad
     * reads the url and title, which are still null if no play() call has happened yet.
     */
    private var playTitle: String? = null
    private var playUrl: String? = null
    private var playCourseBean: CourseVideoBean? = null
    private val refreshBuyCourseStateBroad = RefreshBuyCourseStateBroad()
    /**
     * Reused list for the chapter sent to CoursePayActivity; buyCourse clears it each time, so it
     * holds a single id.
     */
    private val chapterIds = mutableListOf<String>()
    private val shareListener = ShareResultListener()
    /**
     * The latest share thumbnail chosen by setWeb, also readable and writable through getThumb and
     * setThumb.
     */
    private var thumb:UMImage?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.course_detail_layout)
        // On API 12 to 18, the decor view's systemUiVisibility is set directly. On other levels,
        // the navigation bar is hidden with the immersive flag through the window attributes.
        if (Build.VERSION.SDK_INT in 12..18) {// lower api
            val v = this.window.decorView
            v.systemUiVisibility = View.GONE
        } else {
            val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
            val lp = window.attributes
            lp.systemUiVisibility = uiOptions
            window.attributes = lp
        }
        val json = intent.getStringExtra("courseBean")
        // This must run before initView, because the banner and the menu tab's "bean" argument
        // both read courseBean.
        courseBean = CommonConfig.fromJson(json, CourseBean::class.java)
        // The same receiver instance is unregistered in onDestroy, so it must stay in a field
        // rather than be created here.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(refreshBuyCourseStateBroad, IntentFilter("com.fl.livesports.refresh.course.cancelbuy"))
        initView()
        // getUserInfo parses the stored "user" JSON, so it runs only for a logged-in user. The
        // advert request below runs either way.
        if (SportsApplication.isLogin()) {
            getUserInfo()
        }
        setAdvertisement()
    }

    private fun initView() {
        navi_back.setOnClickListener {
            // jz_video.G1 is set to false before finishing, as onBackPressed also does.
            jz_video.G1 = false
            finish()
        }
        var bannerUrl: String
        // A null content list counts as size 0 because the elvis binds before the comparison. A
        // course without a banner therefore loads an empty string, leaving only the
        // default_big_icon placeholder or error image.
        if (courseBean?.bannerImg?.content?.size ?: 0 > 0) {
            bannerUrl = courseBean?.bannerImg?.content!![0]?.url.toString()
            Glide.with(backgroundImg).load(bannerUrl)
                    .centerCrop().placeholder(R.mipmap.default_big_icon).error(R.mipmap.default_big_icon).into(backgroundImg)
        } else {
            Glide.with(backgroundImg).load("")
                    .centerCrop().placeholder(R.mipmap.default_big_icon).error(R.mipmap.default_big_icon).into(backgroundImg)
        }
        // The behaviour value 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible
        // tab's fragment reaches the resumed state.
        viewpage.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, 1) {

            // Each page gets a new fragment with its arguments in a Bundle. Index 1 also receives
            // the title, the courseBean JSON and chapterId. The else branch is not reached while
            // getCount returns 3.
            override fun getItem(i: Int): Fragment {
                return when (i) {
                    0 -> {
                        val m = CourseIntroduceFragment()
                        val bundle = Bundle()
                        bundle.putString("courseId", courseId)
                        m.arguments = bundle
                        m
                    }
                    1 -> {
                        val m = CourseVideoMenuFragment()
                        val bundle = Bundle()
                        bundle.putString("courseId", courseId)
                        bundle.putString("title", title)
                        bundle.putString("bean", courseBean?.toJson())
                        bundle.putString("chapterId", chapterId)
                        m.arguments = bundle
                        m
                    }
                    2 -> {
                        val m = CourseVideoCommentFragment()
                        val bundle = Bundle()
                        bundle.putString("courseId", courseId)
                        m.arguments = bundle
                        m
                    }
                    else -> {
                        val m = CourseIntroduceFragment()
                        val bundle = Bundle()
                        bundle.putString("courseId", courseId)
                        m.arguments = bundle
                        m
                    }
                }
            }

            override fun getCount(): Int {
                return 3
            }
        }
        // With three pages, a limit of 3 keeps every page alive from any position; for example,
        // from page 1 both page 0 and page 2 stay attached.
        viewpage.offscreenPageLimit = 3
        // The three titles follow the same order as the getItem indices.
        tabLayout.setViewPager(viewpage, arrayOf("介绍", "目录", "评论"))
        viewpage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            // Bolds the selected tab's title and resets every other tab to the default typeface.
            // For example, selecting page 2 leaves tabs 0 and 1 regular.
            override fun onPageSelected(i: Int) {
                val tabCount = tabLayout.tabCount

                for (j in 0 until tabCount) {
                    if (i == j) {
                        tabLayout.getTitleView(i).typeface = Typeface.DEFAULT_BOLD
                    } else {
                        tabLayout.getTitleView(j).typeface = Typeface.DEFAULT
                    }
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }

        })
        // The screen opens on index 1, the chapter menu fragment, rather than the introduction.
        viewpage.currentItem = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed to UMShareAPI so it can handle results of share requests
        // started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    override fun onBackPressed() {
        jz_video.G1 = false
        // If Jzvd.backPress() handles the back press, the activity stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register call in onCreate. Without it, a later
        // broadcast would reach this destroyed activity and call setUp on its player view.
        Jzvd.releaseAllVideos()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshBuyCourseStateBroad);
    }

    override fun onPause() {
        super.onPause()
        // Pauses the current Jzvd video whenever the activity leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    /**
     * A logged-in user sends AdvAoUser with the id from the stored "user" JSON; anyone else sends
     * AdvAo. Both carry the same two codes, "03" and "311". The reply goes to
     * AdvertisementCallback.
     */
    private fun setAdvertisement() {
        val json = if (SportsApplication.isLogin()) {
            val user = SPUtils.get(this, "user", "").toString()
            val fromJson = Gson().fromJson(user, UserBean::class.java)
            val request = AdvAoUser("03", "311", fromJson.id)

            Gson().toJson(request)
        } else {
            val request = AdvAo("03", "311")
            Gson().toJson(request)
        }
        HttpClient.postJson("https://api.sportcourse.example/sport-api/v2.3.0/adverts/type-position", json, AdvertisementCallback(this))
    }

    /**
     * 隐藏购买提示层和背景图
     */
    fun hideImage() {
        jz_video.gotobuy_frame.visibility = View.GONE
        backgroundImg.visibility = View.GONE
    }

    /**
     * Sends the stored user's id and, on a 200 reply whose body has ok set, overwrites the "user"
     * preference with the fresh data before calling setJPushAlias. If ok is false, data.msg is
     * shown as a toast; network errors are only logged.
     */
    fun getUserInfo() {
        val user = SPUtils.get(this, "user", "").toString()
        val fromJson = Gson().fromJson(user, UserBean::class.java)
        val request = RequestUserInfoBean(fromJson.id)
        val json = Gson().toJson(request)
        HttpClient.postJson("https://api.sportcourse.example/sport-api/v2.3.0/myCenter/getUserInfo", json, object : ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) {
                logE(response.data)
                if (response.code == 200) {
                    // Unlike AdvertisementCallback, which calls toString(), this code casts
                    // response.data to String before parsing.
                    val data = Gson().fromJson(response.data as String, ResponseUserDataBean::class.java)
                    if (data.ok) {
                        val json = Gson().toJson(data.data)
                        logE(json)
                        SPUtils.put(this@CourseDetailActivity, "user", json)
                        this@CourseDetailActivity.setJPushAlias()
                    } else {
                        ToastUtils.showShort(data.msg.toString())
                    }
                }

            }


            override fun onError(request: Request, exception: Exception) {
                logE(exception)


            }

        })
    }

    /**
     * Starts playback of one video. A viewState of 0 passes 1 to jz_video.setUp and keeps the buy
     * layer. A viewState of 1 hides the buy layer and passes 0. For any other value, or a null
     * item, no source is set before startVideo() is called.
     */
    fun play(url: String, title: String, freeTime: Int, item: CourseVideoBean?) {
        jz_video.G1 = true
        // These fields are what RefreshBuyCourseStateBroad uses to set up the same video again.
        playUrl = url
        playTitle = title
        playCourseBean = item
        // Jzvd.releaseAllVideos() runs before the new source is set.
        Jzvd.releaseAllVideos()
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
        // The listeners are set again on every play() call and replace the previous ones, so the
        // buy button always acts on the latest item. A share tap pauses playback before opening
        // the sheet.
        jz_video.share.setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                Jzvd.goOnPlayOnPause()
                showShareDialog(courseBean!!)
            }
        }
        // A logged-out user is sent to LoginActivity instead of buyCourse.
        jz_video.goto_buy_btn.setOnClickListener {
            if (SportsApplication.isLogin()) {
                buyCourse(item)
            } else {
                this.startActivity(Intent().apply {
                    setClass(this@CourseDetailActivity, LoginActivity::class.java)
                })
            }
        }
        // The no-op click listener and a touch listener that returns true consume every tap on the
        // buy layer, so taps stop there instead of reaching the player beneath.
        jz_video.gotobuy_frame.setOnClickListener(NoOpClickListener)
        jz_video.gotobuy_frame.setOnTouchListener(TouchBlockListener())
        // goto_buy_title is hidden on every call, whatever the viewState is.
        jz_video.goto_buy_title.visibility = View.GONE


    }

    /**
     * Builds a bottom sheet with four share targets. Each target first checks that its app package
     * is installed; only then does it dismiss the sheet and call sharePlatform with type 1 to 4.
     * If the app is missing, a toast appears and the sheet stays open.
     */
    fun showShareDialog(courseBean: CourseBean) {
        val dialog = BottomSheetDialog(this)
        val contentView: View = LayoutInflater.from(this).inflate(R.layout.share_bottom_sheet, null)
        val rlChooseWxCircle: LinearLayoutCompat = contentView.findViewById(R.id.share_wxcircle)
        val rlChooseWx: LinearLayoutCompat = contentView.findViewById(R.id.share_wx)
        val rlChooseWeibo: LinearLayoutCompat = contentView.findViewById(R.id.share_sina)
        val rlChooseQq: LinearLayoutCompat = contentView.findViewById(R.id.share_qq)
        val tvCancel: TextView = contentView.findViewById(R.id.tv_btn_cancel)
        rlChooseWx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppInstallUtils.getInstance().isPackageInstalled(this@CourseDetailActivity, "com.tencent.mm")) {
                    dialog.dismiss()
                    sharePlatform(setWeb(courseBean), 1)
                } else {
                    ToastUtils.showShort("无当前应用")
                }
            }

        })
        rlChooseWxCircle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppInstallUtils.getInstance().isPackageInstalled(this@CourseDetailActivity, "com.tencent.mm")) {
                    dialog.dismiss()
                    sharePlatform(setWeb(courseBean), 2)
                } else {
                    ToastUtils.showShort("无当前应用")
                }
            }

        })

        rlChooseWeibo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppInstallUtils.getInstance().isPackageInstalled(this@CourseDetailActivity, "com.sina.weibo")) {
                    dialog.dismiss()
                    sharePlatform(setWeb(courseBean), 3)
                } else {
                    ToastUtils.showShort("无当前应用")
                }
            }
        })

        rlChooseQq.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppInstallUtils.getInstance().isPackageInstalled(this@CourseDetailActivity, "com.tencent.mobileqq")) {
                    dialog.dismiss()
                    sharePlatform(setWeb(courseBean), 4)
                } else {
                    ToastUtils.showShort("无当前应用")
                }
            }
        })

        tvCancel.setOnClickListener(DismissClickListener(dialog))

        dialog.setContentView(contentView)
        val window = dialog.window
        if (window != null) {
            // design_bottom_sheet is the Material container that holds contentView. Making it
            // transparent lets the inflated layout's own background show.
            val bottomSheet: FrameLayout? = window.findViewById(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(R.color.transparent)
        }
        dialog.show()
    }


    /**
     * Opens CoursePayActivity to buy one chapter, with buyAll set to false, and only when the
     * throttle allows. The item must be non-null, because its id is forced with !! when filling
     * chapterIds.
     */
    fun buyCourse(item: CourseVideoBean?) {
        if (ClickThrottle.isOneSecondElapsed()) {
            SPUtils.put(this, "isFromActivity", 1)
            // The value just stored is read back from preferences only to be logged.
            val isFromActivity = SPUtils.get(this, "isFromActivity", 0) as Int
            logE("isFromActivity 的值 $isFromActivity")
            val intent = Intent()
            intent.setClass(this, CoursePayActivity::class.java)
            intent.putExtra("isFromActivity", true)
            intent.putExtra("curriculumId", courseId)
            intent.putExtra("title", title)
            chapterIds.clear()
            chapterIds.add(item?.id!!)
            // The cast holds because mutableListOf creates a java.util.ArrayList on the JVM.
            intent.putStringArrayListExtra("chapterIds", chapterIds as ArrayList<String>)
            intent.putExtra("buyAll", false)
            val user = SPUtils.get(this, "user", "").toString()
            val userInfo = Gson().fromJson(user, UserBean::class.java)
            // VIP users (isVip == 1) get priceVip as vipSum; everyone else gets price in both
            // extras. With price 30 and priceVip 20, a VIP sends vipSum 20 and priceSum 30, and a
            // non-VIP sends 30 and 30.
            if (userInfo.isVip == 1) {
                intent.putExtra("vipSum", item.priceVip)
                intent.putExtra("priceSum", item.price)
            } else {
                intent.putExtra("vipSum", item.price)
                intent.putExtra("priceSum", item.price)
            }
            startActivity(intent)

        }
    }


    /**
     * Restarts the last video from play() when the registered broadcast arrives. It releases
     * players first, hides the buy layer, then calls setUp with freeTime 0 and the same fourth
     * argument 0 that play() uses for viewState 1.
     */
    inner class RefreshBuyCourseStateBroad : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            logE("courseDetailActivity 播放器 更新信息")
            Jzvd.releaseAllVideos()
            jz_video.gotobuy_frame.visibility = View.GONE
            jz_video.G1 = true
            jz_video.setUp(playUrl, playTitle, 0, 0, JzvdMediaPlayer::class.java)
            jz_video.startVideo()


        }

    }


    /**
     * Returns the thumbnail from the latest setWeb or setThumb call, or null if neither has run.
     */
    fun getThumb(): UMImage? {
        return thumb
    }

    fun setThumb(image: UMImage?) {
        thumb = image
    }

    /**
     * Builds the share link from courseBean.id. The thumbnail is the first banner image with an
     * x-oss-process resize query (h_640, w_360) appended. Without a banner it is the lecturer's
     * first head image, falling back to the launcher icon when that url is null or empty. Without
     * a lecturer it is the launcher icon.
     */
    fun setWeb(courseBean: CourseBean): UMWeb {
        var web = UMWeb("https://api.sportcourse.example/sport-api/v2.3.0/getCLDetails.html?id=${courseBean.id}")
        if (courseBean.bannerImg?.content?.size ?: 0 > 0) {
            var url = "${courseBean.bannerImg?.content!![0]?.url}?x-oss-process=image/resize,h_640,w_360"
            thumb = if (url.isEmpty()) {
                UMImage(this@CourseDetailActivity, R.mipmap.ic_launcher)
            } else {
                UMImage(this@CourseDetailActivity, url)
            }
        } else if (courseBean.clLecturerDto!=null){
            val url = courseBean.clLecturerDto?.headImg?.content?.firstOrNull()?.url
            thumb = if (url.isNullOrEmpty()) {
                UMImage(this@CourseDetailActivity, R.mipmap.ic_launcher)
            } else {
                UMImage(this@CourseDetailActivity, url)
            }
        }else{
            thumb=UMImage(this@CourseDetailActivity, R.mipmap.ic_launcher)
        }
        web.setThumb(thumb)
        // The description holds at most 50 characters: an 80-character title becomes its first 50
        // (indices 0 to 49), while a 30-character title is kept whole. A null or empty title
        // passes through unchanged, and the share title itself is never cut.
        if (!courseBean.title.isNullOrEmpty()) {
            if (courseBean.title!!.length >= 50) {
                web.setDescription(courseBean.title!!.substring(0, 50))
            } else {
                web.setDescription(courseBean.title)
            }
        } else {
            web.setDescription(courseBean.title)
        }
        web.setTitle(courseBean.title)
        return web
    }
    private fun sharePlatform(web: UMWeb, type: Int) {
        // The type codes come from showShareDialog: 1 WEIXIN, 2 WEIXIN_CIRCLE, 3 SINA and 4 QQ.
        // Any other value shares nothing, and all share results go to shareListener.
        when (type) {
            1 -> {//微信好友
                ShareAction(this@CourseDetailActivity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                        .share()
            }
            2 -> {//朋友圈
                ShareAction(this@CourseDetailActivity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .share()
            }
            3 -> {//新浪微博
                ShareAction(this@CourseDetailActivity).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
                        .share()
            }
            4 -> {//Qq好友
                ShareAction(this@CourseDetailActivity).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                        .share()
            }
            else -> {
            }
        }
    }

}
