/*
 * Shows a club's study entries as a paged pull-to-refresh list and lets logged-in club members
 * open a screen to create a new entry. onCreate wires the views, checks membership and sets up the
 * login dialog. onResume checks membership again and starts an automatic refresh, which resets
 * currentPage to 1 and calls prepareDate. currentPage and actionList are shared by the listeners
 * and the network callbacks: a page-1 result rebuilds the adapter and the list, and later pages
 * are appended to actionList before the whole list is passed to the existing adapter. clubMember
 * is written only by judgeUser's callback and read only by the create button.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.ClubStudyAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetailA
import com.fl.livesports.model.ClubIs
import com.fl.livesports.model.StudyList
import com.fl.livesports.model.TeamMemberAO
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import okhttp3.Request

class ClubStudyActivity : AppCompatActivity() {

    /**
     * Read from the "clubId" intent extra in initView. judgeUser and prepareDate force-unwrap it,
     * so initView must run before them and the extra must be present.
     */
    private var clubId: String? = null
    /**
     * Replaced by prepareAdapter on every page-1 success; later pages call updateData on whichever
     * adapter was set last.
     */
    private var videoAdapter: ClubStudyAdapter? = null

    /**
     * Page number sent to the server, starting at 1. The callbacks in prepareDate branch on this
     * field, not on the argument passed to prepareDate.
     */
    var currentPage = 1

    /**
     * Holds every item loaded since the last page-1 success. In onError, its size decides whether
     * the error view replaces the list.
     */
    var actionList = ArrayList<StudyList.DataBean>()
    /**
     * Stays false until a judgeUser response sets it from ok. A failed request keeps the previous
     * value.
     */
    private var clubMember = false
    /**
     * Inflated on first use. initDialog looks up the dialog buttons in this view, and dialog uses
     * it as its content.
     */
    val adialog by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.layout_course_dialog, null, false)
    }
    private val dialog by lazy {
        AlertDialog.Builder(this)
            .setView(adialog)
            .create()

    }

    /**
     * Runs only for a logged-in user. It takes the id from the stored "user" JSON and asks the
     * server whether that user belongs to clubId.
     */
    private fun judgeUser() {
        if (SportsApplication.isLogin()){
            val userStr = SPUtils.get(this,"user","").toString()
            val userId = Gson().fromJson(userStr, UserBean::class.java).id
            val toJson = Gson().toJson(
                ClubDetailA(
                    clubId!!,
                    userId
                )
            )
            HttpClient.post("https://api.service.example/sport-api/v2.3.0/in/in/club/user-club/one",toJson,object : ResultCallback<BaseData>(){
                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showToast(this@ClubStudyActivity,"网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    val code = response.code
                    if (code == 200) {
                        // The payload is turned back into text with toString and then parsed again
                        // as ClubIs.
                        val fromJson = Gson().fromJson(response.data.toString(), ClubIs::class.java)
                        clubMember = fromJson.ok
                        if (fromJson.ok &&
                            fromJson.data?.identity?.value != 0
                        ) {
                            if (fromJson.data?.identity?.value != 3){
                            }
                        }
                    }
                }

            })
        }
    }
    /**
     * Sets clubId, so it must run before judgeUser and prepareDate; onCreate keeps that order.
     */
    fun initView() {
        clubId = intent.getStringExtra("clubId")
        findViewById<TextView>(R.id.jumpStudy).setOnClickListener {
            //跳转到创建界面
            if (SportsApplication.isLogin()) {
                if (clubMember){
                    startActivity(  Intent(this, CreateStudyActivity::class.java)
                        .putExtra("clubId",clubId))
                }else{
                    UtilCodeToastUtils.showShort("您未加入当前俱乐部")
                }

            }else{
                // A logged-out user gets the login dialog instead. The width is set after show, to
                // three quarters of the screen width using integer division first: 1080 / 4 * 3 =
                // 810.
                dialog.show()
                dialog.window?.setLayout(ScreenUtils().getScreenWidth(this) /4 *3 , ViewGroup.LayoutParams.WRAP_CONTENT)
            }

        }
        findViewById<RelativeLayout>(R.id.studyImageBack).setOnClickListener {
            finish()
        }


        findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).setEnableLoadMore(true)

        // A pull to refresh always reloads from page 1, which makes onSuccess rebuild the adapter
        // and actionList.
        findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).setOnRefreshListener(OnRefreshListener {
            //从第一页重新加载
            currentPage = 1
            prepareDate(currentPage) })
        findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).setOnLoadMoreListener(OnLoadMoreListener {
            // The page is advanced before the request. A failed load-more steps currentPage back
            // in onError.
            currentPage++
            prepareDate(currentPage)
        })

        // These retries reset currentPage to 1, since onSuccess and onError branch on currentPage,
        // not on this argument.
        findViewById<View>(R.id.study_empty).setOnClickListener {
            currentPage = 1
            prepareDate(1)
        }
        findViewById<View>(R.id.study_errow).setOnClickListener {
            currentPage = 1
            prepareDate(1)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_study)
        initView()
        // judgeUser runs after initView because it needs clubId. initDialog only attaches the
        // button listeners.
        judgeUser()
        initDialog()
    }

    override fun onResume() {
        super.onResume()
        judgeUser()
        // autoRefresh fires the refresh listener, so every return to this screen reloads page 1
        // and updates membership, for example after logging in from the dialog.
        findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).autoRefresh()
    }

    fun initDialog() {
        // Opens LoginActivity and closes the dialog. Membership is checked again in onResume when
        // this screen is shown again.
        adialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {

            val intent = Intent()
            intent.setClass(this, LoginActivity::class.java)
            startActivity(intent)
            dialog.dismiss()
        }

        adialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Builds a new adapter from a single page and sets it and a vertical layout manager on the
     * RecyclerView. Tapping an item opens ClubStudyDetailActivity, passing the item id as
     * "studyId".
     */
    private fun prepareAdapter(list: StudyList) {
        val adapter = ClubStudyAdapter(this,list)
        videoAdapter = adapter
        adapter.setOnItemClickListener(object : ClubStudyAdapter.OnItemClickListener {
            override fun onItemClick(id: String) {

                    startActivity(Intent(this@ClubStudyActivity,ClubStudyDetailActivity::class.java)
                        .putExtra("studyId",id)
                    )


            }
        })
        findViewById<RecyclerView>(R.id.studyList).let {
            it?.adapter = adapter
        }

        findViewById<RecyclerView>(R.id.studyList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)


    }

    /**
     * byte is the page number. The body sends clubId, a fixed 10 and this page number.
     */
    fun prepareDate(byte:Int){
        val json = Gson().toJson(
            TeamMemberAO(
                clubId!!, 10, byte
            )
        )
        HttpClient.post("https://api.service.example/sport-api/v2.3.0/in/in-club/trains/page",json,object : ResultCallback<BaseData>(){
            override fun onError(request: Request, e: Exception) {
                UtilCodeToastUtils.showShort("网络不给力")
                // If items are already shown, a failed load-more moves currentPage back so the
                // next load-more asks for the same page again. For example, if page 3 fails,
                // currentPage returns to 2 and the next pull requests 3. A failed refresh keeps
                // the old list and ends load-more after 2000 ms. With nothing loaded, the error
                // view replaces the list.
                if (actionList.size>0){
                    if (currentPage>1){
                        currentPage--
                        findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).finishLoadMore(false)
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).finishRefresh(false)
                        findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).finishLoadMore(2000, false,false)
                    }
                }else{
                    findViewById<View>(R.id.study_errow).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.studyList).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).finishRefresh(false)
                }
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200){
                    findViewById<View>(R.id.study_errow).visibility = View.GONE
                    // The cast requires data to be a String here, whereas judgeUser uses toString
                    // on it.
                    val string = response.data as String
                    val fromJson = Gson().fromJson(string, StudyList::class.java)
                    if (currentPage == 1) {
                        // Page 1 replaces the adapter first and then refills actionList from
                        // scratch, so items from an earlier session are dropped.
                        prepareAdapter(fromJson)
                        actionList.clear()
                        fromJson.data?.let {
                            actionList.addAll(it)
                        }
                        // A page with no data field at all is treated as empty.
                        if (fromJson.data.isNullOrEmpty()){
                            findViewById<View>(R.id.study_empty).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.studyList).visibility = View.GONE
                        }else{
                            findViewById<View>(R.id.study_empty).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.studyList).visibility = View.VISIBLE
                        }
                    }else{
                        fromJson.data?.let { actionList.addAll(it) }
                        // The page's data is replaced by the whole accumulated list, so the
                        // adapter gets every page loaded so far. For example, pages of 10, 10 and
                        // 4 items give 24 items.
                        fromJson.data = actionList
                        videoAdapter?.updateData(fromJson)
                    }
                }else{
                    // Any code other than 200 shows the error view and hides the list, even if
                    // earlier pages were showing, and toasts the numeric code.
                    findViewById<View>(R.id.study_errow).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.studyList).visibility = View.GONE
                    UtilCodeToastUtils.showShort(response.code.toString())
                }
                // Both finish calls run after every response, so whichever gesture started the
                // load is ended.
                findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.study_smart_refresh_layout).finishLoadMore()
            }

        })
    }

}
