/*
 * Shows the members of one club in a paged list. For users whose club identity value is 0 or 1, it
 * also shows a three-column grid of pending applicants that can be approved or refused. Two
 * SmartRefreshLayout containers drive the lists: a refresh resets a page counter to 1 and
 * load-more increments it. Each reply either rebuilds the adapter (page 1) or appends to an
 * accumulated list (later pages). A membership check decides whether the quit button appears and
 * whether it quits the club or asks to dissolve it. Four lazily built dialogs handle the login
 * prompt, approval confirmation, quit and dissolve, and prepareDialog wires their buttons once
 * during onCreate.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.TeamMemberGAdapter
import com.fl.livesports.activity.adapter.TeamMemberVAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetailA
import com.fl.livesports.model.ClubIs
import com.fl.livesports.model.JoinClub
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.TeamMember
import com.fl.livesports.model.TeamMemberAO
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_team_member.*
import okhttp3.Request

class TeamMemberActivity : AppCompatActivity() {
    /**
     * Read from the "clubId" extra in initView. Several actions use it with !!, and page requests
     * send clubId.toString(), which is the text "null" when the extra is missing.
     */
    private var clubId: String? = null
    /**
     * Comes from the "statusValue" extra and defaults to 0. When it is 1, the dissolve button only
     * shows a toast saying a dissolve request was already submitted, instead of opening dialog D.
     */
    private var statusValue: Int = 0
    /**
     * Comes from the "clubName" extra and is only forwarded to TeamSettingActivity.
     */
    private var clubNames:String?=null

    /**
     * prepareAdapter builds a new instance on every page-1 reply of the member list, and later
     * pages are pushed into whichever instance was built last.
     */
    private var teamMemberVAdapter: TeamMemberVAdapter? = null
    /**
     * prepareBeiAdapter builds a new instance on every page-1 reply of the pending list, and later
     * pages go to the latest instance through refresh.
     */
    private var teamMemberGAdapter: TeamMemberGAdapter? = null

    /**
     * Each dialog is created on first use and then reused, so every show() displays the same
     * instance with the listeners set in prepareDialog.
     */
    private val dialogA: AlertDialog by lazy { AlertDialog.Builder(this).setView(Adialog).create() }
    private val dialogB: AlertDialog by lazy { AlertDialog.Builder(this).setView(Bdialog).create() }
    private val dialogC: AlertDialog by lazy { AlertDialog.Builder(this).setView(Cdialog).create() }
    private val dialogD: AlertDialog by lazy { AlertDialog.Builder(this).setView(Ddialog).create() }
    /**
     * A, C and D inflate the same layout separately, so each dialog owns its own title, text and
     * buttons. prepareDialog touches these views in onCreate, which is what first inflates them.
     */
    val Adialog: View by lazy { LayoutInflater.from(this).inflate(R.layout.layout_course_dialog, null, false) }
    val Bdialog: View by lazy { LayoutInflater.from(this).inflate(R.layout.layout_sure_dialog, null, false) }
    val Cdialog: View by lazy { LayoutInflater.from(this).inflate(R.layout.layout_course_dialog, null, false) }
    val Ddialog: View by lazy { LayoutInflater.from(this).inflate(R.layout.layout_course_dialog, null, false) }

    /**
     * Must run before anything reads clubId, statusValue or clubNames, which is why onCreate calls
     * it first.
     */
    private fun initView(){
        clubId=intent.getStringExtra("clubId")
        statusValue=intent.getIntExtra("statusValue",0)
        clubNames=intent.getStringExtra("clubName")

        teamBack.setOnClickListener {
            finish()
        }

        // Tapping an empty or error placeholder retries by starting an animated refresh of the
        // matching list, which fires that list's refresh listener.
        show_empty.setOnClickListener {
            teamSmart.autoRefresh()
        }
        show_errow.setOnClickListener {
            teamSmart.autoRefresh()
        }
        show_bei_empty.setOnClickListener {
            teamBeiSmart.autoRefresh()
        }
        show_bei_errow.setOnClickListener {
            teamBeiSmart.autoRefresh()
        }
    }

    /**
     * Asks the server whether the logged-in user belongs to this club and adapts the header to the
     * answer. It does nothing when no user is logged in. It also stores the user id in uid, which
     * prepareAdapter later hands to the member adapter.
     */
    private fun judgeUser(){
        if (SportsApplication.isLogin()){
            // The "user" preference holds a UserBean as JSON. The same read-and-parse step is
            // repeated in every action below that needs the current user id.
            val user = SPUtils.get(this, "user", "").toString()
            val uBean = Gson().fromJson(user, UserBean::class.java)
            uid = uBean.id

            val detailA = ClubDetailA(clubId!!, uBean.id)
            val detail = Gson().toJson(detailA)
            HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/in/in/club/user-club/one",detail,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        ToastUtils.showToast(this@TeamMemberActivity,"网络不给力")
                    }

                    override fun onSuccess(response: BaseData) {
                        val clubIs=Gson().fromJson(response.data.toString(), ClubIs::class.java)
                        if (clubIs.ok){
                            teamQuit.visibility=View.VISIBLE
                            // Every member first gets the quit listener. For identity value 0, the
                            // block below sets a new listener on the same view, which replaces
                            // this one, so that user gets the dissolve flow instead.
                            findViewById<TextView>(R.id.teamQuit).setOnClickListener {
                                dialogC.show()
                                // The width is three quarters of the screen width, with integer
                                // division first: 1080 px gives 1080 / 4 = 270, times 3 = 810.
                                // ColorDrawable(0) is fully transparent, so only the inflated
                                // layout is drawn.
                                dialogC.window?.setLayout(ScreenUtils().getScreenWidth(this@TeamMemberActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                                dialogC.window?.setBackgroundDrawable(ColorDrawable(0))
                            }
                            // eid starts at 10 and keeps that value until a reply arrives here.
                            // prepareAdapter passes whatever eid holds when page 1 of the member
                            // list lands, and setData passes it again for later pages.
                            eid=clubIs.data?.identity?.value!!
                            // Identity values 0 and 1 both unlock the pending-applicants tab; any
                            // other value leaves it hidden.
                            if (clubIs.data?.identity?.value==0 || clubIs.data?.identity?.value==1){
                                teamAllMember.setBackgroundResource(R.drawable.selector_radio_red_to_white_left)
                                teamBeiTaiMember.visibility=View.VISIBLE
                            }
                            if (clubIs.data?.identity?.value==0){
                                teamQuit.text=getString(R.string.club_delete)
                                findViewById<TextView>(R.id.teamQuit).setOnClickListener {
                                    // statusValue is only set from the launching intent, so this
                                    // check reflects the state passed in when the screen opened.
                                    if (statusValue==1){
                                        UtilCodeToastUtils.showLong("您已提交解散申请，请勿重复操作。")
                                    }else{
                                        dialogD.show()
                                        dialogD.window?.setLayout(ScreenUtils().getScreenWidth(this@TeamMemberActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        dialogD.window?.setBackgroundDrawable(ColorDrawable(0))
                                    }
                                }
                            }
                        }
                    }
                })
        }
    }

    /**
     * Wires every dialog button once. Dialogs are only shown later, from click listeners and
     * network callbacks, so the listeners are always in place first.
     */
    private fun prepareDialog(){
        // Dialog B only confirms a successful approval, so its OK button just closes it.
        Bdialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            dialogB.dismiss()
        }

        Cdialog.findViewById<TextView>(R.id.custom_dialog_title).text = getString(R.string.course_alertdialog_title)
        Cdialog.findViewById<TextView>(R.id.custom_dialog_insert).gravity = Gravity.CENTER_HORIZONTAL
        Cdialog.findViewById<TextView>(R.id.custom_dialog_insert).text = getString(R.string.course_alertdialog_quit)
        // Quit posts the club id and the stored user id, then dismisses the dialog straight away
        // without waiting for the reply. On code 200 with ok, the activity finishes; otherwise the
        // server message or a failure toast is shown.
        Cdialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            val user = SPUtils.get(this, "user", "").toString()
            val uBean = Gson().fromJson(user, UserBean::class.java)

            val ca = ClubDetailA(clubId!!, uBean.id)
            val phoneStr = Gson().toJson(ca)
            HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/in/in-club/user-club/out", phoneStr,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        UtilCodeToastUtils.showShort("网络不给力")
                    }

                    override fun onSuccess(response: BaseData) {
                        if (response.code == 200) {
                            val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                            if (bean.ok) {
                                UtilCodeToastUtils.showShort("退出成功")
                                finish()
                            } else {
                                UtilCodeToastUtils.showShort(bean.msg)
                            }
                        } else {
                            UtilCodeToastUtils.showShort("退出失败")
                        }
                    }
                })
            dialogC.dismiss()
        }
        Cdialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogC.dismiss()
        }

        Ddialog.findViewById<TextView>(R.id.custom_dialog_title).text = getString(R.string.course_alertdialog_title)
        Ddialog.findViewById<TextView>(R.id.custom_dialog_insert).text = getString(R.string.course_alertdialog_delete)
        // Dissolve builds the same request as quit but posts it to another endpoint. Success means
        // the request was submitted, as the toast says, and the activity closes.
        Ddialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            val user = SPUtils.get(this, "user", "").toString()
            val uBean = Gson().fromJson(user, UserBean::class.java)

            val ca = ClubDetailA(clubId!!, uBean.id)
            val phoneStr = Gson().toJson(ca)
            HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/in/in-club", phoneStr,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        UtilCodeToastUtils.showShort("网络不给力")
                    }

                    override fun onSuccess(response: BaseData) {
                        if (response.code == 200) {
                            val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                            if (bean.ok) {
                                UtilCodeToastUtils.showShort("已提交解散俱乐部申请，会在1到3个工作日通过。")
                                finish()
                            } else {
                                UtilCodeToastUtils.showShort(bean.msg)
                            }
                        } else {
                            UtilCodeToastUtils.showShort("解散失败")
                        }
                    }
                })
            dialogD.dismiss()
        }
        Ddialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogD.dismiss()
        }

        // This is the login prompt used by the approve, refuse and settings actions when no user
        // is logged in. OK opens LoginActivity.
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
     * All and Bei mirror which tab is checked. The list callbacks drop replies for the tab that is
     * not showing, but still end its refresh and load animations.
     */
    var All:Boolean=true
    var Bei:Boolean=false
    private fun prepareRadioGroup(){
        // Switching to the pending tab always reloads it from page 1. Switching back to all
        // members shows that list as it was, without a new request. Each branch hides the other
        // tab's placeholders so they cannot overlap.
        teamChange.setOnCheckedChangeListener { radioGroup, i ->
            when(i){
                R.id.teamAllMember->{
                    All=true
                    Bei=false
                    teamSmart.visibility=View.VISIBLE
                    teamBeiSmart.visibility=View.GONE
                    findViewById<View>(R.id.show_bei_errow).visibility=View.GONE
                    findViewById<View>(R.id.show_bei_empty).visibility=View.GONE
                }
                R.id.teamBeiTaiMember->{
                    All=false
                    Bei=true
                    teamSmart.visibility=View.GONE
                    teamBeiSmart.visibility=View.VISIBLE
                    teamBeiSmart.autoRefresh()
                    findViewById<View>(R.id.show_errow).visibility=View.GONE
                    findViewById<View>(R.id.show_empty).visibility=View.GONE
                }
            }
        }
    }

    /**
     * Both lists follow one pattern: refresh sets the page to 1, load-more increments it, and the
     * request function receives the new value.
     */
    private fun prepareSmart(){
        teamSmart.setEnableRefresh(true)
        teamSmart.setEnableLoadMore(true)
        teamSmart.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // A pull to refresh also reruns the membership check, so the quit button and eid
                // follow role changes.
                judgeUser()
                currentPage = 1

                prepareDate(currentPage)
            }
        })
        teamSmart.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // The counter advances before the request and stays advanced whatever the reply.
                // For example, after pages 1 and 2, the next load-more asks for page 3.
                currentPage++
                prepareDate(currentPage)
            }
        })

        teamBeiSmart.setEnableRefresh(true)
        teamBeiSmart.setEnableLoadMore(true)
        teamBeiSmart.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                currentbeiPage = 1

                prepareBeiDate(currentbeiPage)
            }
        })
        teamBeiSmart.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                currentbeiPage++
                prepareBeiDate(currentbeiPage)
            }
        })
    }

    /**
     * Order matters here. initView reads the extras; prepareSmart registers the listeners before
     * onResume's autoRefresh fires them; then the tab switch and the dialogs are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_member)

        initView()
        prepareSmart()
        prepareRadioGroup()
        prepareDialog()
    }

    /**
     * Ends a member-list refresh that is still animating when the screen is left; onResume starts
     * a new one.
     */
    override fun onPause() {
        super.onPause()
        teamSmart.finishRefresh()
    }

    /**
     * Runs on first show and on every return, for example from TeamSettingActivity or
     * LoginActivity, so roles and the list reload. autoRefresh fires the refresh listener, which
     * calls judgeUser as well.
     */
    override fun onResume() {
        super.onResume()
        judgeUser()
        teamSmart.autoRefresh()
    }

    /**
     * Current page of the member list. The prepareDate parameter of the same name shadows it
     * inside that method.
     */
    var currentPage=1
    /**
     * Set by judgeUser from the stored user; it stays empty when no user is logged in.
     */
    var uid:String=""
    /**
     * Identity value from the membership check, passed to the member adapter; it is 10 until a
     * check succeeds.
     */
    var eid:Int=10
    var flag:Boolean=false
    /**
     * Loads one page of members and merges it into actionList.
     */
    private fun prepareDate(currentPage:Int){
        // The request carries the club id as text, the number 10 and the page number.
        val mambo= TeamMemberAO(clubId.toString(),10,currentPage)
        val json=Gson().toJson(mambo)
        HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/in/in-club/user-club/page-id",json,
            object : ResultCallback<BaseData>(){
                override fun onError(request: Request, exception: Exception) {
                    UtilCodeToastUtils.showShort("网络不给力")
                    // If a request fails while items are already on screen, only the spinner
                    // stops. For page 2 and up, load-more ends as failed. Otherwise the refresh
                    // ends as failed, and finishLoadMore runs after a 2000 ms delay with success
                    // false and noMoreData false. If nothing is loaded yet, the error placeholder
                    // replaces the list.
                    if (actionList.size>0){
                        if (currentPage>1){
                            teamSmart.finishLoadMore(false)
                        }else{
                            teamSmart.finishRefresh(false)
                            teamSmart.finishLoadMore(2000,false,false)
                        }
                    }else{
                        show_errow.visibility=View.VISIBLE
                        teamRecycle.visibility=View.GONE
                        teamSmart.finishRefresh(false)
                    }
                    // A failure here also hides the pending tab's placeholders.
                    findViewById<View>(R.id.show_bei_errow).visibility=View.GONE
                    findViewById<View>(R.id.show_bei_empty).visibility=View.GONE
                }

                override fun onSuccess(response: BaseData) {
                    // The reply is ignored unless the all-members tab is active, so a late reply
                    // cannot change a hidden list.
                    if (All){
                        if (response.code==200){
                            show_errow.visibility=View.GONE

                            // response.data must be a JSON string here, because it is cast with as
                            // rather than converted with toString.
                            val res=Gson().fromJson(response.data as String,TeamMember::class.java)
                            // Page 1 replaces everything: a new adapter from this reply,
                            // actionList rebuilt, and the empty placeholder shown when data is
                            // null or empty.
                            if (currentPage==1){
                                prepareAdapter(res)
                                actionList.clear()
                                res.data?.let { actionList.addAll(it) }
                                if (res.data.isNullOrEmpty()){
                                    show_empty.visibility=View.VISIBLE
                                    teamRecycle.visibility=View.GONE
                                }else{
                                    show_empty.visibility=View.GONE
                                    teamRecycle.visibility=View.VISIBLE
                                }
                            }else{
                                // Later pages append and hand the whole accumulated list to the
                                // adapter. For example, if page 1 brought 10 members and page 2
                                // brings 4, actionList holds 14, and res.data is set to actionList
                                // itself before setData.
                                res!!.data?.let { actionList.addAll(it) }
                                res.data = actionList
                                teamMemberVAdapter?.setData(res,eid)
                            }
                        }else{
                            // A non-200 code shows the error placeholder and toasts the numeric
                            // code.
                            show_errow.visibility=View.VISIBLE
                            teamRecycle.visibility=View.GONE
                            UtilCodeToastUtils.showShort(response.code.toString())
                        }
                    }

                    // Both finish calls run for every reply, including ignored ones, so neither
                    // spinner keeps running.
                    teamSmart.finishRefresh()
                    teamSmart.finishLoadMore()
                }
            })
    }

    //获取待审核成员
    var actionbList: ArrayList<TeamMember.DataBean> = ArrayList()
    var currentbeiPage=1
    /**
     * Same flow as prepareDate, but for pending applicants, using actionbList, teamBeiSmart and
     * the grid adapter. Approve and refuse call it with 1 directly. Its onError checks the field
     * currentbeiPage, while onSuccess checks the parameter.
     */
    private fun prepareBeiDate(currentPage:Int){
        val mambo= TeamMemberAO(clubId.toString(),10,currentPage)
        val json=Gson().toJson(mambo)
        HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/in/in-club/user-club-inreview",json,
            object : ResultCallback<BaseData>(){
                override fun onError(request: Request, exception: Exception) {
                    UtilCodeToastUtils.showShort("网络不给力")
                    // With items already loaded, only the spinner stops, as in prepareDate.
                    // Otherwise the grid is hidden and the refresh ends as failed.
                    if (actionbList.size>0){
                        if (currentbeiPage>1){
                            teamBeiSmart.finishLoadMore(false)
                        }else{
                            teamBeiSmart.finishRefresh(false)
                            teamBeiSmart.finishLoadMore(2000,false,false)
                        }
                    }else{
                        teamBeiRecycle.visibility=View.GONE
                        teamBeiSmart.finishRefresh(false)
                    }
                    findViewById<View>(R.id.show_errow).visibility=View.GONE
                    findViewById<View>(R.id.show_empty).visibility=View.GONE
                }

                override fun onSuccess(response: BaseData) {
                    // The reply is ignored unless the pending tab is active, but the spinners
                    // below still finish.
                    if (Bei){
                        if (response.code==200){
                            findViewById<View>(R.id.show_bei_errow).visibility=View.GONE

                            val res=Gson().fromJson(response.data as String,TeamMember::class.java)
                            // Page 1 rebuilds the grid adapter and actionbList, and swaps the grid
                            // for its empty placeholder when the reply has no data.
                            if (currentPage==1){
                                prepareBeiAdapter(res)
                                actionbList.clear()
                                res.data?.let { actionbList.addAll(it) }
                                if (res.data.isNullOrEmpty()){
                                    findViewById<View>(R.id.show_bei_empty).visibility=View.VISIBLE
                                    teamBeiRecycle.visibility=View.GONE
                                }else{
                                    findViewById<View>(R.id.show_bei_empty).visibility=View.GONE
                                    teamBeiRecycle.visibility=View.VISIBLE
                                }
                            }else{
                                // Later pages accumulate the same way as the member list, and the
                                // full list is passed to refresh.
                                res!!.data?.let { actionbList.addAll(it) }
                                res.data = actionbList
                                teamMemberGAdapter?.refresh(res)
                            }
                        }else{
                            findViewById<View>(R.id.show_bei_errow).visibility=View.VISIBLE
                            teamBeiRecycle.visibility=View.GONE
                            UtilCodeToastUtils.showShort(response.code.toString())
                        }
                    }

                    teamBeiSmart.finishRefresh()
                    teamBeiSmart.finishLoadMore()
                }
            })
    }

    /**
     * Called on every page-1 reply of the pending list. It builds a fresh grid adapter and
     * attaches the approve and refuse handlers.
     */
    private fun prepareBeiAdapter(list:TeamMember){
        teamMemberGAdapter= TeamMemberGAdapter(this,list)
        teamBeiRecycle.adapter=teamMemberGAdapter

        // Each call adds one more HDHeadItemDecoration with spacing 0 on top of any already
        // attached.
        teamBeiRecycle.addItemDecoration(HDHeadItemDecoration(0))
        // Lays the grid out in three columns, scrolling vertically.
        teamBeiRecycle.layoutManager= GridLayoutManager(this,3,RecyclerView.VERTICAL,false)

        //拒绝、同意
        teamMemberGAdapter?.let {
            it.setOnActionListener(object : TeamMemberGAdapter.OnActionListener{
                // Approve does nothing when clubId is null. Otherwise the id from the adapter goes
                // into JoinClub together with the club id and the logged-in user's id.
                override fun onApprove(id: String, userId: String) {
                    if (clubId != null) {
                        if (SportsApplication.isLogin()) {
                            val user = SPUtils.get(this@TeamMemberActivity, "user", "").toString()
                            val uBean = Gson().fromJson(user, UserBean::class.java)

                            val jc = JoinClub(clubId!!, uBean.id, id)
                            val phoneStr = Gson().toJson(jc)
                            HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/in/in-club/user-club-approved", phoneStr,
                                object : ResultCallback<BaseData>() {
                                    override fun onError(request: Request, exception: Exception) {
                                        UtilCodeToastUtils.showShort("网络不给力")
                                    }

                                    override fun onSuccess(response: BaseData) {
                                        if (response.code == 200) {
                                            val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                                            if (bean.ok) {
                                                // On success, the confirmation dialog appears and
                                                // the pending list reloads from page 1. Non-200
                                                // codes produce no message.
                                                dialogB.show()
                                                dialogB.window?.setLayout(ScreenUtils().getScreenWidth(this@TeamMemberActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                                                dialogB.window?.setBackgroundDrawable(ColorDrawable(0))
                                                prepareBeiDate(1)
                                            } else {
                                                UtilCodeToastUtils.showShort("审核失败")
                                            }
                                        }
                                    }
                                })
                        } else {
                            // When no user is logged in, the login prompt is shown at three
                            // quarters of the screen width, keeping its default background.
                            dialogA.show()
                            dialogA.window?.setLayout(ScreenUtils().getScreenWidth(this@TeamMemberActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                    }
                }

                // Refuse mirrors approve but posts to another endpoint. On success it reloads page
                // 1 and shows a toast rather than a dialog.
                override fun onRefuse(id: String, userId: String) {
                    if (clubId != null) {
                        if (SportsApplication.isLogin()){
                            val user = SPUtils.get(this@TeamMemberActivity, "user", "").toString()
                            val uBean = Gson().fromJson(user, UserBean::class.java)

                            val jc = JoinClub(clubId!!, uBean.id, id)
                            val phoneStr = Gson().toJson(jc)
                            HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/in/in-club/user-club-refuse", phoneStr,
                                object : ResultCallback<BaseData>() {
                                    override fun onError(request: Request, exception: Exception) {
                                        UtilCodeToastUtils.showShort("网络不给力")
                                    }

                                    override fun onSuccess(response: BaseData) {
                                        if (response.code == 200) {
                                            val bean =
                                                Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                                            if (bean.ok) {
                                                prepareBeiDate(1)
                                                UtilCodeToastUtils.showShort("已拒绝审核")
                                            } else {
                                                UtilCodeToastUtils.showShort("拒绝失败")
                                            }
                                        }
                                    }
                                })
                        }else{
                            dialogA.show()
                            dialogA.window?.setLayout(ScreenUtils().getScreenWidth(this@TeamMemberActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                    }
                }
            })
        }
    }

    /**
     * Member list accumulated across pages; it is cleared on each page-1 reply.
     */
    var actionList: ArrayList<TeamMember.DataBean> = ArrayList()
    /**
     * Rebuilds the member adapter with the current eid and uid, then installs the linear layout
     * and the settings handler.
     */
    private fun prepareAdapter(list:TeamMember){
        teamMemberVAdapter= TeamMemberVAdapter(this,list,eid,uid)
        teamRecycle.adapter=teamMemberVAdapter

        teamRecycle.layoutManager= LinearLayoutManager(this,RecyclerView.VERTICAL,false)

        teamMemberVAdapter?.setTeamMemberSettinListener(object : TeamMemberVAdapter.TeamMemberSettinListener {
            // Opening settings requires login; otherwise the login prompt appears. The extras pass
            // the club id, the tapped member's id, type name, type value and user id, plus
            // clubNames from this activity's own extras.
            override fun onSettingClick(id: String, typeName: String, clubName: String, userId: String, typeValue: String) {
                if (SportsApplication.isLogin()) {
                    val intent = Intent(this@TeamMemberActivity, TeamSettingActivity::class.java)
                    intent.putExtra("clubId", clubId)
                    intent.putExtra("Id", id)
                    intent.putExtra("typeName", typeName)
                    intent.putExtra("typeValue",typeValue)
                    intent.putExtra("clubName",clubNames)
                    intent.putExtra("userId", userId)
                    startActivity(intent)
                } else {
                    dialogA.show()
                    dialogA.window?.setLayout(ScreenUtils().getScreenWidth(this@TeamMemberActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        })
    }

    /**
     * Gives every item a left inset equal to spacing; prepareBeiAdapter uses 0, so items get no
     * extra inset.
     */
    class HDHeadItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = spacing
            val position = parent.getChildAdapterPosition(view) % 3
        }
    }
}
