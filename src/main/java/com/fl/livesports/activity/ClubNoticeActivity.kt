/*
 * Shows one club's notices in a paged list with pull-to-refresh and load-more, and lets certain
 * members open a screen to publish a notice. In onCreate the club id is read from the intent,
 * clicks are wired, and the refresh layout's auto refresh starts the first page-1 request through
 * prepareDate. Page 1 builds a new adapter, and later pages append to actionList and hand the
 * whole list to that adapter. On every resume, judgeUser asks the server whether the logged-in
 * user belongs to the club, which decides what the publish button does. Users who are not logged
 * in get a login prompt dialog instead.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.ClubNoticeAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetailA
import com.fl.livesports.model.ClubIs
import com.fl.livesports.model.NoticeList
import com.fl.livesports.model.TeamMemberAO
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import okhttp3.Request

class ClubNoticeActivity : AppCompatActivity() {
    /**
     * Comes from the "clubId" intent extra; while it is null prepareDate sends nothing, and
     * judgeUser's clubId!! throws for a logged-in user.
     */
    private var clubId: String? = null
    private var noticeAdapter: ClubNoticeAdapter? = null

    /**
     * Holds every notice loaded so far; a page-1 response clears it and later pages append to it.
     */
    var actionList: ArrayList<NoticeList.DataBean> = ArrayList()
    /**
     * Callbacks read this shared page number rather than the page argument passed to prepareDate,
     * so it must be set before each request.
     */
    var currentPage = 1
    /**
     * Set only from a successful membership response; it stays false when logged out or when the
     * request fails.
     */
    private var isClubMember = false

    private fun judgeUser() {
        if (SportsApplication.isLogin()) {
            // The stored "user" preference is parsed as a UserBean JSON, and its id is sent with
            // the club id.
            val userInfos = SPUtils.get(this, "user", "").toString()
            val userInfoBean = Gson().fromJson(userInfos, UserBean::class.java)
            val userId = userInfoBean.id
            val client = ClubDetailA(clubId!!, userId)
            val json = Gson().toJson(client)
            HttpClient.post(
                "https://api.sportsapp.example/sport-api/v2.3.0/in/in/club/user-club/one",
                json,
                object : ResultCallback<BaseData>() {
                    override fun onSuccess(data: BaseData) {
                        if (data.code == 200) {
                            // The payload is turned back into text and parsed again as ClubIs.
                            val clubIs = Gson().fromJson(data.data.toString(), ClubIs::class.java)
                            isClubMember = clubIs.ok
                            if (clubIs.ok) {
                                // members with identity value 0 or 1 get the publish button
                                if (clubIs.data?.identity?.value == 0 || clubIs.data?.identity?.value == 1) {
                                    // Nothing in this class hides the button again, so it stays
                                    // visible once shown.
                                    findViewById<TextView>(R.id.noticeJump).visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                    }

                    override fun onError(request: Request, e: Exception) {
                        ToastUtils.showToast(this@ClubNoticeActivity, "网络不给力")
                    }
                })
        }
    }

    private fun prepareSmart() {
        findViewById<SmartRefreshLayout>(R.id.noticeSmart).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.noticeSmart).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.noticeSmart).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the response handler rebuild the adapter and replace
                // actionList.
                currentPage = 1
                prepareDate(currentPage)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.noticeSmart).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request; onError lowers it again if this page fails.
                currentPage++
                prepareDate(currentPage)
            }
        })
        // This triggers the refresh listener, so the first load goes through the page-1 path.
        findViewById<SmartRefreshLayout>(R.id.noticeSmart).autoRefresh()
    }

    private fun initView() {
        // Read before prepareSmart runs in onCreate, because auto refresh needs the club id
        // already set.
        clubId = intent.getStringExtra("clubId")
        findViewById<RelativeLayout>(R.id.noticeImageBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.noticeJump).setOnClickListener {
            if (SportsApplication.isLogin()) {
                // The flag is filled in asynchronously after onResume, so a tap before that
                // response arrives gets the not-joined toast.
                if (isClubMember) {
                    startActivity(
                        Intent(this@ClubNoticeActivity, CreateNoticeActivity::class.java)
                            .putExtra("clubId", clubId)
                    )
                } else {
                    UtilCodeToastUtils.showShort("您未加入当前俱乐部")
                }
            } else {
                dialogA.show()
                val window: Window? = dialogA.window
                // The dialog is three quarters of the screen width; the division runs first, so
                // 1080 gives 270 * 3 = 810 pixels.
                window?.setLayout(ScreenUtils().getScreenWidth(this@ClubNoticeActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        // Both the empty and error placeholders retry from the first page.
        findViewById<View>(R.id.action_empty).setOnClickListener { currentPage = 1; prepareDate(1) }
        findViewById<View>(R.id.action_errow).setOnClickListener { currentPage = 1; prepareDate(1) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_notice)
        initView()
        prepareSmart()
        initDialog()
    }

    /**
     * Running on each resume refreshes membership after the user returns from logging in or from
     * publishing.
     */
    override fun onResume() {
        super.onResume()
        judgeUser()
    }

    private fun prepareDate(page: Int) {
        clubId?.let {
            // Each request asks for 10 notices of the given page.
            val tm = TeamMemberAO(
                it, 10, page
            )
            val gson = Gson()
            val json = gson.toJson(tm)
            HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/in/in-club/notices/page", json, object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        findViewById<View>(R.id.action_errow).visibility = View.GONE
                        // The cast needs response.data to be a String holding the notice list
                        // JSON.
                        val data = response.data as String
                        val res = Gson().fromJson(data, NoticeList::class.java)
                        if (currentPage == 1) {
                            // The adapter gets this response object itself, and actionList is
                            // refilled separately just after.
                            prepareAdapter(res)
                            actionList.clear()
                            res.data?.let { actionList.addAll(it) }
                            // A missing or empty data list on page 1 shows the empty view instead
                            // of the list.
                            if (res.data.isNullOrEmpty()) {
                                findViewById<View>(R.id.action_empty).visibility = View.VISIBLE
                                findViewById<RecyclerView>(R.id.noticeList).visibility = View.GONE
                            } else {
                                findViewById<View>(R.id.action_empty).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.noticeList).visibility = View.VISIBLE
                            }
                        } else {
                            res.data?.let { actionList.addAll(it) }
                            // The response's list is swapped for the full list, so if page 1 gave
                            // 10 items and page 2 gives 4, the adapter receives 14.
                            res.data = actionList
                            noticeAdapter?.updateData(res)
                        }
                    } else {
                        findViewById<View>(R.id.action_errow).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.noticeList).visibility = View.GONE
                        // The toast shows only the numeric response code.
                        UtilCodeToastUtils.showShort(response.code.toString())
                    }
                    // Both indicators are closed, because the same handler serves refresh and
                    // load-more.
                    findViewById<SmartRefreshLayout>(R.id.noticeSmart).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.noticeSmart).finishLoadMore()
                }

                override fun onError(request: Request, e: Exception) {
                    UtilCodeToastUtils.showShort("网络不给力")
                    // When items are already shown, the list stays and only the indicators report
                    // failure.
                    if (actionList.size > 0) {
                        if (currentPage > 1) {
                            // Stepping back means the next load-more asks for the same page again;
                            // if page 3 fails, the count returns to 2 and the next pull requests
                            // 3.
                            currentPage--
                            findViewById<SmartRefreshLayout>(R.id.noticeSmart).finishLoadMore(false)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.noticeSmart).finishRefresh(false)
                            // Load-more is closed after a 2000 millisecond delay, marked
                            // unsuccessful, without flagging that no more data exists.
                            findViewById<SmartRefreshLayout>(R.id.noticeSmart).finishLoadMore(2000, false, false)
                        }
                    } else {
                        // With nothing loaded, the error view replaces the list, and tapping it
                        // retries page 1.
                        findViewById<View>(R.id.action_errow).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.noticeList).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.noticeSmart).finishRefresh(false)
                    }
                }
            })
        }
    }

    /**
     * Inflated on first use, which happens in initDialog during onCreate.
     */
    val Adialog: View by lazy { LayoutInflater.from(this).inflate(R.layout.layout_course_dialog, null, false) }
    /**
     * Built on first use around Adialog and reused on every later tap by a logged-out user.
     */
    private val dialogA: AlertDialog by lazy { AlertDialog.Builder(this).setView(Adialog).create() }

    fun initDialog() {
        // The OK button opens the login screen and closes the prompt; onResume then checks
        // membership again when the user comes back.
        Adialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            this@ClubNoticeActivity.startActivity(
                Intent().setClass(this@ClubNoticeActivity, LoginActivity::class.java)
            )
            dialogA.dismiss()
        }
        Adialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogA.dismiss()
        }
    }

    private fun prepareAdapter(list: NoticeList) {
        // A new adapter and layout manager are attached on each page-1 load, so refreshing
        // replaces the old list.
        noticeAdapter = ClubNoticeAdapter(this, list)
        findViewById<RecyclerView>(R.id.noticeList).adapter = noticeAdapter
        findViewById<RecyclerView>(R.id.noticeList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        noticeAdapter?.setOnItemClickListener(object : ClubNoticeAdapter.OnItemClickListener {
            override fun onNoticeClick(id: String) {
                // The detail screen receives both the notice id and the club id.
                startActivity(Intent(this@ClubNoticeActivity, ClubNoticeDetailsActivity::class.java).putExtra("noticeId", id).putExtra("clubNId", clubId))
            }

            override fun onHeadImageClick(url: String) {
                // The head image opens at position 0, while onImageClick passes the tapped image
                // index.
                startActivity(Intent(this@ClubNoticeActivity, LookImageActivity::class.java).putExtra("headImage", url).putExtra("noticeP", 0))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            override fun onImageClick(id: String, position: Int) {
                startActivity(Intent(this@ClubNoticeActivity, LookImageActivity::class.java).putExtra("noticeId", id).putExtra("noticeP", position))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        })
    }
}
