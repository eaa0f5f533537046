/*
 * Shows one club's detail screen. The club id from the launching intent drives separate network
 * loads that fill the header, the latest notice, coaches, a training grid, videos and members, and
 * that decide what the join button shows. onCreate wires the clicks and the two prompt dialogs
 * once; onResume re-runs every load, so each return to the screen refreshes all sections. A
 * section is made visible only when its response has code 200 and a non-empty list, and nothing
 * here hides it again. The fields clubName, statusValue and value are filled from responses and
 * forwarded as extras, so they keep their defaults until those responses arrive.
 */
package com.fl.livesports.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.ClubDetailStudyAdapter
import com.fl.livesports.activity.adapter.ClubTeacherAdapter
import com.fl.livesports.activity.adapter.ClubVideoAdapter
import com.fl.livesports.activity.adapter.TeamMemberAdapter
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetail
import com.fl.livesports.model.ClubDetailA
import com.fl.livesports.model.ClubDetailAo
import com.fl.livesports.model.ClubIs
import com.fl.livesports.model.ClubTeacher
import com.fl.livesports.model.ClubVideoList
import com.fl.livesports.model.NoticeList
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.StudyList
import com.fl.livesports.model.TeamMember
import com.fl.livesports.model.TeamMemberAO
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.logE
import com.fl.livesports.view.ClubCreateDialog
import com.fl.livesports.SportsApplication
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent

import okhttp3.Request

class ClubDetailActivity : AppCompatActivity() {

    /**
     * Returns true when the activity is null, finishing, or (on API 17 and above, where
     * isDestroyed exists) already destroyed. Network callbacks can arrive after the screen has
     * closed, so the Glide loads below check this first.
     */
    fun isDestroy(mActivity: Activity?): Boolean {
        if (mActivity == null || mActivity.isFinishing || Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed) {
            return true
        } else {
            return false
        }
    }

    /**
     * Loads the club header. The request body carries the club id as a string. On code 200 the
     * data is parsed into ClubDetail, and the fields are copied into the cover image, texts and
     * badges; headImage and clubName are also stored for later use.
     */
    private fun initAdapter() {

        val json = Gson().toJson(ClubDetailAo(clubId.toString()))
        HttpClient.postJson(
            "https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/one",
            json,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        // The payload is read through toString() here, while the other loaders
                        // cast it with "as String", which throws if the payload is any other type.
                        val data1 = Gson().fromJson(response.data.toString(), ClubDetail::class.java)
                        if (!isDestroy(this@ClubDetailActivity)) {
                            headImage = data1.data?.headImage
                            // The cover is the first url in coverImg.content. If that list or its
                            // entries are null, a null model reaches Glide.
                            Glide.with(this@ClubDetailActivity)
                                .load(data1.data?.coverImg?.content?.get(0)?.url)
                                .centerCrop()
                                .into(findViewById<ImageView>(R.id.ClubDetailBack))
                        }

                        // statusValue changes only when the status is 1; otherwise it keeps its
                        // earlier value (0 at start). It is later passed to TeamMemberActivity.
                        if (data1.data?.status?.value == 1) {
                            findViewById<ImageView>(R.id.club_delete_sign).visibility =
                                View.VISIBLE
                            statusValue = data1.data?.status?.value!!
                        }
                        findViewById<TextView>(R.id.clubDetailVips).text =
                            data1.data?.peopleNum.toString() + "人"
                        clubName = data1.data?.clubName
                        findViewById<TextView>(R.id.clubDetailName).text = data1.data?.clubName
                        findViewById<TextView>(R.id.clubDetailAddress).text =
                            data1.data?.addrArea + data1.data?.doorplate
                        findViewById<TextView>(R.id.clubDetailBalls).text =
                            if (data1.data?.tableNum?.name != null) data1.data?.tableNum?.name else "无"
                        findViewById<TextView>(R.id.clubNoticeSyn).text =
                            if (data1.data?.synopsis != null) data1.data?.synopsis else "无"
                        findViewById<TextView>(R.id.clubDetailContent).text =
                            data1.data?.establishDate!!.substring(0, 10)
                        // Any non-zero hot value shows the hot badge; a zero leaves the badge in
                        // its current state.
                        if (data1.data!!.hot != 0) {
                            findViewById<TextView>(R.id.HotSign).visibility = View.VISIBLE

                        }

                    }

                }

                override fun onError(request: Request, exception: Exception) {
                    // A failed header load only shows a network toast and leaves the previous
                    // content in place.
                    ToastUtils.showToast(this@ClubDetailActivity, "网络不给力")
                }

            }
        )
    }

    /**
     * Content view for the login prompt. It is created lazily the first time initDialog touches
     * it, and it is never rebuilt.
     */
    private val Adialog: View by lazy {
        LayoutInflater.from(this)
            .inflate(
                R.layout.layout_course_dialog, null, false
            )
    }


    /**
     * Login prompt dialog, shown whenever an action needs a logged-in user and none is present.
     */
    private val dialogA: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setView(Adialog).create()
    }

    /**
     * A second, separate inflation of the same layout, used as the join confirmation. The two
     * dialogs need their own views because initDialog gives them different text and button
     * actions.
     */
    private val Bdialog: View by lazy {
        LayoutInflater.from(this)
            .inflate(
                R.layout.layout_course_dialog, null, false
            )
    }


    /**
     * Join confirmation dialog; its OK button calls joinClub.
     */
    private val dialogb: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setView(Bdialog).create()
    }


    /**
     * Read from the intent in initView. Every loader depends on it, and several use clubId!!, so a
     * launch without this extra throws once onResume starts the loads.
     */
    private var clubId: String? = null
    private var clubName: String? = null
    private var headImage: String? = null
    private var statusValue: Int = 0
    /**
     * Identity value passed to ClubIntroduceActivity as typeValue. It stays 10 until judgeUser
     * finds the user is a member and replaces it with the server's identity value.
     */
    private var value: Int = 10


    /**
     * Created once with the activity. Later loads call setData on this instance instead of
     * building a new adapter, unlike the other sections.
     */
    private val clubDetailStudyAdapter = ClubDetailStudyAdapter(this)

    /**
     * Reads the club id and attaches every click handler. It must run before onResume, because the
     * loaders there read clubId.
     */
    fun initView() {

        clubId = intent.getStringExtra("clubId")

        findViewById<ImageView>(R.id.club_detail_back).setOnClickListener {
            finish()
        }
        //加入俱乐部点击事件
        findViewById<TextView>(R.id.joinClub).setOnClickListener {
            // The analytics event is recorded before the throttle check, so a tap is counted even
            // when it is throttled.
            val map = mutableMapOf<String, Any>()
            map["俱乐部详情加入点击"] = "1"
            MobclickAgent.onEventObject(
                this,
                "10051",
                map
            )
            // Taps are acted on only when ClickThrottle allows, which keeps rapid taps from
            // opening a dialog twice.
            if (ClickThrottle.isOneSecondElapsed()) {
                if (SportsApplication.isLogin()) {
                    dialogb.show()
                    val window = dialogb.window
                    if (window != null) {
                        // The width is three quarters of the screen, using integer division first:
                        // a 1080 px screen gives 1080 / 4 = 270, then 270 * 3 = 810. The size and
                        // the transparent background are applied after each show() on the dialog's
                        // window.
                        window.setLayout(
                            ScreenUtils().getScreenWidth(this) / 4 * 3,
                            WindowManager.LayoutParams.WRAP_CONTENT
                        )
                    }
                    if (window != null) {
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                } else {
                    // A user who is not logged in gets the login prompt instead of the join
                    // confirmation.
                    dialogA.show()
                    val window = dialogA.window
                    if (window != null) {
                        window.setLayout(
                            ScreenUtils().getScreenWidth(this) / 4 * 3,
                            WindowManager.LayoutParams.WRAP_CONTENT
                        )
                    }
                    if (window != null) {
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                }
            }
        }
        //介绍点击事件
        findViewById<ImageView>(R.id.ClubDetailBack).setOnClickListener {
            // Opens the introduction screen with the club id and the current identity value. That
            // value is 10 if the membership check has not completed or the user is not a member.
            startActivity(
                Intent(this@ClubDetailActivity, ClubIntroduceActivity::class.java)
                    .putExtra("clubDetailId", clubId)
                    .putExtra("typeValue", value)
            )
        }
        //创建点击事件
        findViewById<CircleImageView>(R.id.clubDetailCreate).setOnClickListener {
            // A fresh choice dialog is built on each tap. Each option opens the matching creator
            // screen and then dismisses the dialog. The button is shown only to identities 0 and 1
            // (see judgeUser).
            val choiceDialog = ClubCreateDialog()
            choiceDialog.setClubDialofInterface(object : ClubCreateDialog.ClubDialofInterface {
                override fun onStudyClick() {
                    startActivity(
                        Intent(this@ClubDetailActivity, CreateStudyActivity::class.java)
                            .putExtra(
                                "clubId", clubId
                            )
                    )
                    //销毁弹出框
                    choiceDialog.dismiss()
                }


                override fun onNoticeClick() {
                    startActivity(
                        Intent(this@ClubDetailActivity, CreateNoticeActivity::class.java)
                            .putExtra(
                                "clubId", clubId
                            )
                    )
                    choiceDialog.dismiss()

                }

                // The video creator receives the club id under the key "clubCreateVideoId", not
                // "clubId" as the other creators do.
                override fun onVideoClick() {
                    startActivity(
                        Intent(
                            this@ClubDetailActivity,
                            CreateVideoActivity::class.java
                        ).putExtra("clubCreateVideoId", clubId)
                    )
                    choiceDialog.dismiss()
                }
            })
            choiceDialog.show(
                supportFragmentManager, "clubDetailCreate"
            )

        }
        //更多点击事件
        findViewById<LinearLayout>(R.id.clubDetailNoticeMore).setOnClickListener {
            startActivity(
                Intent(this@ClubDetailActivity, ClubNoticeActivity::class.java).putExtra(
                    "clubId", clubId
                )
            )
        }
        findViewById<LinearLayout>(R.id.clubDetailStudyMore).setOnClickListener {
            startActivity(
                Intent(this@ClubDetailActivity, ClubStudyActivity::class.java).putExtra(
                    "clubId", clubId
                )
            )
        }
        findViewById<LinearLayout>(R.id.clubDetailMemberMore).setOnClickListener {
            val map = mutableMapOf<String, Any>()
            map["俱乐部成员点击"] = "1"
            MobclickAgent.onEventObject(
                this,
                "10053",
                map
            )
            // The member list screen also gets statusValue and clubName from the header response.
            // Before that response arrives they are 0 and null.
            startActivity(
                Intent(this@ClubDetailActivity, TeamMemberActivity::class.java)
                    .putExtra("clubId", clubId)
                    .putExtra("statusValue", statusValue)
                    .putExtra("clubName", clubName)
            )
        }
        findViewById<LinearLayout>(R.id.clubDetailVideoMore).setOnClickListener {
            startActivity(
                Intent(this@ClubDetailActivity, ClubDetailVideoActivity::class.java).putExtra(
                    "clubId", clubId
                )
            )
        }
        findViewById<ImageView>(R.id.clubDetailYuYue).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                if (SportsApplication.isLogin()) {
                    // The logged-in user is stored in preferences under "user" as JSON. It is
                    // parsed into UserBean only to get the id, and the login check runs first.
                    val userStr: String =
                        SPUtils.get(this@ClubDetailActivity, "user", "").toString()
                    val userId: String = Gson().fromJson(userStr, UserBean::class.java).id
                    startActivity(
                        Intent(this@ClubDetailActivity, SignUpActivity::class.java)
                            .putExtra("userId", userId)
                    )
                } else {
                    dialogA.show()
                    val window = dialogA.window
                    if (window != null) {
                        window.setLayout(
                            ScreenUtils().getScreenWidth(this) / 4 * 3,
                            WindowManager.LayoutParams.WRAP_CONTENT
                        )
                    }
                    if (window != null) {
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                }
            }
        }

        // The grid has two columns, so the four training items that initStudyAdapter requests fill
        // two rows.
        findViewById<RecyclerView>(R.id.clubDetailFStudy).adapter = clubDetailStudyAdapter
        findViewById<RecyclerView>(R.id.clubDetailFStudy).layoutManager =
            GridLayoutManager(this, 2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_detail)
        // For API levels outside 12 to 18, the hide-navigation and immersive flags are written
        // into the window attributes.
        val version = Build.VERSION.SDK_INT
        // 隐藏导航栏
        if (version !in 12..18){
            val window: Window = window
            val winParams: WindowManager.LayoutParams = window.attributes
            val bits = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            winParams.systemUiVisibility = bits
            window.attributes = winParams
        }
        else {
            window.decorView.systemUiVisibility = View.GONE
        }
        // initView sets clubId and the listeners. initDialog then forces both lazy dialog views to
        // inflate and binds their buttons. Data loading is left to onResume.
        initView()
        initDialog()

    }

    /**
     * Every section is reloaded each time the screen resumes. This includes returning from login,
     * join, or any creator screen. The calls are asynchronous and independent, so their responses
     * may arrive in any order.
     */
    override fun onResume() {
        super.onResume()
        //初始化数据
        initAdapter()
        initNotice()
        initTeacher()
        initStudyAdapter()
        initVideoAdapter()
        initMemberAdapter()
        judgeUser()
        val map = mutableMapOf<String, Any>()
        map["俱乐部详情展示"] = "1"
        // Records a display event with a fixed id on every resume.
        MobclickAgent.onEventObject(this, "10050", map)
    }


    /**
     * Requests the member list with the values 20 and 1 in the same positions as the 4 and 1 of
     * the training request. On a non-empty list it installs a new adapter and a horizontal layout
     * manager each time.
     */
    private fun initMemberAdapter() {
        val teamMemberJson = Gson().toJson(TeamMemberAO(clubId.toString(), 20, 1))
        HttpClient.postJson(
            "https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/user-club/page-id",
            teamMemberJson,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        // The payload is cast to String before parsing; a non-string payload
                        // throws here.
                        val data = response.data as String
                        val member = Gson().fromJson(data, TeamMember::class.java)
                        if (member.data != null) {
                            if (!member.data!!.isEmpty()) {
                                findViewById<RelativeLayout>(R.id.clubDetailMemberView).visibility =
                                    View.VISIBLE
                                val adapter = TeamMemberAdapter(this@ClubDetailActivity, member)
                                findViewById<RecyclerView>(R.id.clubDetailFMember).adapter = adapter
                                findViewById<RecyclerView>(R.id.clubDetailFMember).layoutManager =
                                    LinearLayoutManager(this@ClubDetailActivity, 0, false)
                            }
                        }
                    }
                }

                // Member load errors are ignored, so the section stays as it was.
                override fun onError(request: Request, exception: Exception) {
                }
            }

        )
    }

    /**
     * 初始化俱乐部公告数据
     */
    private fun initNotice() {
        // Asks for a single notice (values 1 and 1). Only the first entry of the response is
        // shown.
        val listJson = Gson().toJson(TeamMemberAO(clubId!!, 1, 1))
        HttpClient.postJson(
            "https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/notices/page",
            listJson,
            object : ResultCallback<BaseData>() {

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val data = response.data as String
                        val noticeData = Gson().fromJson(data, NoticeList::class.java)
                        if (noticeData.data != null) {
                            if (noticeData.data!!.isNotEmpty()) {
                                findViewById<TextView>(R.id.clubDetailFNoticeTitle).text =
                                    noticeData.data!![0].title
                                // Only an empty summary hides the content line. A null summary is
                                // not equal to "", so it goes to the first branch and the text is
                                // set to null.
                                if (noticeData.data!![0].summary != "") {
                                    findViewById<TextView>(R.id.clubDetailFNoticeContent).text =
                                        noticeData.data!![0].summary
                                } else {
                                    findViewById<TextView>(R.id.clubDetailFNoticeContent).visibility =
                                        View.GONE
                                }
                                findViewById<RelativeLayout>(R.id.clubDetailNoticeView).visibility =
                                    View.VISIBLE
                                // The click handler captures this response's notice, so a tap
                                // opens the notice from the most recent load together with the
                                // club id.
                                findViewById<RelativeLayout>(R.id.clubDetailNoticeView).setOnClickListener {
                                    startActivity(
                                        Intent(
                                            this@ClubDetailActivity,
                                            ClubNoticeDetailsActivity::class.java
                                        ).putExtra("noticeId", noticeData.data!![0].id)
                                            .putExtra(
                                                "clubNId", clubId
                                            )
                                    )
                                }
                                if (noticeData.data!![0].clubNoticeContentDtoList != null) {
                                    // Image previews are filled only when the content list is
                                    // non-empty and the screen is still alive for Glide.
                                    if (noticeData.data!![0].clubNoticeContentDtoList!!.isNotEmpty() && !isDestroy(this@ClubDetailActivity)) {

                                        val size: Int? =
                                            noticeData.data!![0].clubNoticeContentDtoList?.size
                                        // The number of content blocks decides how many previews
                                        // are shown, and each preview uses the first image of its
                                        // block. For example, 1 block shows one image, 2 blocks
                                        // show two, and 5 blocks show the first three. A count of
                                        // 10 or more matches no branch, so no previews are shown.
                                        when (size) {
                                            1 -> {
                                                findViewById<ImageView>(R.id.clubDetailFimg1).visibility =
                                                    View.VISIBLE
                                                Glide.with(this@ClubDetailActivity)
                                                    .load(
                                                        noticeData.data!![0].clubNoticeContentDtoList?.get(
                                                            0
                                                        )?.diagramImg?.content?.get(
                                                            0
                                                        )?.url
                                                    )
                                                    .centerCrop()
                                                    .into(findViewById<ImageView>(R.id.clubDetailFimg1))
                                            }
                                            2 -> {
                                                findViewById<ImageView>(R.id.clubDetailFimg1).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.clubDetailFimg2).visibility =
                                                    View.VISIBLE

                                                Glide.with(this@ClubDetailActivity)
                                                    .load(
                                                        noticeData.data!![0].clubNoticeContentDtoList?.get(
                                                            0
                                                        )?.diagramImg?.content?.get(
                                                            0
                                                        )?.url
                                                    )
                                                    .centerCrop()
                                                    .into(findViewById<ImageView>(R.id.clubDetailFimg1))

                                                Glide.with(this@ClubDetailActivity)
                                                    .load(
                                                        noticeData.data!![0].clubNoticeContentDtoList?.get(
                                                            1
                                                        )?.diagramImg?.content?.get(
                                                            0
                                                        )?.url
                                                    )
                                                    .centerCrop()
                                                    .into(findViewById<ImageView>(R.id.clubDetailFimg2))
                                            }
                                            in 3..9 -> {
                                                findViewById<ImageView>(R.id.clubDetailFimg1).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.clubDetailFimg2).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.clubDetailFimg3).visibility =
                                                    View.VISIBLE

                                                Glide.with(this@ClubDetailActivity)
                                                    .load(
                                                        noticeData.data!![0].clubNoticeContentDtoList?.get(
                                                            0
                                                        )?.diagramImg?.content?.get(
                                                            0
                                                        )?.url
                                                    )
                                                    .centerCrop()
                                                    .into(findViewById<ImageView>(R.id.clubDetailFimg1))

                                                Glide.with(this@ClubDetailActivity)
                                                    .load(
                                                        noticeData.data!![0].clubNoticeContentDtoList?.get(
                                                            1
                                                        )?.diagramImg?.content?.get(
                                                            0
                                                        )?.url
                                                    )
                                                    .centerCrop()
                                                    .into(findViewById<ImageView>(R.id.clubDetailFimg2))

                                                Glide.with(this@ClubDetailActivity)
                                                    .load(
                                                        noticeData.data!![0].clubNoticeContentDtoList?.get(
                                                            2
                                                        )?.diagramImg?.content?.get(
                                                            0
                                                        )?.url
                                                    )
                                                    .centerCrop()
                                                    .into(findViewById<ImageView>(R.id.clubDetailFimg3))
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                    // Notice, training and video errors use the library toast, while the header
                    // and membership calls use the app's own ToastUtils.
                    UtilCodeToastUtils.showShort(
                        "网络不给力"
                    )
                }

            }
        )
    }

    /**
     * 初始化教练数据
     */
    private fun initTeacher() {
        // The coach list is a GET request with the club id appended as a query parameter, not a
        // JSON body.
        HttpClient.get(
            "https://api.sportsclub.example/sport-api/v2.3.0/in/coachs?id=" + clubId,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val data = response.data as String
                        val teachData = Gson().fromJson(data, ClubTeacher::class.java)
                        if (teachData.data != null) {
                            if (!teachData.data!!.isEmpty()) {
                                findViewById<RelativeLayout>(R.id.clubDetailTeachView).visibility =
                                    View.VISIBLE
                                findViewById<RecyclerView>(R.id.clubDetailFTeach).adapter =
                                    ClubTeacherAdapter(this@ClubDetailActivity, teachData)
                                findViewById<RecyclerView>(R.id.clubDetailFTeach).layoutManager =
                                    LinearLayoutManager(this@ClubDetailActivity, 0, false)
                            }
                        }
                    }
                }

                // Coach load errors are ignored and the section is left unchanged.
                override fun onError(request: Request, exception: Exception) {
                }

            })
    }

    /**
     * 初始化俱乐部训练数据
     */
    private fun initStudyAdapter() {
        // Loads a page of 4 training items for the grid. A null data list leaves the section
        // hidden.
        val trainJson = Gson().toJson(TeamMemberAO(clubId!!, 4, 1))
        HttpClient.postJson(
            "https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/trains/page",
            trainJson,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val data = response.data as String
                        var videoData = Gson().fromJson(data, StudyList::class.java)
                        // A null list fails the == true test, just as an empty list does.
                        if (videoData.data?.isNotEmpty() == true) {
                            findViewById<RelativeLayout>(R.id.clubDetailStudyView).visibility =
                                View.VISIBLE
                            // Updates the shared adapter that initView attached, so the grid keeps
                            // its layout manager across reloads.
                            clubDetailStudyAdapter.setData(
                                videoData
                            )
                        }
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                    UtilCodeToastUtils.showShort(
                        "网络不给力"
                    )
                }
            }
        )
    }

    /**
     * 初始化俱乐部视频数据
     */
    private fun initVideoAdapter() {
        // Requests up to the 10 values in the page-size position, page 1, of the club's videos.
        val trainJson = Gson().toJson(TeamMemberAO(clubId!!, 10, 1))
        HttpClient.postJson(
            "https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/videos/page",
            trainJson,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val data = response.data as String
                        var clubDetailVideoData = Gson().fromJson(data, ClubVideoList::class.java)

                        if (clubDetailVideoData.data != null) {
                            // Marks every loaded item as page 1. The adapter's click callback
                            // reports this page back, and it is forwarded to the full-screen
                            // player.
                            for (data in clubDetailVideoData.data!!) {
                                data.page = 1
                            }
                        }
                        if (clubDetailVideoData != null) {
                            // A null list leaves the video section hidden, the same as an empty
                            // one.
                            if (clubDetailVideoData.data?.isEmpty() == false) {
                                findViewById<RelativeLayout>(R.id.clubDetailVideoView).visibility =
                                    View.VISIBLE
                                // A new adapter and click listener are built on every reload,
                                // replacing the previous ones.
                                val videoAdapter = ClubVideoAdapter(
                                    this@ClubDetailActivity,
                                    clubDetailVideoData
                                )
                                findViewById<RecyclerView>(R.id.clubVideoList).adapter = videoAdapter
                                findViewById<RecyclerView>(R.id.clubVideoList).layoutManager =
                                    LinearLayoutManager(this@ClubDetailActivity, 0, false)

                                videoAdapter.setOnVideoClickListener(object :
                                    ClubVideoAdapter.OnVideoClickListener {
                                    override fun onVideoClick(
                                        title: String,
                                        videoUrl: String,
                                        imgUrl: String,
                                        id: String, position: Int, page: Int
                                    ) {
                                        // Analytics and navigation happen only when the throttle
                                        // allows, so one tap opens a single player.
                                        if (ClickThrottle.isOneSecondElapsed()) {
                                            val map = mutableMapOf<String, Any>()
                                            map["俱乐部详情视频点击"] = "1"
                                            MobclickAgent.onEventObject(
                                                this@ClubDetailActivity,
                                                "10054", map
                                            )
                                            val intent = Intent(
                                                this@ClubDetailActivity,
                                                FullVideoActivity::class.java
                                            )
                                            intent.putExtra("page", page)
                                            // The player receives a position counted from 1. The
                                            // adapter's index 0 becomes 1.
                                            intent.putExtra("position", position + 1)
                                            intent.putExtra(
                                                "clubId", clubId
                                            )
                                            startActivity(intent)
                                            // Registers a refresh callback on FullVideoActivity
                                            // after the player starts. When the player calls
                                            // onAction, this screen reloads its video row. The
                                            // registration is made again on each tap.
                                            FullVideoActivity.setRefreshListener(object : ActionCallback {
                                                override fun onAction() {
                                                    initVideoAdapter()
                                                }
                                            })
                                        }
                                    }

                                })

                            }
                        }
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                    UtilCodeToastUtils.showShort(
                        "网络不给力"
                    )
                }
            }

        )
    }


    /**
     * 加入俱乐部
     */
    private fun joinClub() {
        // Does nothing without a club id. It does not check login itself, because it is reached
        // only from the join confirmation, which is shown only to logged-in users.
        if (clubId != null) {
            val userStr: String =
                SPUtils.get(this@ClubDetailActivity, "user", "").toString()
            val userId: String = Gson().fromJson(userStr, UserBean::class.java).id
            val json = Gson().toJson(ClubDetailA(clubId!!, userId))
            HttpClient.postJson(
                "https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/user-club",
                json,
                object : ResultCallback<BaseData>() {
                    override fun onSuccess(response: BaseData) {
                        val statusData =
                            Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                        // On success the application status is checked again at once, so the
                        // button switches to the pending state without waiting for the next
                        // resume.
                        if (statusData.ok) {
                            judgeUserStatus()
                            ToastUtils.showToast(this@ClubDetailActivity, "已申请加入俱乐部，请待审核")
                        } else {
                            ToastUtils.showToast(this@ClubDetailActivity, "加入俱乐部失败")
                        }
                    }

                    override fun onError(request: Request, exception: Exception) {
                        ToastUtils.showToast(this@ClubDetailActivity, "网络不给力")
                    }

                }
            )
        }
    }

    /**
     * 验证是否为俱乐部成员
     */
    private fun judgeUser() {
        // The check runs only for logged-in users; otherwise the join button keeps its layout
        // state and its initView handler.
        if (SportsApplication.isLogin()) {
            val userStr: String =
                SPUtils.get(this@ClubDetailActivity, "user", "").toString()
            val userId: String = Gson().fromJson(userStr, UserBean::class.java).id
            val json = Gson().toJson(ClubDetailA(clubId!!, userId))
            HttpClient.postJson(
                "https://api.sportsclub.example/sport-api/v2.3.0/in/in/club/user-club/one",
                json,
                object : ResultCallback<BaseData>() {
                    override fun onSuccess(response: BaseData) {
                        val statusData =
                            Gson().fromJson(response.data.toString(), ClubIs::class.java)
                        // A successful lookup means the user is already a member, so the join
                        // button is hidden. identity.value!! throws if the identity is missing
                        // from the data.
                        if (statusData.ok) {
                            findViewById<TextView>(R.id.joinClub).visibility = View.GONE
                            value = statusData.data?.identity?.value!!
                            statusData.data?.identity?.value
                            // Identity values 0 and 1 reveal the create button; other identities
                            // leave it in its current state.
                            if (statusData.data?.identity?.value == 0 || statusData.data?.identity?.value == 1) {
                                findViewById<CircleImageView>(R.id.clubDetailCreate).visibility =
                                    View.VISIBLE
                            }
                        } else {
                            // A user who is not a member falls through to the application status
                            // check.
                            judgeUserStatus()
                        }
                    }

                    override fun onError(request: Request, exception: Exception) {
                        ToastUtils.showToast(this@ClubDetailActivity, "网络不给力")
                    }

                }
            )
        }
    }

    /**
     * 验证申请状态
     */
    private fun judgeUserStatus() {

        // Sets the join button from the user's application status. It is called both after a
        // failed membership lookup and after a join request.
        if (SportsApplication.isLogin()) {
            val userStr: String =
                SPUtils.get(this@ClubDetailActivity, "user", "").toString()
            val userId: String = Gson().fromJson(userStr, UserBean::class.java).id
            val json = Gson().toJson(ClubDetailA(clubId!!, userId))
            HttpClient.postJson(
                "https://api.sportsclub.example/sport-api/v2.3.0/in/in/club/user-club/one-status",
                json,
                object : ResultCallback<BaseData>() {
                    override fun onSuccess(response: BaseData) {
                        val statusData =
                            Gson().fromJson(response.data.toString(), ClubIs::class.java)
                        if (statusData.ok) {
                            // Status 0 means the application is pending. The text, the background
                            // and a no-op click handler replace the join action. Other statuses in
                            // a successful response leave the button unchanged.
                            if (statusData.data!!.status?.value == 0) {
                                findViewById<TextView>(R.id.joinClub).text =
                                    "您已提交申请，请等待俱乐部审核"
                                // getDrawable on a color resource gives a solid fill of that
                                // color.
                                findViewById<TextView>(R.id.joinClub).background =
                                    getDrawable(R.color._1677ff)
                                findViewById<TextView>(R.id.joinClub).setOnClickListener {
                                }
                            }
                        } else {
                            // A failed status lookup restores the join label, the red background
                            // and visibility. It binds a handler identical to the one in initView,
                            // so any earlier no-op handler is replaced.
                            findViewById<TextView>(R.id.joinClub).text =
                                "加入俱乐部"
                            findViewById<TextView>(R.id.joinClub).background =
                                getDrawable(R.color.color_F20000)
                            findViewById<TextView>(R.id.joinClub).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.joinClub).setOnClickListener {
                                if (ClickThrottle.isOneSecondElapsed()) {
                                    if (SportsApplication.isLogin()) {
                                        dialogb.show()
                                        val window = dialogb.window
                                        if (window != null) {
                                            window.setLayout(
                                                ScreenUtils().getScreenWidth(this@ClubDetailActivity) / 4 * 3,
                                                WindowManager.LayoutParams.WRAP_CONTENT
                                            )
                                        }
                                        if (window != null) {
                                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                        }
                                    } else {
                                        dialogA.show()
                                        val window = dialogA.window
                                        if (window != null) {
                                            window.setLayout(
                                                ScreenUtils().getScreenWidth(this@ClubDetailActivity) / 4 * 3,
                                                WindowManager.LayoutParams.WRAP_CONTENT
                                            )
                                        }
                                        if (window != null) {
                                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(request: Request, exception: Exception) {
                        ToastUtils.showToast(this@ClubDetailActivity, "网络不给力")
                    }
                }
            )
        }
    }

    /**
     * Must run after the views exist, since it looks up controls inside the two inflated dialog
     * views. Touching Bdialog and Adialog here is what first creates them.
     */
    fun initDialog() {
        Bdialog.findViewById<TextView>(R.id.custom_dialog_insert).gravity = Gravity.CENTER_HORIZONTAL
        Bdialog.findViewById<TextView>(R.id.custom_dialog_insert).text = "是否加入俱乐部"
        // Starts the join request and dismisses the dialog at once. The request carries on, and
        // its toast appears later.
        Bdialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            joinClub()
            dialogb.dismiss()
        }
        Bdialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogb.dismiss()
        }
        // Opens the login screen. When the user returns, onResume runs judgeUser again, so the
        // join button reflects the new login state.
        Adialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            startActivity(
                Intent().setClass(
                    this@ClubDetailActivity, LoginActivity::class.java
                )
            )
            dialogA.dismiss()
        }

        Adialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogA.dismiss()
        }


    }
}
