/*
 * Shows one action-library video. It posts the action key from the intent to the detail endpoint,
 * then fills the title, an HTML description in a WebView, a looping normal player and a horizontal
 * list of related actions. The vdoGeneralUrl and vdoUrlBean fields carry each response's video
 * addresses to two readers: the toggle button that swaps to the VIP player, and a local broadcast
 * receiver that replays the VIP video. Picking a related action refills the same views through
 * prepareAboutData. The buy button opens either the VIP list or a login dialog, depending on login
 * state and the cached user's VIP flag.
 */
package com.fl.livesports.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.ActionAboutAdapter
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.video.player.JzvdMediaPlayer
import com.fl.livesports.model.ActionDetail
import com.fl.livesports.model.ActionDetailAo
import com.fl.livesports.model.Ao
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_look_video.*
import okhttp3.Request
import java.util.HashMap

class LookVideoActivity : BaseAppActivity() {

    /**
     * Value of the "actionDetail" extra. It is sent as the action key and matched against the ids
     * of related actions; when it is null, no detail request is made.
     */
    private var actionDetailJson: String? = null
    /**
     * Type key sent with the first request. It is replaced by an empty string when the extra is
     * absent, so the non-null assertion in loadActionDetail holds.
     */
    private var actTypeId: String? = null
    /**
     * First general video address from the latest response. The normal player plays it when the
     * toggle is unchecked; it is null until a response arrives.
     */
    private var vdoGeneralUrl: String? = null
    /**
     * VIP video set from the latest response. Its content list is read at indexes 0, 1 and 2, so
     * it needs at least three entries.
     */
    private var vdoUrlBean: ActionDetail.DataBean.VdoUrlBean? = null
    /**
     * Defaults to true and is replaced in loadActionDetail from the stored "showLibVip"
     * preference.
     */
    private var showLibVip = true

    //课程权限弹窗
    private val courseDialogView by lazy {
        LayoutInflater.from(this@LookVideoActivity).inflate(R.layout.layout_course_dialog, null, false)
    }
    /**
     * Login prompt dialog, built once from courseDialogView; its buttons are wired in
     * prepareDialog.
     */
    private val courseDialog by lazy { AlertDialog.Builder(this@LookVideoActivity).setView(courseDialogView).create() }
    private val userJsonStr by lazy { SPUtils[this, "user", ""].toString() }
    /**
     * Parsed once, on first access, from the stored "user" JSON. A login or VIP change made later
     * in this activity's life is therefore not seen, and the buy button also handles a null
     * result.
     */
    private val userBean by lazy { Gson().fromJson<UserBean>(userJsonStr, UserBean::class.java) }


    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private val refreshBuyReceiver = RefreshBuyActionStateBroad()

    inner class RefreshBuyActionStateBroad : BroadcastReceiver() {
        // Re-prepares the VIP player with type 0 from the cached vdoUrlBean, then hides the buy
        // overlay and starts playback. When vdoUrlBean is still null, only the last two steps run.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (vdoUrlBean != null) {
                // Only the index 0 address matters here, because preparePlayer reads only its
                // first URL argument.
                val vdoNormal = vdoUrlBean?.content?.get(0)?.url.toString()
                val vdoHd = vdoUrlBean?.content?.get(2)?.url.toString()
                val vdoSd = vdoUrlBean?.content?.get(1)?.url.toString()

                preparePlayer(vdoNormal, vdoHd, vdoSd, 0)
            }

            videoLookVip.gotobuy_frame.visibility = View.GONE
            videoLookVip.startVideo()
        }
    }

    /**
     * If Jzvd.backPress() returns true, the back press is consumed and the activity stays open.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come first because every later step touches synthetic views.
        // loadActionDetail only starts an asynchronous request, so its callback may run after the
        // remaining setup.
        setContentView(R.layout.activity_look_video)

        //播放vip视频
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(refreshBuyReceiver, IntentFilter("com.fl.livesports.refresh.course.cancelactionbuy"))

        loadActionDetail()

        initWebView()

        initPlayerViews()

        prepareDialog()

    }

    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
        videoLooknormal.b0()
        // Balances the registration in onCreate, so broadcasts no longer reach this activity once
        // it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshBuyReceiver)
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        val map: MutableMap<String, Any> = HashMap()
        map["动作库视频详情展示"] = "1"
        MobclickAgent.onEventObject(this, "10029", map)
        // Resumes the playback paused in onPause. Each resume also reports an analytics event with
        // a single flag entry.
        Jzvd.goOnPlayOnResume()
    }

    private fun initPlayerViews() {

        videoLooknormal.a0()

        //初始化VIP播放器
        videoLookVip.share.apply {
            // The share control is made transparent, given an empty click handler and then hidden,
            // so it neither shows nor reacts.
            setImageDrawable(ColorDrawable(Color.TRANSPARENT))
            setOnClickListener(EmptyClickListener.instance)
        }

        videoLookVip.share.visibility = View.GONE

        videoLookVip.goto_buy_title.visibility = View.VISIBLE
        videoLookVip.goto_center.visibility = View.VISIBLE
        videoLookVip.goto_buy_btn.text = "登录/开通VIP会员"


        // Logged-in users who are not VIP, or whose stored user is null, go to the VIP list.
        // Logged-in VIP users get no action, and anyone not logged in sees the login dialog.
        videoLookVip.goto_buy_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (SportsApplication.isLogin()) {
                    if (userBean == null || userBean.isVip != 1) {
                        startActivity<VIPListActivity>(this@LookVideoActivity)
                    }
                } else {
                    courseDialog.show()
                    // Width is three quarters of the screen with integer division done first: a
                    // 1080-pixel screen gives 1080 / 4 = 270, times 3 = 810.
                    courseDialog.window?.setLayout(ScreenUtils().getScreenWidth(this@LookVideoActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                    courseDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        })

        //切换播放器
        checkVideoChangePlayer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The checked state shows the VIP layout and player; the unchecked state returns
                // to the normal layout and replays the general video.
                if (checkVideoChangePlayer.isChecked) {
                    val map: MutableMap<String, Any> = HashMap()
                    map["动作库视频详情精讲点击"] = "1"
                    MobclickAgent.onEventObject(this@LookVideoActivity, "10031", map)
                    layout_one.visibility = View.INVISIBLE
                    layout_one_v.visibility = View.VISIBLE
                    checkVideoChangePlayer.text = "演示动作"
                    if (vdoUrlBean != null) {
                        val vdoNormal = vdoUrlBean?.content?.get(0)?.url.toString()
                        val vdoHd = vdoUrlBean?.content?.get(2)?.url.toString()
                        val vdoSd = vdoUrlBean?.content?.get(1)?.url.toString()
                        // With showLibVip true, a user whose isVip is 1 gets type 0 and everyone
                        // else, including a null user, gets type 1. With showLibVip false the type
                        // is always 0.
                        if (showLibVip) {
                            if (userBean?.isVip == 1) {
                                preparePlayer(vdoNormal, vdoHd, vdoSd, 0)
                            } else {
                                preparePlayer(vdoNormal, vdoHd, vdoSd, 1)
                            }
                        } else {
                            preparePlayer(vdoNormal, vdoHd, vdoSd, 0)
                        }
                        // This runs only when vdoUrlBean is set; before the first response, the
                        // toggle only swaps layouts.
                        videoLookVip.startVideo()
                    }
                } else {
                    layout_one.visibility = View.VISIBLE
                    layout_one_v.visibility = View.INVISIBLE
                    checkVideoChangePlayer.text = "查看精讲"
                    // Uses vdoGeneralUrl from the latest response, so it passes null if no
                    // response has arrived yet.
                    videoLooknormal.setUp(vdoGeneralUrl, "")
                    videoLooknormal.startVideo()
                }
            }
        })

    }


    private fun loadActionDetail() {

        //查看当前是否展示vip
        showLibVip = SPUtils[this@LookVideoActivity, "showLibVip", true].toString().toBoolean()

        actionDetailJson = intent.getStringExtra("actionDetail")
        val actionDetailName = intent.getStringExtra("actionDetailName")
        actTypeId = intent.getStringExtra("actTypeId")
        textVideoContent.text = "示例运动 • $actionDetailName"

        // Without this extra no request is sent, and the title, description and players stay
        // empty.
        if (actionDetailJson != null) {
            if (actTypeId == null) {
                actTypeId = ""
            }
            val url = "https://api.sports-app.example/sport-api/v2.3.0/lib/lib-action/one-detail"
            val data = Gson().toJson(ActionDetailAo(actionDetailJson!!, actTypeId!!))
            HttpClient.postJson(url, data, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    // A code other than 200 shows that code in a toast. A 200 response whose ok
                    // flag is false changes nothing.
                    if (response.code == 200) {
                        // The data field is expected to hold the detail as a JSON string, which is
                        // parsed a second time into ActionDetail.
                        val actionDetailData = response.data as String
                        val actionDetail = Gson().fromJson<ActionDetail>(actionDetailData, ActionDetail::class.java)
                        if (actionDetail.ok) {
                            vdoGeneralUrl = actionDetail.data?.vdoGeneralUrl?.content?.get(0)?.url
                            vdoUrlBean = actionDetail.data?.vdoUrl
                            textVideoTitle.setText(actionDetail.data?.title)

                            // Wraps the server HTML in a page whose style centres images and caps
                            // their width at 96% so they fit the WebView.
                            val html = "<html>\n" +
                                    "<style>img{display: block;height: auto;max-width: 96%;margin:0 auto}</style>" +
                                    "<body >\n" +
                                    actionDetail.data?.libActionContentDto?.contentHtml + "</body>\n" +
                                    "</html>"
                            textVideoWeb.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                            // When elaboration is 0, the toggle is hidden and the normal player is
                            // forced visible.
                            if (actionDetail.data != null && actionDetail.data!!.elaboration == 0) {
                                checkVideoChangePlayer.visibility = View.GONE
                                videoLooknormal.visibility = View.VISIBLE
                            }
                            videoLooknormal.setUp(actionDetail.data!!.vdoGeneralUrl?.content?.get(0)?.url, "",
                                0, JzvdMediaPlayer::class.java)
                            videoLooknormal.startVideo()
                            // Restarting on completion makes the demo video loop.
                            videoLooknormal.setAutoCompleteListener {
                                videoLooknormal.startVideo()
                            }
                            if (actionDetail.data?.libActionDtoList != null) {
                                if (actionDetail.data!!.libActionDtoList != null) {
                                    // Marks the related action whose id equals the current key, so
                                    // the adapter can show it as selected.
                                    for (actionDetailBean in actionDetail.data!!.libActionDtoList!!) {
                                        if (actionDetailBean.id == actionDetailJson) {
                                            actionDetailBean.checked = true
                                        }
                                    }
                                }
                                val actionAboutAdapter = ActionAboutAdapter(this@LookVideoActivity, actionDetail.data?.libActionDtoList!!)
                                lookVideoAbout.adapter = actionAboutAdapter
                                actionAboutAdapter.setOnItemClickListener(object : ActionAboutAdapter.OnItemClickListener {
                                    // Selecting a related action refills this screen in place
                                    // through prepareAboutData instead of opening a new one.
                                    override fun onItemClick(id: String) {
                                        prepareAboutData(id)
                                    }
                                })
                                lookVideoAbout.layoutManager = LinearLayoutManager(this@LookVideoActivity, LinearLayoutManager.HORIZONTAL, false)

                            }
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            })
        }
    }

    private fun initWebView() {
        val webSettings = textVideoWeb.settings
        webSettings.javaScriptEnabled = true
        webSettings.setAppCacheEnabled(true)
        textVideoWeb.webChromeClient = WebChromeClient()
        // MoveTouchListener consumes move events, so drags never reach the WebView's own handling,
        // while taps and other actions still do.
        textVideoWeb.setOnTouchListener(MoveTouchListener)
        textVideoWeb.isHorizontalScrollBarEnabled = true
        textVideoWeb.isVerticalScrollBarEnabled = true
    }

    /**
     * Loads another action by id and refreshes the same views as loadActionDetail, after first
     * resetting the toggle to its unchecked, normal-player state. Unlike the first load, it does
     * not check the ok flag and shows the toggle again when elaboration is not 0. It also leaves
     * the related list and its checked item unchanged.
     */
    fun prepareAboutData(id: String) {
        val url = "https://api.sports-app.example/sport-api/v2.3.0/lib/lib-action/one-detail"
        val data = Gson().toJson(Ao(id))
        HttpClient.postJson(url, data, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val actionDetailData = response.data as String
                    val actionDetail = Gson().fromJson<ActionDetail>(actionDetailData, ActionDetail::class.java)
                    if (actionDetail != null) {
                        checkVideoChangePlayer.isChecked = false
                        checkVideoChangePlayer.text = "查看精讲"
                        layout_one.visibility = View.VISIBLE
                        layout_one_v.visibility = View.INVISIBLE

                        vdoGeneralUrl = actionDetail.data?.vdoGeneralUrl?.content?.get(0)?.url
                        vdoUrlBean = actionDetail.data?.vdoUrl
                        textVideoTitle.setText(actionDetail.data?.title)


                        val html = "<html>\n" +
                                "<style>img{display: block;height: auto;max-width: 96%;margin:0 auto}</style>" +
                                "<body >\n" +
                                actionDetail.data?.libActionContentDto?.contentHtml + "</body>\n" +
                                "</html>"
                        textVideoWeb.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

                        if (actionDetail.data != null && actionDetail.data!!.elaboration == 0) {
                            checkVideoChangePlayer.visibility = View.GONE
                            videoLooknormal.visibility = View.VISIBLE
                        } else {
                            checkVideoChangePlayer.visibility = View.VISIBLE
                        }

                        videoLooknormal.setUp(actionDetail.data!!.vdoGeneralUrl?.content?.get(0)?.url, "",
                            0, JzvdMediaPlayer::class.java)
                        videoLooknormal.startVideo()
                        videoLooknormal.setAutoCompleteListener {
                            videoLooknormal.startVideo()
                        }
                    }
                } else {
                    ToastUtils.showShort(response.code.toString())
                }
            }
        })
    }

    /**
     * Wires the back button and the two login dialog buttons. Both dialog buttons dismiss the
     * dialog, and the confirm button first opens LoginActivity.
     */
    fun prepareDialog() {

        //返回按钮
        image_look_video_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val map: MutableMap<String, Any> = HashMap()
                map["动作库视频详情返回点击"] = "1"
                MobclickAgent.onEventObject(this@LookVideoActivity, "10030", map)

                this@LookVideoActivity.finish()
            }
        })

        //登录确认点击
        courseDialogView.findViewById<TextView>(R.id.dialog_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity<LoginActivity>(this@LookVideoActivity)
                courseDialog.dismiss()
            }
        })

        //登录取消点击
        courseDialogView.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                courseDialog.dismiss()
            }
        })
    }

    /**
     * Only videoUrl and type reach the VIP player; vdoSdUrl and vdoHdUrl are not read. Type 1
     * hides the buy overlay and passes 10 as the third setUp argument, while any other type passes
     * 0 and leaves the overlay as it is.
     */
    fun preparePlayer(videoUrl: String, vdoSdUrl: String, vdoHdUrl: String, type: Int) {

        if (type == 1) {
            videoLookVip.gotobuy_frame.visibility = View.GONE
            videoLookVip.setUp(videoUrl, "", 10, type, JzvdMediaPlayer::class.java)
        } else {
            videoLookVip.setUp(videoUrl, "", 0, type, JzvdMediaPlayer::class.java)
        }

        // The overlay gets a no-op click handler and a listener that consumes every touch, so
        // touches on it stop there instead of reaching the player beneath.
        videoLookVip.gotobuy_frame.setOnClickListener(GotoBuyFrameClickListener)
        videoLookVip.gotobuy_frame.setOnTouchListener(ConsumeTouchListener)

    }
}
