/*
 * Shows a vertically swiped, full-screen pager of videos, where each page holds a JzvdFull player,
 * publisher details, a like button and a delete button for the publisher. onCreate reads the
 * intent extras, registers a local login receiver and wires the adapter and page listener. It then
 * loads either the hot list once or the first club or all-videos page. Each successful load hands
 * a ClubVideoList to FullvideoAdapter.setVideoData. Selecting the last loaded item of a paged list
 * requests the next page and appends it to clubVideoListData. Like taps go through
 * VideoLikeClickListener and LikeCallback or UnlikeCallback, which update the adapter's mViews
 * through the clubVideoList getter.
 */
package com.fl.livesports.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import cn.jzvd.JzvdFull
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetailA
import com.fl.livesports.model.ClubIs
import com.fl.livesports.model.ClubVideoDetail
import com.fl.livesports.model.ClubVideoDetailAo
import com.fl.livesports.model.ClubVideoList
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserClubVideoList
import com.fl.livesports.model.UserVideoList
import com.fl.livesports.model.VideoDetailLike
import com.fl.livesports.model.deleteVideoNoticeStudy
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.video.player.JzvdMediaPlayer
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_full_video.*
import okhttp3.Request
import android.graphics.Color
import com.fl.livesports.utils.ClickThrottle


//全屏竖向滑动播放视频的页面
class FullVideoActivity : AppCompatActivity() {
    /**
     * Only whether this is null matters: non-null switches the screen to the single hot list, and
     * any value does.
     */
    private var HotVideo: String?=null
    /**
     * The page number the next paged request asks for; it starts from the intent extra, with 0
     * raised to 1.
     */
    private var Page: Int = 1
    private var clubId: String?=null
    /**
     * Index the screen should open on, taken from the intent; the first paged load consumes it and
     * resets it to 0, so later page loads leave the pager where the user is.
     */
    private var position: Int = 0
    /**
     * Filled only by prepareData when logged in; otherwise it stays empty and is sent that way.
     */
    private var userId: String = ""
    /**
     * Set only after prepareData gets a successful detail reply; the activity's delete
     * confirmation does nothing while it is null.
     */
    private var userIds: String?=null


    private var videoId: String?=null
    private var videoUrl: String?=null
    private var likeAmount: Int = 0
    /**
     * Accumulates every item of the paged list across pages; the login receiver replaces it with a
     * new empty list before reloading.
     */
    private var clubVideoListData: ArrayList<ClubVideoList.DataBean> = ArrayList<ClubVideoList.DataBean>()
    /**
     * Holds the hot list result, used only to detect when the last hot item is selected.
     */
    private var clubVideoLists: ClubVideoList?=null

    /**
     * The refresh listener is static, so it is shared by all instances and outlives any one
     * activity; callers install it beforehand, and a successful delete calls its onAction before
     * finishing.
     */
    companion object {
        private var refreshListener: ActionCallback? = null
        fun getRefreshListener() = refreshListener
        fun setRefreshListener(value:  ActionCallback?) {
            refreshListener = value
        }
        /**
         * Same effect as setRefreshListener but only accepts a non-null callback.
         */
        fun updateRefreshListener(meetBallStateRefresh: ActionCallback) {
            setRefreshListener(meetBallStateRefresh)
        }
    }


    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this activity
     * exists.
     */
    private val loginStateBroad = LoginStateBroad()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_video)
        HotVideo  = intent.getStringExtra("HotVideo")
        clubId  = intent.getStringExtra("clubId")
        // A missing extra gives 0, which the check below turns into page 1.
        Page = intent.getIntExtra("page", 0)
        position = intent.getIntExtra("position", 0)

        if (Page==0){
            Page = 1
        }
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // Registered before the first load so a login change during loading still triggers a
        // reload.
        localBroadcastManager.registerReceiver(loginStateBroad,
            IntentFilter("com.fl.livesports.refresh.login"))
        prepareClick()
        // The lazy dialog views are first inflated here, after setContentView, because property
        // initializers run before the activity has a usable context.
        prepareDialog()
        verticalViewpager.adapter = fullvideoAdapter
        // The adapter keeps its own pair of dialogs, and this wires their buttons once before any
        // page can show them.
        fullvideoAdapter.prepareDialog()
        verticalViewpager.setOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }
            override fun onPageSelected(p0: Int) {
                // instantiateItem tags each page view with its position, so this finds the newly
                // selected page and starts its player; if no view carries that tag yet, the safe
                // calls skip starting.
                verticalViewpager.findViewWithTag<View>(p0)?.findViewById<JzvdFull>(R.id.JzvdFulls)?.startVideo()
                if (HotVideo==null){
                    // Reaching the last loaded item asks for the next page; for example, with 10
                    // items loaded, selecting index 9 raises Page to 2 and requests it.
                    if (p0+1 == clubVideoListData.size){
                        Page++
                        prepareDate(Page)
                    }
                }else{
                    // The hot list is a single request of 10 items, so reaching its end only shows
                    // a toast and loads nothing more.
                    if (p0+1 == clubVideoLists?.data?.size){
                        ToastUtils.showShort("已加载全部")
                         }
                }
            }
        })
        // The source is fixed for the activity's life by whether the HotVideo extra was present.
        if (HotVideo==null) {
            prepareDate(Page)
        }else{

            prepareHotDate()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginStateBroad)
        // Releases every Jzvd player so playback does not continue after the screen is gone.
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the current Jzvd player when the activity leaves the foreground.
        Jzvd.goOnPlayOnPause()

    }
  //点击返回键退出当前页面
    private fun prepareClick() {
        videoImageBack.setOnClickListener {
            finish()
        }
    }


    private fun prepareData() {
        // Fetches the detail of the single video in videoId, so it does nothing until videoId is
        // set.
        if (videoId!=null){
            if (SportsApplication.isLogin()) {
                // The logged-in user is stored as JSON under the key "user" and parsed back into a
                // UserBean.
                val userJson = SPUtils[this, "user", ""].toString()
                val gson = Gson()
                val userBean = gson.fromJson(userJson, UserBean::class.java)
                userId = userBean.id
            }
            // The non-null assertion relies on the videoId check above.
            val clubVideoDetailAo = ClubVideoDetailAo(videoId!!, userId)
            val  json = Gson().toJson(clubVideoDetailAo)
            HttpClient.post("https://api.sports-app.example/sport-api/v2.3.0/in/in-club/videos/one", json, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200){
                        // The reply's data field is itself a JSON string, so it is parsed a second
                        // time into ClubVideoDetail.
                        val clubVideoDetail = Gson().fromJson(response.data.toString(), ClubVideoDetail::class.java)
                        if (clubVideoDetail != null) {
                            if (clubVideoDetail.ok) {
                                if (SportsApplication.isLogin()) {
                                    val userJson = SPUtils[this@FullVideoActivity, "user", ""].toString()
                                    val gson = Gson()
                                    val userBean = gson.fromJson(userJson, UserBean::class.java)
                                    // Recording userIds here is what later enables the activity's
                                    // delete confirmation; judgeUser then checks the user's club
                                    // role against the publisher.
                                    userIds = userBean.id
                                    judgeUser(clubVideoDetail.data?.clubId.toString(),userIds!!,clubVideoDetail.data?.publishById.toString())
                                }
                                clubVideoDetail.data?.clubDto
                                likeAmount = clubVideoDetail.data?.likeAmount!!
                            }
                        }
                    }
                }
            })
        }
    }

    //dialog的初始化
    val Adialog: View by lazy {
        // The delete-confirmation content; both dialogs share one layout, and prepareDialog sets
        // their texts and buttons.
        LayoutInflater.from(this).inflate(R.layout.layout_course_dialog,null,false)
    }
    /**
     * Created on first use so the builder gets the activity only after it is set up.
     */
    private val dialogA: AlertDialog by lazy {
        AlertDialog.Builder(this).setView(Adialog).create()
    }
    /**
     * The login-prompt content, shown by VideoLikeClickListener when a logged-out user taps like.
     */
    private val Bdialog: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_course_dialog,null,false)
    }
    private val dialogB: AlertDialog by lazy {
        AlertDialog.Builder(this).setView(Bdialog).create()
    }
    /**
     * Built at construction with this activity, which the adapter later casts back to
     * FullVideoActivity to create like listeners.
     */
    private val fullvideoAdapter = FullvideoAdapter(this)
    // the list the pages show, which the like listener reads and updates
    private val clubVideoList: ClubVideoList? get() = fullvideoAdapter.mViews
//初始化删除确认和登录提示对话框
    private fun prepareDialog() {
        // Both delete dialogs, here and in the adapter, get the same title and message and a
        // centered message.
        val titleView = Adialog.findViewById<TextView>(R.id.custom_dialog_title)
        titleView.text = getString(R.string.course_alertdialog_title)
        val insertView = Adialog.findViewById<TextView>(R.id.custom_dialog_insert)
        insertView.text = getString(R.string.club_video_delete)
        val customDialogInsert = Adialog.findViewById<TextView>(R.id.custom_dialog_insert)
        customDialogInsert.gravity = Gravity.CENTER
        // Confirming sends a delete for videoId on behalf of userIds. On an ok reply it fires the
        // shared refresh listener and finishes; any other reply shows a failure toast.
        Adialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
                if (userIds!=null){
                    val deleteVideoNoticeStudy = deleteVideoNoticeStudy( userIds!!,videoId.toString())
                    val deleteVideoJson = Gson().toJson(deleteVideoNoticeStudy)
                    HttpClient.put("https://api.sports-app.example/sport-api/v2.3.0/in/in-club/video", deleteVideoJson, object : ResultCallback<BaseData>() {
                        override fun onError(request: Request, exception: Exception) {
                            ToastUtils.showShort("网络不给力")
                        }

                        override fun onSuccess(response: BaseData) {
                            if (response.code == 200) {
                                if (Gson().fromJson(response.data.toString(), ResponseDataBean::class.java).ok){
                                    ToastUtils.showShort("删除成功")
                                    FullVideoActivity.getRefreshListener()?.onAction()
                                    finish()
                                }else{
                                    ToastUtils.showShort("删除失败")
                                }
                            }else{
                                ToastUtils.showShort("删除失败")
                            }
                        }
                    })
                    // The dialog closes right after the request is sent, without waiting for the
                    // reply; when userIds is null the tap does nothing and the dialog stays open.
                    dialogA.dismiss()
                }
        }
        Adialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogA.dismiss()
        }
        Bdialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            // Opens the login screen from the prompt and closes the prompt.
            val intent = Intent()
            intent.setClass(this@FullVideoActivity, LoginActivity::class.java)
            this@FullVideoActivity.startActivity(intent)
            dialogB.dismiss()
        }
        Bdialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogB.dismiss()
        }
    }
//加载热门视频列表
    fun prepareHotDate() {
        // The user id is sent only when logged in and the stored JSON parsed to a bean; otherwise
        // an empty id is sent.
        val userJson = SPUtils[this@FullVideoActivity, "user", ""].toString()
        val gson = Gson()
        val userBean = gson.fromJson(userJson, UserBean::class.java)
        val userId = if(SportsApplication.isLogin()&&userBean != null) userBean.id else ""
        // Always asks for page 1 with 10 items, so the hot list never grows.
        val builder = UserVideoList(userId, 10, 1)
        val json = Gson().toJson(builder)
        HttpClient.post("https://api.sports-app.example/sport-api/v2.3.0/in/in-club/videos/hot", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    // The reply data arrives as a JSON string and is parsed into the list that
                    // becomes the adapter's data.
                    val json = response.data as String
                    clubVideoLists = Gson().fromJson(json, ClubVideoList::class.java)
                    fullvideoAdapter.setVideoData(clubVideoLists!!)
                    // Jumps straight to the requested index and starts that page's player; the
                    // safe calls skip starting if that page has no view yet.
                    verticalViewpager.setCurrentItem(position)
                    verticalViewpager.findViewWithTag<View>(position)?.findViewById<JzvdFull>(R.id.JzvdFulls)?.startVideo()
                }
            }
        })
    }
       //分页加载俱乐部视频或全部视频列表
    fun prepareDate(page:Int) {
        val userJson = SPUtils[this@FullVideoActivity, "user", ""].toString()
        val gson = Gson()
        val userBean = gson.fromJson(userJson, UserBean::class.java)
        val userId = if(SportsApplication.isLogin()&&userBean != null) userBean.id else ""
         var json:String 
        // With a clubId the request is limited to that club; without one it pages through all
        // videos. Both ask for 10 items per page.
        if (clubId!=null){
            val builder = UserClubVideoList(userId.toString(),clubId!!, 10, page)
          json = Gson().toJson(builder)
        }else{
            val builder = UserVideoList(userId.toString(), 10, page)
            json = Gson().toJson(builder)
        }

        HttpClient.post("https://api.sports-app.example/sport-api/v2.3.0/in/in-club/videos/page", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val json = response.data as String
                    val clubVideoList = Gson().fromJson(json, ClubVideoList::class.java)
                    // A null data field is ignored, and an empty page means everything is loaded.
                    if (clubVideoList.data != null){
                        if (clubVideoList.data!!.size > 0) {
                            // For page 1 the adapter gets the server's list object itself. Later
                            // pages wrap the whole accumulated clubVideoListData in a new
                            // ClubVideoList, so the adapter sees every item loaded so far.
                            if (this@FullVideoActivity.Page == 1){
                                clubVideoListData.addAll(clubVideoList.data!!)
                                fullvideoAdapter.setVideoData(clubVideoList)
                            } else{
                                clubVideoListData.addAll(clubVideoList.data!!)
                                val clubVideoLists = ClubVideoList()
                                clubVideoLists.data = this@FullVideoActivity.clubVideoListData
                                fullvideoAdapter.setVideoData(clubVideoLists)
                            }
                            // position is treated as 1-based within a page of 10. For example, 13
                            // gives (13 - 1) % 10 = 2, and 5 gives 4.
                            if (position!=0){
                               if (position>10){
                                   // An index that maps to 0, such as 11 or 1, would select the
                                   // page already shown; ViewPager does not report that as a page
                                   // change, so its player is started here directly.
                                   if ( position%10 == 1){
                                       verticalViewpager.findViewWithTag<View>(0)?.findViewById<JzvdFull>(R.id.JzvdFulls)?.startVideo()
                                   }
                                   verticalViewpager.setCurrentItem((position - 1)%10 )
                               }else{
                                   if ( position == 1){
                                       verticalViewpager.findViewWithTag<View>(0)?.findViewById<JzvdFull>(R.id.JzvdFulls)?.startVideo()
                                   }
                                   position = position - 1
                                   verticalViewpager.setCurrentItem(position )
                               }
                                // Cleared after the first use so later page loads do not move the
                                // pager.
                                position = 0
                           }
                        } else {
                            ToastUtils.showShort("已加载全部")
                        }
                    }

                }
            }
        })
    }

//视频点赞
    private fun likeVideo(item: ClubVideoDetail.DataBean) {
        // Sends a like for the activity's videoId as the stored user and, on a 200 reply, raises
        // the item's count.
        val userJson = SPUtils[this, "user", ""].toString()
        val gson = Gson()
        val userBean = gson.fromJson(userJson, UserBean::class.java)
        val id = userBean.id
        val likeVideo = VideoDetailLike(videoId.toString(),id,"1")
        val json = Gson().toJson(likeVideo)
        HttpClient.put("https://api.sports-app.example/sport-api/v2.3.0/in/in-club/like", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    // A missing count counts as 0, so it becomes 1.
                    item.likeAmount = (item.likeAmount ?: 0) + 1
                }
            }
        })
    }
//取消点赞
    private fun unLikeVideo(item: ClubVideoDetail.DataBean) {
        val userJson = SPUtils[this, "user", ""].toString()
        val gson = Gson()
        val userBean = gson.fromJson(userJson, UserBean::class.java)
        val id = userBean.id
        val likeVideo = VideoDetailLike(videoId.toString(),id,"1")
        val json = Gson().toJson(likeVideo)
        HttpClient.post("https://api.sports-app.example/sport-api/v2.3.0/in/in-club/like", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    // A missing count counts as 1, so it becomes 0.
                    item.likeAmount = (item.likeAmount ?: 1) - 1
                }
            }
        })
    }


//查询当前用户在俱乐部中的身份
    private fun judgeUser(clubId: String, userId: String, pId: String) {
        // Asks the server for the user's membership in clubId; the reply is read as ClubIs.
        val g = Gson()
        val gs = ClubDetailA(clubId, userId)
        val json = g.toJson(gs)
        HttpClient.post("https://api.sports-app.example/sport-api/v2.3.0/in/in/club/user-club/one", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                com.fl.livesports.utils.ToastUtils.showToast(this@FullVideoActivity,"网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                val isClub = Gson().fromJson(response.data.toString(), ClubIs::class.java)
                // The identity checks apply only when the query succeeded and the video's
                // publisher pId is this user.
                if (isClub.ok && pId == userId){
                    if (isClub.data?.identity?.value == 0){

                    } else if (isClub.data?.identity?.value == 1){

                    }
                }
            }

        })
    }

 
    //登录状态变化后重新加载列表
    inner class LoginStateBroad : BroadcastReceiver() {
        /**
         * Any login state change reloads the current source so ownership and like states reflect
         * the new user; for paged lists this reloads from the page the screen opened on, replacing
         * the data already held.
         */
        override fun onReceive(p0: Context?, p1: Intent?) {
            if (HotVideo==null){
                // A new list keeps the reload from appending to the items the previous user
                // loaded.
                clubVideoListData = ArrayList<ClubVideoList.DataBean>()
                // Applies the same 0-to-1 rule as onCreate to the original page extra.
                Page = maxOf(this@FullVideoActivity.intent.getIntExtra("page", 0), 1)
                prepareDate(Page)
            }else{
                prepareHotDate()
            }
        }
    }

 //俱乐部观看视频页面的adapter
    class FullvideoAdapter(context: Activity): PagerAdapter() {

        /**
         * Must be a FullVideoActivity, since instantiateItem casts it to build the like listener
         * for each page.
         */
        var context: Activity = context
        /**
         * Overwritten by every instantiateItem, so it holds the button of the most recently built
         * page.
         */
        private var fullUserDelete: ImageView?=null
        /**
         * The list the pages render; setVideoData replaces it wholesale, and the activity reads it
         * through its clubVideoList getter.
         */
        var mViews: ClubVideoList?=null
        /**
         * Set when a page's delete button is tapped and read by the confirm button, so a
         * confirmation deletes the last video whose button was tapped.
         */
        private var videoId: String?=null
        val Adialog: View by lazy {
            LayoutInflater.from(this.context).inflate(R.layout.layout_course_dialog,null,false)
        }
        private val dialogA: AlertDialog by lazy {
            AlertDialog.Builder(this.context).setView(Adialog).create()
        }
        private val Bdialog: View by lazy {
            LayoutInflater.from(this.context).inflate(R.layout.layout_course_dialog,null,false)
        }
        private val dialogB: AlertDialog by lazy {
            AlertDialog.Builder(this.context).setView(Bdialog).create()
        }

        /**
         * Swaps in the list and tells the pager. getItemPosition is not overridden, so the default
         * keeps pages that already exist as built, and only new positions get new pages.
         */
        fun setVideoData(list: ClubVideoList) {
            this.mViews = list
            notifyDataSetChanged()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Every call inflates a fresh page and binds it from mViews at this position.
            val itemView = context.getLayoutInflater().inflate(R.layout.item_full, null, false)

            fullUserDelete = itemView.findViewById<ImageView>(R.id.fullUserDelete)
            val jzvdFulls = itemView.findViewById<JzvdFull>(R.id.JzvdFulls)
            val fullClubName = itemView.findViewById<TextView>(R.id.fullClubName)
            val fullUserName = itemView.findViewById<TextView>(R.id.fullUserName)
            val fullVideoTtitle = itemView.findViewById<TextView>(R.id.fullVideoTtitle)
            val videoLikeAmount = itemView.findViewById<TextView>(R.id.videoLikeAmount)
            val fullUserLove = itemView.findViewById<ImageView>(R.id.fullUserLove)

            val fullUserImage = itemView.findViewById<ImageView>(R.id.fullUserImage)

            Glide.with(context).load((mViews?.data?.get(position))?.userCustomForClubDto?.headImage).into(fullUserImage)
            (mViews?.data?.get(position))?.clubDto?.let { fullClubName.text = it.clubName }
            // The delete button is made visible only for a logged-in user who published the video
            // and whose identity value is 0 or 1. A logged-in non-publisher's button keeps the
            // layout's own visibility.
            if (SportsApplication.isLogin()){
                val userJson = SPUtils[context, "user", ""].toString()
                val gson = Gson()
                val userBean = gson.fromJson(userJson, UserBean::class.java)
               val userId = userBean.id
                if ((mViews?.data?.get(position)?.publishById).toString() == userId){
                    if ((mViews?.data?.get(position)?.userCustomForClubDto?.identity?.value == 0) || (mViews?.data?.get(position)?.userCustomForClubDto?.identity?.value == 1)){
                        fullUserDelete?.visibility = View.VISIBLE
                    }else{
                        fullUserDelete?.visibility = View.GONE
                    }
                }
            }else{
                fullUserDelete?.visibility = View.GONE
            }
            // Shows the nickname, a separator and the publish time as a relative time.
            fullUserName.text = (mViews?.data?.get(position)?.userCustomForClubDto?.nickname).toString()+"  丨  "+ TimeUtils.toFriendlyTimeAgo(mViews?.data?.get(position)?.publishTime)
            fullVideoTtitle.text = mViews?.data?.get(position)?.title
            videoLikeAmount.text = (mViews?.data?.get(position)?.likeAmount).toString()
            // The icon starts from the item's like flag; the like callbacks change both later.
            if (mViews?.data?.get(position)?.like!!) {
                fullUserLove.setImageResource(R.mipmap.video_detial_love)
            }else{
                fullUserLove.setImageResource(R.mipmap.video_detial_nolove)
            }
            // A tap sends the like or unlike; its answer updates the icon, the count and the data.
            fullUserLove.setOnClickListener((context as FullVideoActivity).VideoLikeClickListener(position, fullUserLove, videoLikeAmount))
            // The tap records this item's id for the confirm button, then shows the dialog at
            // three quarters of the screen width; for example, 1080 px gives 1080 / 4 * 3 = 810,
            // with a transparent background.
            fullUserDelete?.setOnClickListener {
                videoId = mViews?.data?.get(position)?.id
                dialogA.show()
                dialogA.window?.setLayout(ScreenUtils().getScreenWidth(context) /4 * 3,ViewGroup.LayoutParams.WRAP_CONTENT)
                dialogA.window?.setBackgroundDrawable(ColorDrawable(0))
            }
            // Plays the first URL of the item's video content, with an empty title.
            jzvdFulls.setUp( mViews?.data?.get(position)?.vdoUrl?.content?.get(0)?.url, "",0, JzvdMediaPlayer::class.java)
            // The tag is the position, which is how the activity finds this page's player.
            itemView.setTag(position)
            container.addView(itemView)
            return itemView
        }

        override fun getCount(): Int {
            // The count is 0 until a list with data is set.
            if (mViews?.data != null){
                 return mViews!!.data!!.size
            }else{
                return  0
            }
        }
        override fun destroyItem(container: ViewGroup, position: Int, objects: Any) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView(objects as View)
        }

        override fun isViewFromObject(view: View, objects: Any): Boolean {
            return view == objects
        }


        /**
         * Wires the adapter's own dialogs, which the page delete buttons show.
         */
        fun prepareDialog() {
            val titleView = Adialog.findViewById<TextView>(R.id.custom_dialog_title)
            titleView.text = context.getString(R.string.course_alertdialog_title)
            val insertView = Adialog.findViewById<TextView>(R.id.custom_dialog_insert)
            insertView.text = context.getString(R.string.club_video_delete)
            val customDialogInsert = Adialog.findViewById<TextView>(R.id.custom_dialog_insert)
            customDialogInsert.gravity = Gravity.CENTER
            Adialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
                // The user id is read from the stored user at tap time rather than from the
                // activity's userIds.
                val userJson = SPUtils[context, "user", ""].toString()
                val gson = Gson()
                val userBean = gson.fromJson(userJson, UserBean::class.java)
                val  id = userBean.id
                val deleteVideoNoticeStudy = deleteVideoNoticeStudy( id!!,videoId.toString())
                val deleteVideoJson = Gson().toJson(deleteVideoNoticeStudy)
                HttpClient.put("https://api.sports-app.example/sport-api/v2.3.0/in/in-club/video", deleteVideoJson, object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        ToastUtils.showShort("网络不给力")
                    }

                    override fun onSuccess(response: BaseData) {
                        if (response.code == 200) {
                            if (Gson().fromJson(response.data.toString(), ResponseDataBean::class.java).ok){
                                ToastUtils.showShort("删除成功")
                                FullVideoActivity.getRefreshListener()?.onAction()
                                // A successful delete fires the shared refresh listener and closes
                                // the hosting activity.
                                context.finish()
                            }else{
                                ToastUtils.showShort("删除失败")
                            }
                        }else{
                            ToastUtils.showShort("删除失败")
                        }
                    }
                })
                // Closes as soon as the request is sent; the result appears only as a toast.
                dialogA.dismiss()
            }
            Adialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
                dialogA.dismiss()
            }
            Bdialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
                val intent = Intent()
                intent.setClass(context, LoginActivity::class.java)
                context.startActivity(intent)
                dialogB.dismiss()
            }
            Bdialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
                dialogB.dismiss()
            }
        }
    }

    /**
     * One listener per page, keeping that page's icon and count view so the callbacks can update
     * the right page.
     */
    inner class VideoLikeClickListener(
            val position: Int,
            val likeIcon: ImageView,
            val videoLikeAmount: TextView
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (SportsApplication.isLogin()) {
                // A tap is sent only while ClickThrottle.isHalfSecondElapsed() returns true; other
                // taps are dropped.
                if (ClickThrottle.isHalfSecondElapsed()) {
                    // The current like flag in the adapter data chooses the call. A liked item
                    // sends a PUT handled by UnlikeCallback, and an unliked item sends a JSON POST
                    // handled by LikeCallback. The callbacks flip the flag, so the next tap goes
                    // the other way.
                    if (clubVideoList?.data?.get(position)?.like!!) {
                        val userBean = Gson().fromJson(SPUtils.get(this@FullVideoActivity, "user", "").toString(), UserBean::class.java)
                        val unlikeJson = Gson().toJson(VideoDetailLike(clubVideoList?.data?.get(position)?.id.toString(), userBean.id, "1"))

                        HttpClient.put("https://api.sportsapp.example/sport-api/v2.3.0/in/in-club/like", unlikeJson, UnlikeCallback(this))

                    } else {
                        val userBean = Gson().fromJson(SPUtils.get(this@FullVideoActivity, "user", "").toString(), UserBean::class.java)
                        val likeJson = Gson().toJson(VideoDetailLike(clubVideoList?.data?.get(position)?.id.toString(), userBean.id, "1"))

                        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/in/in-club/like", likeJson, LikeCallback(this))
                    }
                }
            } else {
                // A logged-out tap shows the login prompt at three quarters of the screen width.
                dialogB.show()
                dialogB.window?.setLayout(ScreenUtils().getScreenWidth(this@FullVideoActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialogB.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    /**
     * On a 200 reply that parses as ok, marks the item liked, sets the filled icon and raises the
     * count, for example from 4 to 5. A non-ok reply shows the server's msg, and a non-200 reply
     * shows a network toast.
     */
    private inner class LikeCallback(private val listener: VideoLikeClickListener) : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if (response.code == 200) {
                val likeBean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (likeBean.ok) {
                    listener.likeIcon.setImageResource(R.mipmap.video_detial_love)
                    clubVideoList?.data?.get(listener.position)?.like = true
                    val likeAmount = clubVideoList?.data?.get(listener.position)?.likeAmount!!.plus(1)
                    clubVideoList?.data?.get(listener.position)?.likeAmount = likeAmount
                    listener.videoLikeAmount.text = clubVideoList?.data?.get(listener.position)?.likeAmount.toString()
                } else {
                    ToastUtils.showShort(likeBean.msg)
                }
            } else {
                ToastUtils.showShort("网络不给力")
            }
        }

        override fun onError(request: Request, exception: Exception) {
            ToastUtils.showShort("网络不给力")
        }
    }

    /**
     * On an ok reply, clears the like flag and sets the empty icon. A positive count drops by one,
     * for example 3 to 2. A count of 0 is left as is and displayed as "0".
     */
    private inner class UnlikeCallback(private val listener: VideoLikeClickListener) : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if (response.code == 200) {
                val likeBean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (likeBean.ok) {
                    clubVideoList?.data?.get(listener.position)?.like = false
                    listener.likeIcon.setImageResource(R.mipmap.video_detial_nolove)
                    val count = clubVideoList?.data?.get(listener.position)?.likeAmount
                    if (count!! > 0) {
                        //减去点赞数
                        listener.videoLikeAmount.text = (count!! - 1).toString().let { if (it.toInt() > 0) it else "0" }
                        clubVideoList?.data?.get(listener.position)?.likeAmount = count!! - 1
                    } else {
                        listener.videoLikeAmount.text = "0"
                    }
                } else {
                    ToastUtils.showShort(likeBean.msg)
                }
            } else {
                ToastUtils.showShort("网络不给力")
            }
        }

        override fun onError(request: Request, exception: Exception) {
            ToastUtils.showShort("网络不给力")
        }
    }
    /**
     * Updates a detail bean rather than views: an ok reply marks it liked and raises likeAmount by
     * one.
     */
    class VideoDetailLikeCallback(private val detail: ClubVideoDetail.DataBean) : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if (response.code == 200) {
                val likeBean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (likeBean.ok) {
                    detail.like = true
                    //增加点赞数
                    detail.likeAmount = detail.likeAmount!!.plus(1)
                } else {
                    ToastUtils.showShort(likeBean.msg)
                }
            } else {
                ToastUtils.showShort("网络不给力")
            }
        }

        override fun onError(request: Request, exception: Exception) {
            ToastUtils.showShort("网络不给力")
        }
    }

    /**
     * An ok reply marks the bean unliked and lowers likeAmount only when it is above 0, so 0 stays
     * 0 and 2 becomes 1.
     */
    class VideoDetailUnlikeCallback(private val detail: ClubVideoDetail.DataBean) : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if (response.code == 200) {
                val likeBean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (likeBean.ok) {
                    detail.like = false
                    //取消点赞数
                    detail.likeAmount = if (detail.likeAmount!! > 0) detail.likeAmount!!.minus(1) else detail.likeAmount
                } else {
                    ToastUtils.showShort(likeBean.msg)
                }
            } else {
                ToastUtils.showShort("网络不给力")
            }
        }

        override fun onError(request: Request, exception: Exception) {
            ToastUtils.showShort("网络不给力")
        }
    }
}
