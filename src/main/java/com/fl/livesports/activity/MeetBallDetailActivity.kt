/*
 * Shows one ball game's details, found by the projectId in the launching intent, and lets a
 * signed-in user join or leave it and read its comments page by page. onCreate registers a refresh
 * receiver, builds the views in initView and calls queryProjectDetail. A successful detail
 * response goes to setData, which fills the header and sets the bottom button's mode, and then
 * chains into selectNewsComment. Join and leave requests rerun queryProjectDetail and call the
 * static callback in the companion object, so the button mode and the comments are redrawn from
 * the server. Comment dialogs run through a CommDialogPresenter that each tap rebuilds, and the
 * map screen opens only after the listed permissions are granted.
 */
package com.fl.livesports.activity

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.JoinMemberAdapter
import com.fl.livesports.activity.adapter.MeetBallCommentAdapter
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.ICommDialogView
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MeetBallDetailBean
import com.fl.livesports.model.NewsCommentDataBean
import com.fl.livesports.model.RequestAddProject
import com.fl.livesports.model.RequestCommentPageBean
import com.fl.livesports.model.ResponseMeetBallDetailBean
import com.fl.livesports.model.ResponseNewsCommentDataBean
import com.fl.livesports.model.ResponsePublishBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.MeetBallCommentBottomSheetDialog
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.PermissionHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.W16H9ImageView
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import okhttp3.Request

class MeetBallDetailActivity : BaseAppActivity() {
    /**
     * Read lazily on first use, when the intent is available; it keys every request and is passed
     * to the comment dialogs.
     */
    private val projectId by lazy { intent.getStringExtra("projectId") }
    private val state by lazy { intent.getIntExtra("state", 0) }
    /**
     * Bottom button mode set by setData: 1 means the current user is in the join list and a tap
     * leaves the game, 2 means the game's status is 1 and a tap joins. The initial 0, or any other
     * value, makes taps do nothing.
     */
    private var joinState = 0

    /**
     * 参加的成员列表
     */
    private var joinMemberAdapter: JoinMemberAdapter? = null

    /**
     * Replaced on every comment tap before mCommDialogView.onSubmit, which only calls
     * showCommDialog on it; while it is null, CommDialogClass calls do nothing.
     */
    var mCommPresenter: CommDialogPresenter? = null

    /**
     * 评论列表
     */
    private var adapter: MeetBallCommentAdapter? = null

    /**
     * Next comment page to request. It is set back to 1 on pull-to-refresh and on the broadcast,
     * and raised after each successful page load.
     */
    private var currentPage = 1

    /**
     * Total comment count from the first page's response; it is written only while currentPage is
     * 1.
     */
    private var totalCount = 0

    /**
     * Last loaded detail. It is null until queryProjectDetail succeeds, so opening the map earlier
     * sends a null extra.
     */
    private var meetBallDetailBean: MeetBallDetailBean? = null


    /**
     * 评论列表回复弹窗
     */
    private lateinit var commentBottomSheetDialog: MeetBallCommentBottomSheetDialog


    /**
     * Built on the first showPermissionDialog call and reused after that.
     */
    internal var openAppDetDialog: AlertDialog? = null

    private fun initView() {
        // Join/leave button; its action depends on joinState, which setData sets from the latest
        // detail.
        findViewById<LinearLayout>(R.id.state_button_layout).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                when (joinState) {
                    // Leaving needs a login; without one the tap does nothing.
                    1 -> {
                        if (SportsApplication.isLogin()) {
                            // The stored user is a JSON string under "user"; its id names the
                            // member to the server.
                            val user = SPUtils[this, "user", ""].toString()
                            val userBean = Gson().fromJson(user, UserBean::class.java)
                            quiltGame(projectId, userBean.id)
                        }
                    }
                    // Joining without a login opens LoginActivity instead.
                    2 -> {
                        if (SportsApplication.isLogin()) {
                            val user = SPUtils[this, "user", ""].toString()
                            val userBean = Gson().fromJson(user, UserBean::class.java)
                            addGame(projectId, userBean.id)
                        } else
                            startActivity(Intent(this, LoginActivity::class.java))
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.back_finish).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.send_message).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                if (SportsApplication.isLogin()) {
                    val user = SPUtils[this, "user", ""].toString()
                    val uid = Gson().fromJson(user, UserBean::class.java).id

                    // A new presenter is built on each tap so the dialog uses the current user id;
                    // it must be assigned before onSubmit, which only forwards to it.
                    mCommPresenter =
                        CommDialogPresenter(
                            this,
                            mCommDialogView,
                            projectId,
                            uid,
                            5,
                            projectId
                        )
                    mCommDialogView?.onSubmit()
                } else startActivity<LoginActivity>()
            }
        }

        // Opens the same comment dialog as the send button, from the foot bar that setData makes
        // visible only for the organizer.
        findViewById<View>(R.id.news_detail_foot_bar).setOnClickListener {
            val user = SPUtils[this, "user", ""].toString()
            val userBean = Gson().fromJson(user, UserBean::class.java)
            mCommPresenter = CommDialogPresenter(
                this,
                mCommDialogView,
                projectId,
                userBean.id,
                5,
                projectId
            )
            mCommDialogView?.onSubmit()
        }

        // Same flow as the send button, from the message icon that setData hides for the
        // organizer.
        findViewById<ImageView>(R.id.main_message).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                if (SportsApplication.isLogin()) {
                    val user = SPUtils[this, "user", ""].toString()
                    val uid = Gson().fromJson(user, UserBean::class.java).id

                    mCommPresenter =
                        CommDialogPresenter(
                            this,
                            mCommDialogView,
                            projectId,
                            uid,
                            5,
                            projectId
                        )
                    mCommDialogView?.onSubmit()
                } else startActivity<LoginActivity>()
            }
        }
        findViewById<RelativeLayout>(R.id.amap_layout).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                // If any of the three permissions in permission is missing, they are requested
                // with PERMISSION_REQUEST_CODE, and the map opens from onRequestPermissionsResult
                // once the result arrives.
                if (!PermissionHelper.hasPermissions(this, permission)) {
                    PermissionHelper.requestPermissions(this, permission, PERMISSION_REQUEST_CODE)
                } else {
                    startActivity<AmapActivity> {
                        // The detail is serialised to JSON so AmapActivity can rebuild it; before
                        // the detail loads, this is null.
                        putExtra("meetBallBean", meetBallDetailBean?.toJson())
                    }
                }
            }
        }


        /**
         * 加入球友列表
         */
        joinMemberAdapter = JoinMemberAdapter(this, joinList)
        // Joined players scroll sideways in a single row.
        findViewById<RecyclerView>(R.id.join_recyclerView)?.apply {
            val layoutManager = LinearLayoutManager(this@MeetBallDetailActivity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            setLayoutManager(layoutManager)
            itemAnimator = DefaultItemAnimator()
            setAdapter(joinMemberAdapter)
        }

        adapter = MeetBallCommentAdapter(this, items)
        findViewById<RecyclerView>(R.id.recyclerview)?.apply {
            val layoutManager = LinearLayoutManager(this@MeetBallDetailActivity)
            // reverseLayout puts adapter position 0 at the bottom edge, so later comments appear
            // above earlier ones.
            layoutManager.reverseLayout = true
            layoutManager.stackFromEnd = true
            setLayoutManager(layoutManager)
            itemAnimator = DefaultItemAnimator()
            setAdapter(this@MeetBallDetailActivity.adapter)
            // Nested scrolling is off, so this list does not take part in nested scroll passes
            // with its parent.
            isNestedScrollingEnabled = false
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Pull-to-refresh starts again at page 1 and reloads the detail, which then
                    // reloads the comments; because currentPage is 1, that comment load clears the
                    // old list first.
                    currentPage = 1
                    queryProjectDetail(projectId)
                    // The refresh indicator is ended at once, without waiting for the requests.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
            })
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // Load-more asks for currentPage, which the last successful page has already
                    // moved forward.
                    selectNewsComment(currentPage)
                }
            })
        }

        // The retry view appears after a lost network or a failed request; tapping it reruns the
        // full detail load.
        findViewById<TextView>(R.id.loading_refresh).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                queryProjectDetail(projectId)
            }
        }


    }

    private fun showPermissionDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.app_name) + "需要访问以上这些权限,否则会影响app的使用, 请到 \"应用信息 -> 权限\" 中设置！")
        builder.setPositiveButton("去设置",
            DialogInterface.OnClickListener { dialog, which ->
                val intent = Intent()
                // Opens this app's system details page, where the user can grant the permissions
                // by hand. The flags start it in a new task and keep it out of history and
                // recents.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$packageName")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
            })
        // The dialog can't be cancelled, so the user must pick a button; declining finishes this
        // activity.
        builder.setCancelable(false)
        builder.setNegativeButton("暂不设置",
            DialogInterface.OnClickListener { dialog, which -> finish() })
        // Only the first built dialog is kept. Later calls reuse it and show it only if it is not
        // already visible.
        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create()
        }
        if (openAppDetDialog != null) {
            if (!openAppDetDialog!!.isShowing) {
                openAppDetDialog!!.show()
            }
        }
    }

    /**
     * Links the request made in the map click to the result handled in onRequestPermissionsResult.
     */
    private val PERMISSION_REQUEST_CODE = 1001 // 权限request code
    internal var permission = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meet_ball_detail_layout2)
        // Registered here and unregistered in onDestroy. The two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(ballRefreshBroadcast, IntentFilter("ballcommentrefresh"))
        initView()
        // Starts the load chain: the detail first, then the comments from its success callback.
        queryProjectDetail(projectId)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(ballRefreshBroadcast)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Starts as true, so an empty result array, as when the request is interrupted, counts
            // as granted and opens the map.
            var isAllGranted = true
            // 判断是否所有的权限都已经授予了
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false
                    break
                }
            }
            if (isAllGranted) {
                // 所有的权限都已授予, 打开地图页面
                startActivity<AmapActivity> {
                    putExtra("meetBallBean", meetBallDetailBean?.toJson())
                }
            } else {
                // 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
                showPermissionDialog()
            }
        }
    }


    /**
     * Handles the "ballcommentrefresh" broadcast by reloading comments from page 1; the detail
     * itself is not reloaded.
     */
    inner class BallRefreshBroadcast : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            currentPage = 1
            selectNewsComment(currentPage)
        }

    }

    /**
     * Holds the latest page as the server returned it; selectNewsComment replaces it on each
     * success.
     */
    var items = mutableListOf<NewsCommentDataBean>()
    /**
     * Created with the activity instance, before onCreate registers it.
     */
    private val ballRefreshBroadcast = BallRefreshBroadcast()


    /**
     * 退出活动
     */
    private fun quiltGame(projectId: String, userId: String) {
        // When offline, the tap only shows a toast and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(R.string.no_net)
            return
        }
        // Same request body as joining; only the endpoint decides whether this is a leave or a
        // join.
        val request = RequestAddProject(projectId, userId)
        val json = Gson().toJson(request)
        HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/act/updateByUserQuit", json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    ToastUtils.showShort("退出失败")
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    // Only code 200 is handled, and other codes end with no message. data must be
                    // a JSON string, since it is cast to String before parsing.
                    if (response.code == 200) {
                        val res =
                            Gson().fromJson(response.data as String, ResponsePublishBean::class.java)
                        if (res.ok) {
                            logE(res)
                            ToastUtils.showShort("退出成功")
                            //刷新列表
                            getMeetBallStateRefresh()?.onAction()
                            queryProjectDetail(projectId)
                        } else ToastUtils.showShort(res.msg)
                    }
                }
            })
    }

    /**
     * 请求球局详情
     */
    private fun queryProjectDetail(projectId: String) {
        // When offline, hides the spinner and shows the retry view instead of sending.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }
        // The detail lookup sends an empty user id; setData decides locally whether the user has
        // joined.
        val request = RequestAddProject(projectId, "")
        val json = Gson().toJson(request)
        HttpClient.instance.post(
            "https://api.sports.example/sport-api/v2.3.0/act/queryByActProject",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
                    ToastUtils.showShort(R.string.no_net)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val res = Gson().fromJson(
                            response.data as String, ResponseMeetBallDetailBean::class.java
                        )
                        if (res.ok) {
                            logE(res)
                            // Stored for the map screen and then drawn. The comment load chained
                            // after it uses currentPage, which is 1 on the first load and after a
                            // refresh, so the list is rebuilt from the top.
                            meetBallDetailBean = res.data
                            setData(meetBallDetailBean!!)
                            selectNewsComment(currentPage)
                        } else ToastUtils.showShort(res.msg.toString())
                    } else ToastUtils.showShort(response.code.toString())
                }
            })
    }


    /**
     * 请求评论列表
     */
    fun selectNewsComment(page: Int) {
        val request: RequestCommentPageBean
        // Logged-in users send their id with the page request and guests send an empty id. The
        // page size is 10, which matches the short-page check below.
        if (SportsApplication.isLogin()) {
            // Here the stored value is cast to String, so a value of another type throws instead
            // of being converted.
            val user = SPUtils[this, "user", ""] as String
            val uid = Gson().fromJson(user, UserBean::class.java).id
            request = RequestCommentPageBean(projectId, uid, 10, page)
        } else {
            request = RequestCommentPageBean(projectId, "", 10, page)
        }
        val json = Gson().toJson(request)
        HttpClient.instance.post(
            "https://api.sports.example/sport-api/v2.3.0//act/selectComment",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
                    ToastUtils.showShort(R.string.no_net)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        // The loading overlay is hidden only when comments succeed, so a comment
                        // failure after a good detail load leaves the overlay in place and shows
                        // the retry view.
                        findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
                        val result = Gson().fromJson(
                            response.data.toString(),
                            ResponseNewsCommentDataBean::class.java
                        )
                        items = result.data
                        // Clearing depends on the currentPage field, not on the page argument;
                        // every caller here passes currentPage, so the two match.
                        if (currentPage == 1) {
                            totalCount = result.count
                            adapter?.data?.clear()
                        }
                        adapter?.run {
                            addData(items)
                        }
                        if (currentPage == 1) {
                            items.size
                        } else {
                            items.size
                        }
                        // A page with fewer than 10 items is the last one: finishLoadMore(200,
                        // true, true) ends loading after 200 ms and marks that there is no more
                        // data. Example: page 1 returns 10 items, load-more stays open and
                        // currentPage becomes 2; page 2 returns 4 items, they are appended,
                        // load-more closes and currentPage becomes 3.
                        if (items.size < 10) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(
                                200, true, true
                            )
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        // Raised only on success, so a failed page is requested again on the next
                        // load-more.
                        currentPage++
                    } else ToastUtils.showShort(response.code.toString())
                }
            })
    }

    /**
     * 加入球局
     */
    private fun addGame(projectId: String, userId: String) {
        // When offline, the tap only shows a toast and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(R.string.no_net)
            return
        }
        val request = RequestAddProject(projectId, userId)
        val json = Gson().toJson(request)
        HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/act/updateByUserJoin", json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    ToastUtils.showShort("加入失败")
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    // Handled like leaving: code 200 with ok shows a toast, calls the companion
                    // callback and reloads the detail, which switches the button to leave mode.
                    if (response.code == 200) {
                        val res =
                            Gson().fromJson(response.data as String, ResponsePublishBean::class.java)
                        if (res.ok) {
                            logE(res)
                            ToastUtils.showShort("加入成功")
                            //刷新列表
                            getMeetBallStateRefresh()?.onAction()
                            queryProjectDetail(projectId)
                        } else ToastUtils.showShort(res.msg)
                    }
                }
            })
    }

    private var joinList = mutableListOf<UserBean>()

    /**
     * 设置球局
     */
    private fun setData(result: MeetBallDetailBean) {
        findViewById<TextView>(R.id.game_title).text = result.name
        findViewById<TextView>(R.id.game_start_time).text =
            TimeUtils.formatDateTimeRange(result.actStartTime, result.actEndTime)
        findViewById<TextView>(R.id.game_address).text = result.addrs
        findViewById<TextView>(R.id.game_description).text = result.remarks
        findViewById<TextView>(R.id.game_price).text = "费用：" + result.price + "元/每人"
        // The count reads joined/capacity; for example, 3 joined out of 8 shows 3/8.
        findViewById<TextView>(R.id.join_percent).text =
            "报名用户：" + result.joinsNumbers + "/" + result.actNumbers
        // Glide shows the avatar resource while loading and when the image URL is null or fails.
        GlideHelper.with(findViewById<CircleImageView>(R.id.organizer_photo))
            .load(result.userProject?.headImage)
            .centerCrop()
            .placeholder(R.mipmap.avatar)
            .error(R.mipmap.avatar)
            .into(findViewById<CircleImageView>(R.id.organizer_photo))

        // A fixed advert that does not come from the detail response; tapping it opens
        // AdvertiseWebViewActivity with a fixed page address.
        val imageUrl =
            "https://media.sports.example/advert/advert_06.jpg?x-oss-process=image/resize,h_1280,w_720"
        GlideHelper.with(findViewById<W16H9ImageView>(R.id.meetBallAdver)).load(imageUrl)
            .centerCrop().into(findViewById<W16H9ImageView>(R.id.meetBallAdver))

        findViewById<W16H9ImageView>(R.id.meetBallAdver).setOnClickListener {
            startActivity<AdvertiseWebViewActivity> {
                putExtra(
                    "url", "http://match.sports.example/h5/#/advertSixth"
                )
            }
        }


        // Non-null assertion: a detail with no join list throws here.
        joinList = result.userJoinsList!!

        // The adapter's own data is cleared and refilled, so it shows the new members whatever
        // list it was built with.
        joinMemberAdapter?.run {
            data?.clear()
            addData(joinList)
        }
        findViewById<TextView>(R.id.lastTime_tv).text =
            "(" + TimeUtils.toChineseShortDateTime(result.regEndTime) + "截止报名)"


        // Only logged-in users can be the organizer or a member; guests go straight to the status
        // switch.
        if (SportsApplication.isLogin()) {
            val user = SPUtils[this, "user", ""].toString()
            val userBean = Gson().fromJson(user, UserBean::class.java)
            // For the organizer, the join controls are hidden and the foot bar is shown. Returning
            // here skips the status switch, so joinState keeps its earlier value.
            if (userBean.id == result.uid) {
                /**
                 * 自己发起的球局
                 */
                findViewById<LinearLayout>(R.id.button_icon_layout).visibility = View.GONE
                findViewById<ImageView>(R.id.main_message).visibility = View.GONE
                findViewById<View>(R.id.news_detail_foot_bar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.news_comment).text = "发起人留言"
                return
            }
            // Members get the leave style and joinState 1 whatever the game's status, because this
            // return also skips the switch.
            if (result.userJoinsList!!.any { it.id == userBean.id }) {
                findViewById<LinearLayout>(R.id.state_button_layout).setBackgroundResource(R.drawable.game_detail_bottom_bt_bg2)
                findViewById<TextView>(R.id.join_tv).text = "退出"
                findViewById<TextView>(R.id.lastTime_tv).visibility = View.GONE
                joinState = 1
                return
            }
        }
        // Status sets the button for everyone else. Only 1 enables joining and sets joinState 2.
        // Statuses 2, 4 and 5 show the full, cancelled and ended labels, 3 keeps the join label,
        // and all four disable the layout without touching joinState. A null or any other status
        // changes nothing.
        when (result.status?.value) {
            1 -> {
                findViewById<LinearLayout>(R.id.state_button_layout).setBackgroundResource(R.drawable.game_detail_bottom_bt_bg1)
                // Enabled again here because an earlier detail may have left the layout disabled.
                findViewById<LinearLayout>(R.id.state_button_layout).isEnabled = true
                findViewById<TextView>(R.id.join_tv).text = "加入"
                findViewById<TextView>(R.id.lastTime_tv).visibility = View.VISIBLE
                joinState = 2
            }
            2 -> {
                findViewById<LinearLayout>(R.id.state_button_layout).setBackgroundResource(R.drawable.game_detail_bottom_bt_bg3)
                findViewById<TextView>(R.id.join_tv).text = "已报满"
                findViewById<TextView>(R.id.lastTime_tv).visibility = View.GONE
                findViewById<LinearLayout>(R.id.state_button_layout).isEnabled = false
            }
            3 -> {
                findViewById<LinearLayout>(R.id.state_button_layout).setBackgroundResource(R.drawable.game_detail_bottom_bt_bg3)
                findViewById<TextView>(R.id.join_tv).text = "加入"
                findViewById<TextView>(R.id.lastTime_tv).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.state_button_layout).isEnabled = false
            }
            4 -> {
                findViewById<LinearLayout>(R.id.state_button_layout).setBackgroundResource(R.drawable.game_detail_bottom_bt_bg3)
                findViewById<TextView>(R.id.join_tv).text = "已取消"
                findViewById<TextView>(R.id.lastTime_tv).visibility = View.GONE
                findViewById<LinearLayout>(R.id.state_button_layout).isEnabled = false
            }
            5 -> {
                findViewById<LinearLayout>(R.id.state_button_layout).setBackgroundResource(R.drawable.game_detail_bottom_bt_bg3)
                findViewById<TextView>(R.id.join_tv).text = "已结束"
                findViewById<TextView>(R.id.lastTime_tv).visibility = View.GONE
                findViewById<LinearLayout>(R.id.state_button_layout).isEnabled = false
            }

        }
    }

    /**
     * commentBottomSheetDialog is lateinit, so calling this before showFragment or the setter
     * throws UninitializedPropertyAccessException.
     */
    fun getCommentBottomSheetDialog(): MeetBallCommentBottomSheetDialog {
        return commentBottomSheetDialog
    }

    fun setCommentBottomSheetDialog(commentBottomSheetDialog: MeetBallCommentBottomSheetDialog) {
        this.commentBottomSheetDialog = commentBottomSheetDialog
    }

    fun showFragment(bean: NewsCommentDataBean) {
        // Each call builds a new sheet for the tapped comment from its JSON and projectId,
        // replaces the stored sheet and shows it with an empty tag.
        commentBottomSheetDialog = MeetBallCommentBottomSheetDialog.newInstance(bean.toJson(), projectId)
        commentBottomSheetDialog.show(
            supportFragmentManager,
            ""
        )
    }


    companion object {
        /**
         * Static, so it outlives any single activity instance; it is set through setActionCallback
         * and called after each successful join or leave.
         */
        private var meetBallStateRefresh: ActionCallback? = null

        fun getMeetBallStateRefresh(): ActionCallback? = meetBallStateRefresh

        fun setActionCallback(meetBallStateRefresh: ActionCallback) {
            this.meetBallStateRefresh = meetBallStateRefresh
        }

    }

    /**
     * Created with the activity; the click handlers call its onSubmit right after replacing
     * mCommPresenter.
     */
    var mCommDialogView: ICommDialogView? = CommDialogClass()

    /**
     * Passes dialog show and dismiss on to the current presenter; with no presenter, both calls do
     * nothing.
     */
    inner class CommDialogClass : ICommDialogView {
        override fun onSubmit() {
            mCommPresenter?.showCommDialog()
        }

        override fun onCancel2() {
            mCommPresenter?.dissmissCommDialog()
        }
    }
}
