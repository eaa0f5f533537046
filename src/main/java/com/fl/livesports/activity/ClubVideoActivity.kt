/*
 * Shows a club's videos as a paged list with pull-to-refresh and load-more, and shows a
 * create-video button to members whose identity allows it. Each onResume checks membership through
 * one POST and starts an automatic refresh, which requests page 1. Load-more raises currentPage
 * and requests that page. A first-page result builds a new adapter and resets actionList, while
 * later pages append to actionList and pass the combined list to the adapter. onCreate reads
 * clubId and wires every listener before onResume sends any request.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.ClubVideoAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetailA
import com.fl.livesports.model.ClubIs
import com.fl.livesports.model.ClubVideoList
import com.fl.livesports.model.TeamMemberAO
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Request

class ClubVideoActivity : AppCompatActivity() {
    /**
     * Read from the "clubVideoId" extra in onCreate. Both requests force-unwrap it, so it must be
     * set before judgeUser or prepareDate runs.
     */
    private  var clubId:String?=null
    /**
     * Only a successful membership response in judgeUser sets this. It stays false until then, so
     * the create button refuses non-members until the check returns.
     */
    private var isClubMember:Boolean=false
    private var videoAdapter:ClubVideoAdapter?=null
    /**
     * A 1-based page number. Load-more increases it before its request, and a successful page-1
     * response resets it to 1.
     */
    var currentPage:Int=1
    /**
     * Holds the videos from every page loaded so far. It is cleared only when page 1 succeeds.
     */
    var actionList= ArrayList<ClubVideoList.DataBean>()
    /**
     * Does nothing when logged out. Otherwise it parses the stored "user" JSON into a UserBean and
     * posts the club id with that user id. On code 200, ClubIs.ok decides membership. The button
     * is only ever made visible here, never hidden.
     */
    private fun judgeUser(){
        if (SportsApplication.isLogin()){
            val uuserA=SPUtils.get(this,"user","")
            val uuserB=Gson().fromJson(uuserA.toString(), UserBean::class.java)
            val userId=uuserB.id
            val json = Gson().toJson(ClubDetailA(clubId!!,userId))
            HttpClient.post("https://api.club-app.example/sport-api/v2.3.0/in/in/club/user-club/one",json,object :
                ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code==200){
                        val userState= Gson().fromJson(response.data.toString(), ClubIs::class.java)
                        isClubMember=userState.ok
                        if (isClubMember){
                            // identity 0 or 1 gets the create-video button
                            if ((userState.data?.identity?.value==0)||(userState.data?.identity?.value==1)){
                                findViewById<TextView>(R.id.jumpCreateVideo).visibility=View.VISIBLE
                            }
                        }
                    }
                }

                // A failed check only shows a toast, and isClubMember keeps its previous value.
                override fun onError(request: Request, exception: Exception) {
                   ToastUtils.showToast(this@ClubVideoActivity,"网络不给力")
                }
            })
        }
    }

    /**
     * Called once from onCreate to attach the create-button, refresh, load-more and retry
     * listeners.
     */
    fun prepareSmartFresh() {
        findViewById<TextView>(R.id.jumpCreateVideo).setOnClickListener {
            if (SportsApplication.isLogin()){
                if (isClubMember){
                    startActivity(Intent(this,CreateVideoActivity::class.java).putExtra("clubCreateVideoId",clubId))
                }else{
                    UtilCodeToastUtils.showShort("您未加入当前俱乐部")
                }
            }else{
                // Logged-out users get the login dialog instead. The width is set after show(),
                // and integer division runs first: on a 1080-pixel screen, 1080/4 = 270 and 270*3
                // = 810 pixels.
                dialogA.show()
                dialogA.window?.setLayout(ScreenUtils().getScreenWidth(this)/4*3, LinearLayout.LayoutParams.WRAP_CONTENT)

            }
        }
        findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).setEnableLoadMore(true)
        // A refresh always restarts from page 1, and the first-page branch in prepareDate then
        // replaces the whole list.
        findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).setOnRefreshListener {
            currentPage=1
            prepareDate(currentPage)
        }
        findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).setOnLoadMoreListener {
            // The page counter advances before the request and is rolled back if the request
            // fails, so the next attempt asks for the same page.
            currentPage++
            prepareDate(currentPage)
        }
        // The empty and error views retry page 1 directly. currentPage is not touched here,
        // because a successful page-1 response resets it.
        findViewById<View>(R.id.video_empty).setOnClickListener {
            prepareDate(1)
        }
        findViewById<View>(R.id.video_errow).setOnClickListener {
            prepareDate(1)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_video)
        clubId=intent.getStringExtra("clubVideoId")
        prepareSmartFresh()
        initDialog()
    }

    /**
     * Runs on first display and again on every return, for example after logging in or creating a
     * video, so membership and the list both reload. autoRefresh fires the refresh listener, which
     * calls prepareDate(1).
     */
    override fun onResume() {
        super.onResume()
        judgeUser()
        findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).autoRefresh()
    }
    fun initDialog() {
        findViewById<RelativeLayout>(R.id.ClubVideoBack).setOnClickListener {
            finish()
        }
        // Reading Adialog inflates the layout once. dialogA is built from the same view, so these
        // listeners act on the dialog that is shown.
        Adialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, LoginActivity::class.java)
            startActivity(intent)
            dialogA.dismiss()
        }
        Adialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogA.dismiss()
        }
    }
    /**
     * Posts the club id, a page size of 10 and the page number. The page argument, not
     * currentPage, decides how the response is applied.
     */
    fun prepareDate(page:Int) {

        val json = Gson().toJson(TeamMemberAO(clubId!!, 10, page))
        HttpClient
            .post("https://api.club-app.example/sport-api/v2.3.0/in/in-club/videos/page", json,
                object : ResultCallback<BaseData>() {
                    override fun onSuccess(response: BaseData) {
                        logE(response.data)
                        if (response.code == 200) {
                            findViewById<View>(R.id.video_errow).visibility = View.GONE
                            // response.data is cast to String, so the payload must arrive as a
                            // JSON string.
                            val resultA = Gson().fromJson(
                                response.data as String,
                                ClubVideoList::class.java
                            )
                            // Only a first-page response rebuilds the adapter; later pages append
                            // to actionList and push the whole accumulated list through
                            // updateData. The page passed in decides the branch, so a retry via
                            // prepareDate(1) after paging rebuilds the list and resets the counter.
                            if (page == 1) {
                                currentPage = 1
                                //创建适配器
                                prepareAdapter(resultA)
                                actionList.clear()
                                resultA.data?.let { actionList.addAll(it) }
                                // A first page with null data is treated as empty.
                                if (resultA.data.isNullOrEmpty()) {
                                    findViewById<View>(R.id.video_empty).visibility =
                                        View.VISIBLE
                                    findViewById<RecyclerView>(R.id.videoList).visibility =
                                        View.GONE

                                } else {
                                    findViewById<View>(R.id.video_empty).visibility = View.GONE
                                    findViewById<RecyclerView>(R.id.videoList).visibility =
                                        View.VISIBLE
                                }
                            } else {

                                if (resultA.data != null) {
                                    actionList.addAll(resultA.data!!)
                                }
                                // The adapter receives the whole list, not just the new page. For
                                // example, 10 loaded items plus a page 2 of 10 items passes 20
                                // items to updateData.
                                resultA.data = actionList
                                videoAdapter?.updateData(resultA)
                            }

                        } else {
                            // Any non-200 code hides the list and shows the error view, even
                            // during load-more. The toast shows the numeric code.
                            findViewById<View>(R.id.video_errow).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.videoList).visibility = View.GONE
                            UtilCodeToastUtils.showShort(response.code.toString())
                        }
                        // Both indicators are stopped whatever started the request, so one handler
                        // serves refresh and load-more alike.
                        findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).finishLoadMore()
                    }

                    // The branch depends on whether anything is already shown: with items it only
                    // stops the indicators and keeps the list, and with none it switches to the
                    // error view.
                    override fun onError(request: Request, exception: Exception) {
                        UtilCodeToastUtils.showShort("网络不给力")
                        if (actionList.size > 0) {
                            // A failed load-more undoes its increment. For example, if page 3
                            // fails, currentPage returns to 2 and the next load-more asks for 3
                            // again.
                            if (currentPage > 1) {
                                currentPage--
                                findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).finishLoadMore(
                                    false
                                )
                            } else {
                                // A failed refresh with items on screen keeps the old list. The
                                // load-more call stops that indicator after 2000 ms, marked
                                // unsuccessful and without setting no-more-data.
                                findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).finishRefresh(
                                    false
                                )
                                findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).finishLoadMore(
                                    2000,
                                    false,
                                    false
                                )
                            }
                        } else {
                            // Nothing has loaded, so the error view is shown and its click retries
                            // page 1.
                            findViewById<View>(R.id.video_errow).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.videoList).visibility = View.GONE
                            findViewById<SmartRefreshLayout>(R.id.video_smart_refresh_layout).finishRefresh(
                                false
                            )
                        }
                    }
                })
    }
    /**
     * Runs on every successful page 1. It replaces any previous adapter and sets the click
     * listener and layout manager again.
     */
    fun prepareAdapter(list: ClubVideoList) {
        videoAdapter= ClubVideoAdapter(this,list)
        findViewById<RecyclerView>(R.id.videoList).adapter = videoAdapter
        videoAdapter?.setOnVideoClickListener(object : ClubVideoAdapter.OnVideoClickListener {
            override fun onVideoClick(title: String, videoUrl: String,videoId:String,videoUserId:String,imgUrl:String) {
               // Opens the detail screen only when ClickThrottle.isOneSecondElapsed() returns
               // true, and passes all five video values as extras.
               if (ClickThrottle.isOneSecondElapsed()){
                   val intent = Intent(this@ClubVideoActivity, ClubVideoDetailActivity::class.java)
                   intent.putExtra("title",title)
                   intent.putExtra("videoUrl",videoUrl)
                   intent.putExtra("videoId",videoId)
                   intent.putExtra("videoUserId",videoUserId)
                   intent.putExtra("videoImgUrl",imgUrl)
                   startActivity(intent)
               }
            }
        })
        findViewById<RecyclerView>(R.id.videoList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }
    /**
     * Inflated without a parent on first access, which happens in initDialog, so the dialog's
     * buttons are found in this view rather than in the activity layout.
     */
    val Adialog: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_course_dialog, null, false)
    }
    /**
     * Built on first show, wrapping the same Adialog view whose buttons initDialog already wired.
     */
    private val dialogA: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setView(Adialog)
            .create()
    }
}
