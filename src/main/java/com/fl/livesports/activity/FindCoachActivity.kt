/*
 * Shows a two-column grid of coaches loaded page by page over HTTP, with pull-to-refresh and
 * load-more driven by a SmartRefreshLayout. A "user" intent extra switches the screen to the
 * current user's coaches: it changes the request URL and body, hides the create button, retitles
 * the screen and tells the adapter to show entries as the user's own. Every refresh, load-more,
 * retry tap or adapter reload ends in prepareDate, whose callback rebuilds the adapter on page 1
 * or appends to actionList on later pages. currentPage is state shared by the listeners and the
 * callbacks: listeners reset or advance it, and failure paths roll it back.
 */
package com.fl.livesports.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.FindTeacherAdapter
import com.fl.livesports.SportsApplication
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubTeacher
import com.fl.livesports.model.MyCoachList
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.libActionAo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import okhttp3.Request

class FindCoachActivity : AppCompatActivity() {
    private var userId: String? = null
    private var stringExtra: String? = null
    private var starTeacherAdapter: FindTeacherAdapter? = null
    /**
     * 1-based page index sent in every request; page 1 replaces the list and adapter, and higher
     * pages append to them.
     */
    var currentPage = 1
    /**
     * Holds every coach loaded so far; on later pages it becomes the data of the newly parsed
     * ClubTeacher, so the adapter gets the full list rather than only the new page.
     */
    var actionList = ArrayList<ClubTeacher.DataBean>()

    /**
     * Inflated once, on first access; prepareDialog wires its buttons and dialogB uses it as its
     * content.
     */
    val Bdialog: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_course_dialog, null, false)
    }
    private val dialogB: AlertDialog by lazy {
        AlertDialog.Builder(this).setView(Bdialog).create()
    }
    /**
     * Endpoint for the general coach list; prepareSmart replaces it when the "user" extra is
     * present.
     */
    private var url:String="https://api.coaching.example/sport-api/v2.3.0/independent/coachs/page"
    private fun prepareDialog() {
        Bdialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            startActivity(Intent().apply { setClass(this@FindCoachActivity,LoginActivity::class.java) })
            dialogB.dismiss()
        }
        Bdialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogB.dismiss()
        }
    }
    private fun prepareSmart() {
        // The lambda parameter shadows the field, so it is copied to the field for prepareDate and
        // prepareAdapter to tell which mode is active.
        intent.getStringExtra("user").also { stringExtra ->
            this.stringExtra = stringExtra
            if (stringExtra != null) {
                url="https://api.coaching.example/sport-api/v2.3.0/in/coachs/page"
                findViewById<TextView>(R.id.teamCanCommit).visibility=View.GONE
                findViewById<TextView>(R.id.teamTitle).text="我的教练"
                // The id is parsed from the user JSON kept in preferences; prepareDate sends it
                // through toString(), so a null id goes out as the text "null".
                userId = (Gson().fromJson(SPUtils.get(this@FindCoachActivity, "user", "").toString(), UserBean::class.java).id)
            }
        }
        findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).setEnableLoadMore(true)
        // Resetting to page 1 makes the success path rebuild the adapter and clear actionList.
        findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).setOnRefreshListener(OnRefreshListener {
            currentPage = 1
            prepareDate(currentPage)

        })
        findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).setOnLoadMoreListener(OnLoadMoreListener {
            // currentPage is advanced before the request and is rolled back when a load-more
            // fails, so the next load-more requests that page again.
            currentPage++
            prepareDate(currentPage)
        })
        // Triggers the refresh listener and so the first request; this only works because both
        // listeners are registered above.
        findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).autoRefresh()
        findViewById<RelativeLayout>(R.id.teamBack).setOnClickListener { finish() }
        // Tapping the error or empty view restarts from page 1 through the refresh animation.
        findViewById<View>(R.id.HotCoacherrow).setOnClickListener {
            findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).autoRefresh()
        }
        findViewById<View>(R.id.HotCoachempty).setOnClickListener {
            findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).autoRefresh()
        }
        // Creating a coach requires login; otherwise the login prompt is shown.
        findViewById<TextView>(R.id.teamCanCommit).setOnClickListener {
            if (SportsApplication.isLogin()) {
                startActivity(
                    Intent(
                        this,
                        CreateCoachActivity::class.java
                    )
                )
            } else {
                dialogB.show()
                // Width is integer math done left to right: on a 1080 px screen, 1080 / 4 * 3 =
                // 810.
                dialogB.window?.setLayout(
                    ScreenUtils().getScreenWidth(this) / 4 * 3,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                dialogB.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_coach)
        prepareSmart()
        prepareDialog()
    }


    // The request always uses the currentPage field; page is not read.
    private fun prepareDate(page: Int) {
        // The body depends on the mode: MyCoachList also carries the user id, and both bodies
        // carry the literal 5 and currentPage.
        HttpClient.postJson(url, if(stringExtra!=null) Gson().toJson(MyCoachList(5,currentPage,userId.toString()))else Gson().toJson(
            libActionAo(5, currentPage)), object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showShort("网络不给力")
                    // A non-empty list means a refresh or load-more failed while items were
                    // already shown, so the list stays and only the animation fails.
                    if (actionList.size > 0) {
                        if (this@FindCoachActivity.currentPage > 1) {
                            // Page above 1 means a load-more failed; e.g. page 3 fails,
                            // currentPage returns to 2 and the next load-more asks for 3 again.
                            this@FindCoachActivity.currentPage--
                            this@FindCoachActivity.findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).finishLoadMore(false)
                        } else {
                            this@FindCoachActivity.findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).finishRefresh(false)
                            this@FindCoachActivity.findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).finishLoadMore(2000, false, false)
                        }
                    } else {
                        // Nothing loaded yet: the list is replaced by the error view, which
                        // retries when tapped.
                        this@FindCoachActivity.findViewById<View>(R.id.HotCoacherrow).visibility = View.VISIBLE
                        this@FindCoachActivity.findViewById<RecyclerView>(R.id.recycleHotCoach).visibility = View.GONE
                        this@FindCoachActivity.findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).finishRefresh(false)
                    }
                }

                @SuppressLint("RestrictedApi")
                override fun onSuccess(baseEntity: BaseData) {
                    // A non-200 code hides the list behind the error view even if items were
                    // loaded, then falls through to the finish calls at the end.
                    if (baseEntity.code != 200) {
                        if (this@FindCoachActivity.currentPage > 1) this@FindCoachActivity.currentPage--
                        this@FindCoachActivity.findViewById<View>(R.id.HotCoacherrow).visibility = View.VISIBLE
                        this@FindCoachActivity.findViewById<RecyclerView>(R.id.recycleHotCoach).visibility = View.GONE
                    } else {
                        this@FindCoachActivity.findViewById<View>(R.id.HotCoacherrow).visibility = View.GONE
                        // data is cast to String and parsed a second time; data of any other type
                        // makes the cast throw.
                        var teacher = Gson().fromJson(baseEntity.data as String, ClubTeacher::class.java)
                        if (this@FindCoachActivity.currentPage == 1) {
                            // A new adapter is built from this page alone, before actionList is
                            // refilled.
                            this@FindCoachActivity.prepareAdapter(teacher)
                            actionList.clear()
                            actionList.addAll(teacher.data?: ArrayList<ClubTeacher.DataBean>())
                            // A non-empty first page shows the list and returns early; an empty or
                            // null page falls through to the empty view and the shared finish
                            // calls.
                            if (teacher.data != null && !teacher.data!!.isEmpty()) {
                                this@FindCoachActivity.findViewById<View>(R.id.HotCoachempty).visibility =
                                    View.GONE
                                this@FindCoachActivity.findViewById<RecyclerView>(R.id.recycleHotCoach).visibility = View.VISIBLE
                                this@FindCoachActivity.findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).finishRefresh()
                                this@FindCoachActivity.findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).finishLoadMore()
                                return
                            }
                            this@FindCoachActivity.findViewById<View>(R.id.HotCoachempty).visibility = View.VISIBLE
                            this@FindCoachActivity.findViewById<RecyclerView>(R.id.recycleHotCoach).visibility = View.GONE
                        } else {
                            // E.g. 5 coaches shown and 5 more arrive: actionList grows to 10 and
                            // the adapter receives all 10.
                            actionList.addAll(teacher.data?: ArrayList<ClubTeacher.DataBean>())
                            teacher!!.data=actionList
                            starTeacherAdapter?.updateData(teacher)
                        }
                    }
                    // Reached after an error code, an empty first page or any later page; it ends
                    // whichever animation is running.
                    this@FindCoachActivity.findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).finishRefresh()
                    this@FindCoachActivity.findViewById<SmartRefreshLayout>(R.id.HotCoachSmart).finishLoadMore()
                }
            })
    }

    private fun prepareAdapter(teacher: ClubTeacher?) {
        // Every successful page-1 load replaces the adapter, which drops any previous adapter and
        // its listener.
        starTeacherAdapter = FindTeacherAdapter(this, teacher!!)
        if (stringExtra!= null) {
            starTeacherAdapter?.setShowMine(true)
        }
        // The adapter can ask for the current page again without going through the refresh
        // listener.
        starTeacherAdapter!!.setOnReloadListener(object : FindTeacherAdapter.OnReloadListener {
            override fun onReload() {
                prepareDate(currentPage)
            }
        })
        findViewById<RecyclerView>(R.id.recycleHotCoach).setAdapter(starTeacherAdapter)
        findViewById<RecyclerView>(R.id.recycleHotCoach).setLayoutManager(GridLayoutManager(this, 2))
    }
}
