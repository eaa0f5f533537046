/*
 * Shows one post with its text, pictures, counters, author and circle follow buttons and a paged
 * comment list, and lets the user like, comment, share, collect, pin, report or delete it.
 * onCreate reads the post id from the intent and starts the detail, first comment page and
 * collect-state requests. The detail response fills postDetail, plateId and postBy, then chains
 * loadUserIdentity, whose postType decides which menu rows and confirmations appear. Each request
 * sends a Gson body through HttpClient, and most parse response.data again with Gson before
 * changing fields and views. Static listeners in the companion pass count changes back to
 * whichever screen set them, and a "refresh" broadcast reloads the detail and comments.
 */
package com.fl.livesports.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.PostCommentAdapter
import com.fl.livesports.activity.adapter.PostImageAdapter
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.CommentListener
import com.fl.livesports.activity.listener.MultiEventListener
import com.fl.livesports.activity.listener.SimpleListener
import com.fl.livesports.model.AddTopPost
import com.fl.livesports.model.AddTopPostAo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.DeletePost
import com.fl.livesports.model.DeletePostSuccess
import com.fl.livesports.model.EditIsLike
import com.fl.livesports.model.EditIsLikeAo
import com.fl.livesports.model.IsPostDataBean
import com.fl.livesports.model.IsPostDataBeanAo
import com.fl.livesports.model.LikePlate
import com.fl.livesports.model.LikePlateGet
import com.fl.livesports.model.LikePostCom
import com.fl.livesports.model.PostCollectBack
import com.fl.livesports.model.PostComment
import com.fl.livesports.model.PostCommentAo
import com.fl.livesports.model.PostCommentData
import com.fl.livesports.model.PostDetail
import com.fl.livesports.model.UserActionAo
import com.fl.livesports.model.UserActionSuccess
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserIdentity
import com.fl.livesports.model.UserIdentityAo
import com.fl.livesports.model.deleteVideoNoticeStudy
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.AppInstallUtils
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.PostCommentBottomSheetDialog
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.logE
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_post_detail.*
import okhttp3.Request

class PostDetailActivity : AppCompatActivity() {
    /**
     * True when the intent extra isCircle was set. Tapping the circle name then just closes this
     * screen instead of opening PlateDetailActivity.
     */
    private var isCircle = false
    /**
     * The more-menu sheet most recently built by showPostMenu. Its rows and deletePost dismiss it
     * through this field, and it stays null until the menu has been opened once.
     */
    private var dialog: BottomSheetDialog? = null

    /**
     * Rebuilt on each tap of the comment bar while logged in. CommDialogClass shows or hides a
     * dialog only while this is non-null.
     */
    var mCommPresenter: CommDialogPresenter? = null

    /**
     * Content of dialogA, the delete confirmation. It is inflated lazily on first access, which
     * happens in initDialog, where its texts and buttons are set.
     */
    val Adialog: View by lazy {
        LayoutInflater.from(this).inflate(com.fl.livesports.R.layout.layout_course_dialog, null, false)
    }

    /**
     * Static slots that another screen fills to hear about changes made here. commentCountRefresh
     * receives the comment count, the forward count after a share and a signal after a delete;
     * commentRefresh is told when a pin or unpin succeeds. Because they live in the companion,
     * they outlast this activity and keep the last listener until it is replaced.
     */
    companion object {
        var commentCountRefresh: MultiEventListener? = null
        var commentRefresh: SimpleListener? = null
        /**
         * Replaces any earlier listener; only one can be registered at a time.
         */
        fun updateCommentCountRefresh(commentCountRefresh: MultiEventListener) {
            this.commentCountRefresh = commentCountRefresh
        }

        /**
         * Stores the callback that addTopPost and deleteTopPost invoke after the server accepts
         * the change.
         */
        fun updateCommentRefreshCallback(commentCountRefresh: SimpleListener) {
            this.commentRefresh = commentCountRefresh
        }
    }

    /**
     * Delete confirmation. Its OK button, wired in initDialog, calls deletePost. The only place it
     * is shown is the delete row of the more menu.
     */
    private val dialogA by lazy {
        AlertDialog.Builder(this).setView(Adialog).create()
    }

    /**
     * Content of dialogB, inflated separately from Adialog from the same layout. A view can have
     * only one parent, so each dialog needs its own copy.
     */
    private val viewA: View by lazy {
        LayoutInflater.from(this).inflate(com.fl.livesports.R.layout.layout_course_dialog, null, false)
    }
    /**
     * Confirmation shown before leaving the circle when postType is "02". Its OK button calls
     * leaveCircle, and its cancel button only dismisses it.
     */
    private val dialogB by lazy {
        AlertDialog.Builder(this).setView(viewA).create()
    }
    /**
     * Created in bindListeners over commentItems. loadComments appends each page to it with
     * addData.
     */
    private var postCommentAdapter: PostCommentAdapter? = null
    /**
     * Author id, taken first from the intent extra and then overwritten by each detail response.
     * It is compared with the logged-in id to hide the author follow button and to offer the
     * delete row.
     */
    private var postBy: String? = null
    /**
     * Post id from the intent extra. It goes into nearly every request, and it is also passed to
     * the report screen and to the comment sheets.
     */
    private var postId: String? = null
    /**
     * Circle id. It is null until the first detail response sets it, so the circle link, the
     * identity lookup, join and leave, and the comment sheets all depend on that response.
     */
    private var plateId: String? = null

    // 是否加入圈子
    private var joinedCircle = false
    /**
     * Sort value sent with the comment page request: 2 while commentTypeHot is checked, which is
     * the starting state, and 1 for commentTypeNew.
     */
    private var orderType = 2
    /**
     * Backing list handed to PostCommentAdapter's constructor.
     */
    private var commentItems: MutableList<PostCommentData> = ArrayList()
    /**
     * 1-based page number for loadComments. It is raised before a load-more request and lowered
     * again if that request fails.
     */
    private var currentPage = 1
    /**
     * The last successful detail response, replaced whole each time. The like click, buildShareWeb
     * and forwardShang read its data field.
     */
    private var postDetail: PostDetail = PostDetail()

    // 是否收藏
    private var isCollected = false
    /**
     * The caller's identity value in this circle, set by loadUserIdentity and sent by deletePost.
     * It stays "00" until that response arrives. A value of "01" or "02" adds the pin and delete
     * rows to the menu, and "02" also requires confirmation before leaving the circle.
     */
    private var postType = "00"

    // 是否顶置
    private var isTop = false

    // 标记第一次加载
    private var isFirst = true
    /**
     * Assigned only when a comment or its reply button is tapped. As a lateinit property, reading
     * it before then throws UninitializedPropertyAccessException.
     */
    lateinit var commentBottomSheetDialog: PostCommentBottomSheetDialog

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private val refreshBroadcast = RefreshBroadcast()

    /**
     * Share thumbnail written by buildShareWeb just before web.setThumb reads it. Until it is
     * overwritten, it keeps the value from the previous share.
     */
    var thumb: UMImage? = null
    /**
     * Reads the extras, registers the receiver and wires the views before any loads start.
     * bindListeners must run first because it creates postCommentAdapter, which the comment
     * response appends to. The detail, comment and collect requests run independently and may
     * complete in any order. initDialog runs last, but still before any tap can reach the dialogs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_detail)
        // postId and postBy come from the launching intent. A missing boolean extra defaults
        // isCircle to false.
        postId = intent.getStringExtra("postId")
        postBy = intent.getStringExtra("postBy")
        isCircle = intent.getBooleanExtra("isCircle", false)
        registerReceiver(refreshBroadcast, IntentFilter("refresh"))

        bindListeners()
        loadPostDetail()
        loadComments()
        loadCollectState()
        initDialog()
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(refreshBroadcast)
    }

    /**
     * Hides the author follow button when the logged-in user wrote the post. On the first resume
     * postBy is still the intent value; later resumes use the server's value. Nothing here makes
     * the button visible again.
     */
    override fun onResume() {
        super.onResume()
        if(SportsApplication.isLogin()){
            // The logged-in user is stored as JSON under the preference key "user" and parsed into
            // UserBean. The same read-and-parse step appears in most methods below.
            val userJson = SPUtils.get(this, "user", "").toString()
            if(Gson().fromJson(userJson, UserBean::class.java).id== postBy){
                postUserIsLike.visibility = View.GONE
            }
        }
    }
    /**
     * Sends the author id and the caller's id to the author endpoint and sets the follow icon from
     * the reply. A type name equal to 关注 shows icon_follow, and anything else shows icon_followed.
     * No field records the result; the next loadPostDetail sets the icon again from likeAuthor.
     */
    private fun loadAuthorFollow(){
        val userId=if(SportsApplication.isLogin()){
            val userJson = SPUtils.get(this, "user", "").toString()
            Gson().fromJson(userJson, UserBean::class.java).id
        }else{
            ""
        }
        val ao = EditIsLikeAo(postBy.toString(),userId)
        val jsonString = Gson().toJson(ao)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/author"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    // Both the outer code and the inner ok flag are checked. A non-200 code shows
                    // the network toast, while ok false leaves the icon unchanged without any
                    // message.
                    if (response.code == 200) {
                        val editIsLike= Gson().fromJson(response.data.toString(),EditIsLike::class.java)
                        if(editIsLike.ok){
                            if(editIsLike.data?.type?.name=="关注"){
                                postUserIsLike.setImageResource(R.mipmap.icon_follow)
                            }else{
                                postUserIsLike.setImageResource(R.mipmap.icon_followed)
                            }
                        }
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }

    /**
     * 初始化控件监听事件
     */
    private fun bindListeners() {
        // When the screen was opened with isCircle it simply closes. Otherwise PlateDetailActivity
        // opens with the plateId that the detail response set.
        postPlate.setOnClickListener {
            if (isCircle) {
                finish()
            } else {
                startActivity(
                    Intent(this@PostDetailActivity, PlateDetailActivity::class.java)
                        .putExtra("plateId", plateId)
                )
            }
        }

        // Opens the more menu. Its rows depend on isCollected, isTop, postType and postBy as they
        // are at the moment of the tap.
        postVideoMores.setOnClickListener {
            showPostMenu()
        }


        // Sharing requires a login; a guest is sent to LoginActivity instead of seeing the sheet.
        forward.setOnClickListener {
            if(SportsApplication.isLogin()){
                showShareSheet()
            }else{
                startActivity(
                    Intent(this@PostDetailActivity, LoginActivity::class.java)
                )
            }
        }

        // Opens the author's page, keyed by postBy.
        postUserIcon.setOnClickListener {
            startActivity(
                Intent().setClass(this@PostDetailActivity, WeMediaActivity::class.java)
                    .putExtra("postBy", postBy)
            )
        }
        // Chooses unlike or like from the loaded postDetail. data?.like!! throws if no detail has
        // arrived yet. Both calls update like_good_img and like_count themselves when they
        // succeed.
        like_post.setOnClickListener {
            if(SportsApplication.isLogin()){
                if (postDetail.data?.like!!) {
                    unlikePost(postDetail, like_good_img, like_count)
                } else {
                    likePost(postDetail, like_good_img, like_count)
                }
            }else{
                startActivity(Intent(this@PostDetailActivity, LoginActivity::class.java))
            }

        }
        // Pull-to-refresh is turned off and only load-more is used; each load-more asks for the
        // next page. loadComments rolls the page back on failure and calls finishLoadMore on every
        // outcome, so the footer stops spinning.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            currentPage++
            loadComments()
        })

        // The adapter must exist before loadComments' reply arrives, because that reply appends
        // through postCommentAdapter.
        postCommentAdapter = PostCommentAdapter(this, commentItems)
        recyclerView.adapter = postCommentAdapter
        recyclerView.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL, false
        )
        // Tapping a comment or its reply button opens the same bottom sheet, built from the item's
        // JSON plus postId and plateId. The dismiss listener is empty, so closing the sheet does
        // not reload this list.
        postCommentAdapter!!.setPostCommentAdapter(object : PostCommentAdapter.AddCommontListener {
            override fun onCommentClick(item: PostCommentData) {
                commentBottomSheetDialog = PostCommentBottomSheetDialog.newInstance(
                    item.toJson(), postId.toString(),
                    plateId.toString()
                )
                commentBottomSheetDialog.show(supportFragmentManager, "")
                commentBottomSheetDialog.setDismissListener { }
            }

            override fun onReplyClick(item: PostCommentData) {
                commentBottomSheetDialog = PostCommentBottomSheetDialog.newInstance(
                    item.toJson(), postId.toString(),
                    plateId.toString()
                )
                commentBottomSheetDialog.show(supportFragmentManager, "")
                commentBottomSheetDialog.setDismissListener { }
            }
        })

        postImageBack.setOnClickListener {
            finish()
        }

        // Changing the sort resets to page 1 and clears the adapter before reloading. loadComments
        // appends with addData, so without the clear the newly sorted page would be added under
        // the old list.
        commentType.setOnCheckedChangeListener { group, checkedId ->
            currentPage = 1
            when (checkedId) {
                com.fl.livesports.R.id.commentTypeHot -> {
                    orderType = 2
                    postCommentAdapter!!.data.clear()
                    loadComments()
                }

                com.fl.livesports.R.id.commentTypeNew -> {
                    orderType = 1
                    postCommentAdapter!!.data.clear()
                    loadComments()
                }

                else -> {}
            }
        }
        // Gated by ClickThrottle.isHalfSecondElapsed; a rejected tap does nothing. A guest goes to
        // login. A member with identity "02" must confirm in dialogB before leaving, any other
        // member leaves at once, and a non-member joins.
        postCicrleIsLike.setOnClickListener {
            if( ClickThrottle.isHalfSecondElapsed() ) {
                if(SportsApplication.isLogin()){
                    if (joinedCircle) {
                        if (postType == "02") {
                            dialogB.show()
                            // The dialog is three quarters of the screen width, divided first:
                            // 1080 px gives 1080 / 4 * 3 = 810, and 1081 px also gives 810.
                            dialogB.window?.setLayout(
                                ScreenUtils().getScreenWidth(this@PostDetailActivity) / 4 * 3,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // With a transparent window background, only the inflated layout's own
                            // background is drawn.
                            dialogB.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        } else {
                            leaveCircle(postCicrleIsLike)
                        }
                    } else {
                        joinCircle(postCicrleIsLike)
                    }
                }else{
                    startActivity(
                        Intent().setClass(this@PostDetailActivity, LoginActivity::class.java)
                    )
                }
            }

        }

        // Throttled in the same way as the circle button. A logged-in tap calls loadAuthorFollow,
        // and the icon changes only when its reply arrives.
        postUserIsLike.setOnClickListener {
            if(ClickThrottle.isHalfSecondElapsed()){
                 if(SportsApplication.isLogin()){
                     loadAuthorFollow()
                }else{
                     startActivity(Intent(this@PostDetailActivity, LoginActivity::class.java))
                }
            }

        }

        news_comment.setOnClickListener {
            if (SportsApplication.isLogin()) {
                val userJson = SPUtils.get(this, "user", "").toString()
                // The user id is read after the login check, so a parse of the stored user happens
                // only for a logged-in caller.
                val userId = Gson().fromJson(userJson, UserBean::class.java).id
                // The presenter must be assigned before onSubmit, because CommDialogClass.onSubmit
                // does nothing while mCommPresenter is null. Each tap replaces the previous
                // presenter with a new one.
                mCommPresenter = CommDialogPresenter(
                    this,mCommDialogView
                    , postId.toString(), plateId.toString(),
                    postId.toString(),
                    userId, 6, 3
                )
                mCommDialogView.onSubmit()
            } else {
                startActivity(
                    Intent().setClass(this@PostDetailActivity, LoginActivity::class.java)
                )
            }
        }
    }


    /**
     * Asks whether the caller has collected this post and, when the inner code is 0, stores the
     * answer in isCollected. No view is touched. showPostMenu reads the flag when it builds the
     * menu, so a menu opened before the reply arrives shows the not-collected state.
     */
    private fun loadCollectState() {
        val userId = if (SportsApplication.isLogin()) {
            val userJson = SPUtils.get(this, "user", "").toString()
            Gson().fromJson(userJson, UserBean::class.java).id
        }else
            ""

        // A guest sends an empty user id.
        val ao = IsPostDataBeanAo(userId,postId.toString())
        val jsonString = Gson().toJson(ao)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/collect/one"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val back = Gson().fromJson(response.data.toString(), IsPostDataBean::class.java)
                        if (back.code == 0) {
                                // Comparing with true turns any other answer, including null, into
                                // false.
                                isCollected = back.data==true
                        }
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }

    /**
     * Fetches the caller's identity in the post's circle and keeps its value in postType. The
     * request needs plateId, which only the detail response provides, so loadPostDetail chains
     * this call rather than onCreate starting it. A failure or ok false leaves postType at its
     * previous value.
     */
    private fun loadUserIdentity() {
        val userId = if (SportsApplication.isLogin()) {
            val userJson = SPUtils.get(this, "user", "").toString()
            Gson().fromJson(userJson, UserBean::class.java).id
        }else
            ""

        val ao = UserIdentityAo(userId,plateId.toString())
        val jsonString = Gson().toJson(ao)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/circle/identity"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val back = Gson().fromJson(response.data.toString(), UserIdentity::class.java)
                        if (back.ok) {
                            // Calling toString on a missing value gives the text "null", which
                            // matches neither "01" nor "02".
                            postType = back.data?.identity?.value.toString()
                        }
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }

    /**
     * The thumbnail comes from the first cover image URL. Without a cover it uses the first URL of
     * the first post picture, falling back to the launcher icon when that URL is empty. content[0]
     * throws on an empty list; an empty postPicImg is treated like a missing one.
     */
    private fun buildShareWeb(): UMWeb {
        val web = UMWeb("https://api.liveapp.example/sport-api/v2.3.0/posts.html?id=" +postDetail.data?.id)
        if(postDetail.data?.coverImg!=null){
            thumb = if (!postDetail.data?.coverImg?.content?.get(0)?.url.isNullOrEmpty()) {
                //分享图标
                UMImage(this, postDetail.data?.coverImg?.content?.get(0)?.url)
            } else {
                UMImage(this, R.mipmap.ic_launcher)
            }
          }else{
          if (!postDetail.data?.postPicImg.isNullOrEmpty()) {
              thumb = if (!postDetail.data!!.postPicImg!![0].diagramImg?.content?.get(0)?.url.isNullOrEmpty()) {
                //分享图标
                UMImage(this, postDetail.data!!.postPicImg!![0].diagramImg?.content?.get(0)?.url)
            } else {
                UMImage(this, R.mipmap.ic_launcher)
            }
          } else {
              UMImage(this, R.mipmap.ic_launcher)
          }
          }

        web.setThumb(thumb)
        // The description is at most the first 50 characters of contentText. An 80-character text
        // sends characters 0 to 49, a 30-character or empty text is sent whole, and a null text
        // sends an empty string.
        web.setDescription( if(postDetail.data?.contentText !=null ) {
            if (postDetail.data?.contentText?.length!! >0 ){
                if(postDetail.data?.contentText!!.length >=50){
                  postDetail.data?.contentText?.substring(0,50)
                }else{
                  postDetail.data?.contentText
                }
            }else{
                postDetail.data?.contentText
            }
        }else{
            "" })
        web.setTitle(postDetail.data?.title)
        return web

    }

    /**
     * 分享页面
     */
    private fun showShareSheet() {
        // Builds a fresh share sheet on each call. Each platform row first checks that the package
        // named in its call is installed; if so, it dismisses the sheet and shares buildShareWeb()
        // with code 1 to 4. If the package is missing, only a toast appears and the sheet stays
        // open.
        val shareDialog = BottomSheetDialog(this)
        val shareView = LayoutInflater.from(this).inflate(R.layout.share_bottom_sheet, null)
        val shareLayoutTemp = shareView.findViewById<LinearLayoutCompat>(R.id.share_wxcircle)
        val shareLayoutNew = shareView.findViewById<LinearLayoutCompat>(R.id.share_wx)
        val shareLayoutWb = shareView.findViewById<LinearLayoutCompat>(R.id.share_sina)
        val shareLayoutQQ = shareView.findViewById<LinearLayoutCompat>(R.id.share_qq)
        val shareCancle = shareView.findViewById<TextView>(com.fl.livesports.R.id.share_cancle)

        shareLayoutNew.setOnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this,"com.tencent.mm")){
                shareDialog.dismiss()
                shareToPlatform(buildShareWeb(), 1)
            }else{
                ToastUtils.showShort("无当前应用")
            }
        }
        shareLayoutTemp.setOnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this,"com.tencent.mm")){
                shareDialog.dismiss()
                shareToPlatform(buildShareWeb(), 2)
            }else{
                ToastUtils.showShort("无当前应用")
            }
        }
        shareLayoutWb.setOnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this,"com.sina.weibo")){
                shareDialog.dismiss()
                shareToPlatform(buildShareWeb(), 3)
            }else{
                ToastUtils.showShort("无当前应用")
            }
        }
        shareLayoutQQ.setOnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this,"com.tencent.mobileqq")){
                shareDialog.dismiss()
                shareToPlatform(buildShareWeb(), 4)
            }else{
                ToastUtils.showShort("无当前应用")
            }
        }
        shareCancle.setOnClickListener {
            shareDialog.dismiss()
        }
        // design_bottom_sheet is the Material container that wraps the content, so it is looked up
        // after setContentView. Making it transparent leaves only share_bottom_sheet's own
        // background visible.
        shareDialog.setContentView(shareView)
        //去背景
        val parent: FrameLayout? =
            shareDialog.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        parent?.setBackgroundResource(com.fl.livesports.R.color.transparent)

        shareDialog.show()
    }

    /**
     * The single CommentListener handed to every CommDialogPresenter created from the comment bar.
     */
    var mCommDialogView: CommDialogClass = CommDialogClass()

    /**
     * 帖子详情页面更多按钮点击
     */
    private fun showPostMenu() {
        // The menu is built anew on each tap and stored in dialog. userId is the logged-in id or
        // an empty string, and here it only decides whether the caller wrote the post.
        val userId = if (SportsApplication.isLogin()) {
            val userJson = SPUtils.get(this, "user", "").toString()
            Gson().fromJson(userJson, UserBean::class.java).id
        }else
            ""
        dialog = BottomSheetDialog(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.post_bottom_sheet, null)
        val collectLayout = dialogView.findViewById<LinearLayoutCompat>(R.id.share_collect)
        val reportLayout = dialogView.findViewById<LinearLayoutCompat>(R.id.share_report)
        val deleteLayout = dialogView.findViewById<LinearLayoutCompat>(R.id.share_delete)
        val topLayout = dialogView.findViewById<LinearLayoutCompat>(R.id.share_top)
        val shareLayoutNew = dialogView.findViewById<LinearLayoutCompat>(R.id.share_wx)
        val shareLayoutTemp = dialogView.findViewById<LinearLayoutCompat>(R.id.share_wxcircle)
        val shareLayoutWb = dialogView.findViewById<LinearLayoutCompat>(R.id.share_sina)
        val shareLayoutQQ = dialogView.findViewById<LinearLayoutCompat>(R.id.share_qq)
        val shareCancle = dialogView.findViewById<TextView>(com.fl.livesports.R.id.share_cancle)


        val collectTV = dialogView.findViewById<TextView>(R.id.share_collect_title)
        val collectImg = dialogView.findViewById<ImageView>(R.id.share_collect_img)

        val topTV = dialogView.findViewById<TextView>(R.id.share_top_title)
        val topImg = dialogView.findViewById<ImageView>(R.id.share_top_img)
         // These share rows behave like those in showShareSheet, but they dismiss the menu through
         // dialog!!, which was assigned just above.
         shareLayoutNew.setOnClickListener {
             if(AppInstallUtils.getInstance().isPackageInstalled(this,"com.tencent.mm")){
                 dialog!!.dismiss()
                 shareToPlatform(buildShareWeb(), 1)
             }else{
                 ToastUtils.showShort("无当前应用")
             }
        }
        shareLayoutTemp.setOnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this,"com.tencent.mm")){
                dialog!!.dismiss()
                shareToPlatform(buildShareWeb(), 2)
            }else{
                ToastUtils.showShort("无当前应用")
            }
        }
        shareLayoutWb.setOnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this,"com.sina.weibo")){
                dialog!!.dismiss()
                shareToPlatform(buildShareWeb(), 3)
            }else{
                ToastUtils.showShort("无当前应用")
            }
        }
        shareLayoutQQ.setOnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this,"com.tencent.mobileqq")){
                dialog!!.dismiss()
                shareToPlatform(buildShareWeb(), 4)
            }else{
                ToastUtils.showShort("无当前应用")
            }
        }


        // Delete is offered to the author or to identity "01" or "02"; pinning is offered only to
        // "01" or "02". This method only switches the two rows to VISIBLE and never hides them.
        if (postBy == userId||postType=="01"||postType=="02") {
            deleteLayout.visibility = View.VISIBLE
        }
        if (postType =="01" || postType =="02") {
            topLayout.visibility = View.VISIBLE
        }

        // Shows isCollected and isTop as they are when the menu opens. When collected, the icon
        // and text both change; otherwise only the icon is set and the text keeps the layout's
        // value.
        if (isCollected) {
            collectImg.setImageResource(R.mipmap.icon_post_collected)
            collectTV.text = "已收藏"
        } else {
            collectImg.setImageResource(R.mipmap.icon_post_collect)
        }

        if (isTop) {
            topTV.text = "取消置顶"
            topImg.setImageResource(R.mipmap.icon_delete_top)
        } else {
            topTV.text = "置顶"
            topImg.setImageResource(R.mipmap.icon_top_post)
        }

        // Chooses unpin or pin from isTop. The row's image and title are passed so that the reply
        // can relabel them while the menu is still open.
        topLayout.setOnClickListener {
            if (isTop) {
                deleteTopPost(topImg, topTV)
            } else {
                addTopPost(topImg, topTV)
            }
        }

        // Collecting needs a login. The row's views are passed so that a successful reply updates
        // them in place.
        collectLayout.setOnClickListener {
            if (!SportsApplication.isLogin()) {
                startActivity(
                    Intent().setClass(this@PostDetailActivity, LoginActivity::class.java)
                )
            } else {
                if (isCollected) {
                    noCollect(collectImg, collectTV)
                } else {
                    collect(collectImg, collectTV)
                }
            }
        }


        // Reporting needs a login. ReportActivity receives the post id, and the menu is dismissed
        // after it starts.
        reportLayout.setOnClickListener {
            if (!SportsApplication.isLogin()) {
                startActivity(
                    Intent().setClass(this@PostDetailActivity, LoginActivity::class.java)
                )
            } else {
                startActivity(
                    Intent().setClass(this@PostDetailActivity, ReportActivity::class.java)
                        .putExtra("postId", postId)
                )
                dialog!!.dismiss()
            }
        }

        // Delete goes through dialogA's confirmation. The menu stays open behind the dialog, and
        // deletePost dismisses it on success.
        deleteLayout.setOnClickListener {
            if (!SportsApplication.isLogin()) {
                startActivity(
                    Intent().setClass(this@PostDetailActivity, LoginActivity::class.java)
                )
            } else {
                dialogA.show()
                dialogA.window?.setLayout(
                    ScreenUtils().getScreenWidth(this@PostDetailActivity) / 4 * 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                dialogA.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        shareCancle.setOnClickListener {
            dialog!!.dismiss()
        }
        dialog!!.setContentView(dialogView)
        //去背景
        val parent: FrameLayout? =
            dialog!!.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        parent?.setBackgroundResource(com.fl.livesports.R.color.transparent)

        dialog!!.show()
    }


    /**
     * Fills both confirmation layouts and wires their buttons. It must run before either dialog is
     * shown, because the lazy dialogs only wrap these views and have no listeners of their own.
     * dialogB's OK leaves the circle, dialogA's OK deletes the post, and both cancel buttons only
     * dismiss.
     */
    fun initDialog() {
        viewA.findViewById<TextView>(com.fl.livesports.R.id.custom_dialog_title).text =
            getString(com.fl.livesports.R.string.course_alertdialog_title)
        viewA.findViewById<TextView>(com.fl.livesports.R.id.custom_dialog_insert).text = "取消关注失去版主资格"
        viewA.findViewById<TextView>(com.fl.livesports.R.id.custom_dialog_insert).gravity =
            Gravity.CENTER


        viewA.findViewById<TextView>(com.fl.livesports.R.id.dialog_ok).setOnClickListener {
            // postCicrleIsLike is passed so that the leave reply can switch its icon.
            leaveCircle(postCicrleIsLike)
            dialogB.dismiss()
        }

        viewA.findViewById<TextView>(com.fl.livesports.R.id.dialog_cancle)
            .setOnClickListener { dialogB.dismiss() }
        Adialog.findViewById<TextView>(com.fl.livesports.R.id.custom_dialog_title).text =
            getString(com.fl.livesports.R.string.course_alertdialog_title)
        Adialog.findViewById<TextView>(com.fl.livesports.R.id.custom_dialog_insert).text =
            getString(com.fl.livesports.R.string.club_notice_delete)
        Adialog.findViewById<TextView>(com.fl.livesports.R.id.custom_dialog_insert).gravity =
            Gravity.CENTER

        // Deletes using the post id field at the moment of the tap.
        Adialog.findViewById<TextView>(com.fl.livesports.R.id.dialog_ok).setOnClickListener {
            deletePost(postId.toString())
            dialogA.dismiss()
        }

        Adialog.findViewById<TextView>(com.fl.livesports.R.id.dialog_cancle)
            .setOnClickListener { dialogA.dismiss() }
    }

    /**
     * Reads the stored user without checking login; its only caller checks isLogin first. On ok it
     * sets joinedCircle and the icon, shows a toast and reloads the detail, so the member count
     * and circle flags come from the server again.
     */
    private fun joinCircle(view: ImageView) {
        val userJson = SPUtils.get(this, "user", "").toString()
        val gson = Gson()
        val user = gson.fromJson(userJson, UserBean::class.java)
        val likePlate = LikePlate(plateId.toString(), user.id)
        val jsonString = Gson().toJson(likePlate)
        // The same member URL takes POST to join and PUT to leave, with the same LikePlate body.
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/circle/member"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    exception.logE()
                }

                override fun onSuccess(response: BaseData) {
                    response.data.logE()
                    // A non-200 code is shown as a toast of the code itself; ok false shows the
                    // server's msg.
                    if (response.code == 200) {
                        val data = response.data as String
                        val back = Gson().fromJson(data, LikePlateGet::class.java)
                        if (back.ok) {
                            joinedCircle = true
                            view.setImageResource(R.mipmap.icon_follow)
                            ToastUtils.showLong("关注成功")
                            loadPostDetail()
                        } else {
                            ToastUtils.showShort(back.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            })
    }
    /**
     * Counterpart of joinCircle using PUT. On ok it sets joinedCircle to false, switches to
     * icon_followed and reloads the detail; unlike joining, it shows no success toast. Both of its
     * callers can only be reached after a login check.
     */
    private fun leaveCircle(view: ImageView) {
        val userJson = SPUtils.get(this, "user", "").toString()
        val gson = Gson()
        val user = gson.fromJson(userJson, UserBean::class.java)
        val likePlate = LikePlate(plateId.toString(), user.id)
        val jsonString = Gson().toJson(likePlate)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/circle/member"
        HttpClient.instance
            .put(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    exception.logE()
                }

                override fun onSuccess(response: BaseData) {
                    response.data.logE()
                    if (response.code == 200) {
                        val data = response.data as String
                        val back = Gson().fromJson(data, LikePlateGet::class.java)
                        if (back.ok) {
                            joinedCircle = false
                            view.setImageResource(R.mipmap.icon_followed)
                            loadPostDetail()
                        } else {
                            ToastUtils.showShort(back.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            })
    }
    /**
     * Sends the caller's id and the post id by POST to change/top; deleteTopPost sends the same
     * body by PUT. On ok it notifies commentRefresh, sets isTop and relabels the menu row it was
     * given. With ok false nothing visible happens.
     */
    fun addTopPost(shareTopImg: ImageView, shareTopTitle: TextView) {
        val userId =if(SportsApplication.isLogin()){
            val userJson = SPUtils.get(this, "user", "").toString()
            val gson = Gson()
            val user = gson.fromJson(userJson, UserBean::class.java)
         user.id
        }else ""
        val addTopPostAo = AddTopPostAo(userId, postId.toString())
        val jsonString = Gson().toJson(addTopPostAo)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/change/top"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val jsonBack = Gson().fromJson(
                            response.data.toString(),
                            AddTopPost::class.java
                        )
                        if (jsonBack.ok) {
                            commentRefresh?.onDone()
                            isTop = true
                            shareTopTitle.text = "取消置顶"
                            shareTopImg.setImageResource(R.mipmap.icon_delete_top)
                            ToastUtils.showShort("帖子已置顶")
                        }
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }

    /**
     * Reverse of addTopPost. After it succeeds, isTop is false, so the next menu offers pinning
     * again.
     */
    fun deleteTopPost(shareTopImg: ImageView, shareTopTitle: TextView) {
        val userId =if(SportsApplication.isLogin()){
            val userJson = SPUtils.get(this, "user", "").toString()
            val gson = Gson()
            val user = gson.fromJson(userJson, UserBean::class.java)
         user.id
        }else ""
        val addTopPostAo = AddTopPostAo(userId, postId.toString())
        val jsonString = Gson().toJson(addTopPostAo)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/change/top"
        HttpClient.instance
            .put(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val jsonBack = Gson().fromJson(
                            response.data.toString(),
                            AddTopPost::class.java
                        )
                        if (jsonBack.ok) {
                            commentRefresh?.onDone()
                            isTop = false
                            shareTopTitle.text = "置顶"
                            shareTopImg.setImageResource(R.mipmap.icon_top_post)
                            ToastUtils.showShort("帖子置顶已取消")
                        }
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }
    /**
     * Removes the collect mark with PUT to the collect URL; collect uses POST with the same
     * IsPostDataBeanAo body. Success flips isCollected and updates the passed row's icon and text,
     * so a later menu opens in the matching state.
     */
    fun noCollect(image: ImageView, textView: TextView) {
        val userId = if(SportsApplication.isLogin()){
            val userJson = SPUtils.get(this, "user", "").toString()
            val gson = Gson()
            val user = gson.fromJson(userJson, UserBean::class.java)
           user.id
        }else ""
        val addTopPostAo = IsPostDataBeanAo(userId, postId.toString())
        val jsonString = Gson().toJson(addTopPostAo)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/collect"
        HttpClient.instance
            .put(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val jsonBack = Gson().fromJson(
                            response.data.toString(),
                            PostCollectBack::class.java
                        )
                        if (jsonBack.ok) {
                            isCollected = false
                            image.setImageResource(R.mipmap.icon_post_collect)
                            textView.text="收藏"
                            ToastUtils.showShort("取消收藏")
                        }
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }
    /**
     * POST counterpart of noCollect. If the request fails or ok is false, isCollected is
     * unchanged.
     */
    fun collect(image: ImageView, textView: TextView) {
        val userId = if(SportsApplication.isLogin()){
            val userJson = SPUtils.get(this, "user", "").toString()
            val gson = Gson()
            val user = gson.fromJson(userJson, UserBean::class.java)
         user.id
        }else ""
        val addTopPostAo = IsPostDataBeanAo(userId, postId.toString())
        val jsonString = Gson().toJson(addTopPostAo)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/collect"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val jsonBack = Gson().fromJson(
                            response.data.toString(),
                            PostCollectBack::class.java
                        )
                        if (jsonBack.ok) {
                            isCollected = true
                            image.setImageResource(R.mipmap.icon_post_collected)
                            textView.text="已收藏"
                            ToastUtils.showShort("帖子已收藏")
                        }
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }
    /**
     * Maps the row codes to Umeng platforms: 1 is WEIXIN, 2 WEIXIN_CIRCLE, 3 SINA and 4 QQ; any
     * other code shares nothing. Each share reports back through shareListener.
     */
    private fun shareToPlatform(umWeb: UMWeb, i: Int) {
        when (i) {
            1 -> {
                ShareAction(this).withMedia(umWeb)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener).share()
            }
            2 -> {
                ShareAction(this).withMedia(umWeb)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener).share()
            }
            3 -> {
                ShareAction(this).withMedia(umWeb)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareListener).share()
            }
            4 -> {
                ShareAction(this).withMedia(umWeb)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener).share()
            }
        }
    }

    /**
     * Sends the same LikePostCom body as likePost to the same URL. Only the HTTP method differs:
     * DELETE here, POST there.
     */
    private fun unlikePost(data: PostDetail, likeGoodImg: ImageView, likeCount: TextView) {
        //检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort("网络不给力")
            return
        }
        // The network check returns early with a toast before any body is built. The leading 1 in
        // LikePostCom is the same value likePost sends.
        val likePostCom: LikePostCom
        if (SportsApplication.isLogin()) {
            val userJson = SPUtils.get(this, "user", "").toString()
            val user = Gson().fromJson(userJson, UserBean::class.java)
            likePostCom = LikePostCom(1, data.data?.id!!, user.id)
        } else {
            likePostCom = LikePostCom(1, data.data?.id!!,"")
        }
        val jsonString = Gson().toJson(likePostCom)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/like"
        HttpClient.instance
            .delete(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        // On success the local copy is updated without reloading: like becomes
                        // false and the count drops by one, so 5 becomes 4. A null count is
                        // treated as 0 first.
                        data.data?.like = false
                        data.data?.likeAmount = (data.data?.likeAmount ?: 0) - 1
                        likeGoodImg.setImageResource(R.mipmap.like_small)
                        likeCount.text = data.data?.likeAmount.toString()
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }
    /**
     * Records a forward after a successful share, sending the user id, the post id and the fixed
     * codes shown. On ok it passes forWordAmount + 1 to commentCountRefresh and shows it, so 7
     * forwards are displayed as 8. Any other outcome shows the server msg or the response code.
     */
    fun forwardShang() {
        val userJson = SPUtils.get(this, "user", "").toString()
        val user = Gson().fromJson(userJson, UserBean::class.java)
        val actionAo = UserActionAo(user.id, postId.toString(), "06", "00")
        val jsonString = Gson().toJson(actionAo)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/behavior/log/app"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    exception.logE()
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    response.data.logE()
                    if (response.code == 200) {
                        val data = response.data as String
                        val back = Gson().fromJson(data, UserActionSuccess::class.java)
                        if (back.ok) {
                            commentCountRefresh?.onTabReset((postDetail.data?.forWordAmount!! + 1))
                            forwardCount.text = (postDetail.data?.forWordAmount!! + 1).toString()
                        } else {
                            ToastUtils.showShort(back.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            })
    }
    /**
     * Only onResult does any work: a completed share triggers forwardShang. Start, error and
     * cancel are ignored.
     */
    private val shareListener: UMShareListener = object : UMShareListener {
        /**
         * @descrption 分享开始的回调
         * @param [platform] 平台类型
         */
        override fun onStart(platform: SHARE_MEDIA?) {}
        /**
         * @descrption 分享成功的回调
         * @param [platform] 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA?) {
            forwardShang()
        }

        /**
         * @descrption 分享失败的回调
         * @param [platform] 平台类型
         * @param [t] 错误原因
         */
        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {}

        /**
         * @descrption 分享取消的回调
         * @param [platform] 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA?) {}
    }
    /**
     * Counterpart of unlikePost using POST. On success like becomes true and the count rises by
     * one, from 4 to 5, and the passed views are updated directly.
     */
    private fun likePost(detail: PostDetail, likeGoodImg: ImageView, likeCount: TextView) {
        //检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort("网络不给力")
            return
        }
        val likePostCom: LikePostCom
        if (SportsApplication.isLogin()) {
            val userJson = SPUtils.get(this, "user", "").toString()
            val user = Gson().fromJson(userJson, UserBean::class.java)
            likePostCom = LikePostCom(1, detail.data?.id!!, user.id)
        } else {
            likePostCom = LikePostCom(1, detail.data?.id!!,"")
        }
        val jsonString = Gson().toJson(likePostCom)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/like"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        detail.data?.like = true
                        detail.data?.likeAmount = (detail.data?.likeAmount ?: 0) + 1
                        likeGoodImg.setImageResource(R.mipmap.liked_small)
                        likeCount.text = detail.data?.likeAmount.toString()
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }

    /**
     * Deletes by PUT to the post URL, sending postType along with the ids, so the identity loaded
     * earlier accompanies the request. On ok it signals commentCountRefresh with onToggle(true),
     * dismisses the more menu and finishes. dialog!! holds here because the only route to this
     * method is dialogA, which is reached from that menu.
     */
    private fun deletePost(postId: String) {
        val userId = if(SportsApplication.isLogin()){
            val userJson = SPUtils.get(this, "user", "").toString()
            val gson = Gson()
            val user = gson.fromJson(userJson, UserBean::class.java)
            user.id
        }else ""
        val dl = DeletePost(postType, postId, userId.toString())
        val jsonString = Gson().toJson(dl)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post"
        HttpClient.instance
            .put(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val jsonBack = Gson().fromJson(
                            response.data.toString(),
                            DeletePostSuccess::class.java
                        )
                        if (jsonBack.ok) {
                            ToastUtils.showShort("已删除")
                            commentCountRefresh?.onToggle(true)
                            dialog!!.dismiss()
                            finish()
                        } else {
                            ToastUtils.showShort("删除失败")
                        }
                    } else {
                        ToastUtils.showShort("删除失败")
                    }
                }
            })
    }

    /**
     * Requests page currentPage of 10 comments in orderType order and appends the result. It never
     * clears anything, so callers that want a fresh list reset currentPage and clear the adapter
     * first. An inner code other than 0 appends nothing and keeps the page number.
     */
    private fun loadComments() {
        val userId = if(SportsApplication.isLogin()){
            val userJson = SPUtils.get(this, "user", "").toString()
            val gson = Gson()
            val user = gson.fromJson(userJson, UserBean::class.java)
            user.id
        }else ""
        val postDetailRequest = PostCommentAo(
            postId.toString(), postId.toString(), orderType, userId, 10, currentPage
        )
        val jsonString = Gson().toJson(postDetailRequest)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/comment/page"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                    // Rolling back makes the next load-more retry the failed page: a failing page
                    // 3 drops to 2, and the next attempt asks for 3 again. Page 1 is never
                    // lowered.
                    if (currentPage > 1) currentPage--
                    refreshLayout.finishLoadMore()
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val comment = Gson().fromJson(
                            response.data.toString(),
                            PostComment::class.java
                        )
                        if (comment.code == 0) {
                            postCommentAdapter?.addData(comment.data)
                        }
                        refreshLayout.finishLoadMore()
                    } else {
                        ToastUtils.showShort("网络不给力")
                        if (currentPage > 1) currentPage--
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }

    /**
     * Forwards CommentListener calls to the current presenter. Both methods do nothing while no
     * presenter exists.
     */
    inner class CommDialogClass : CommentListener {
        override fun onSubmit() {
            if (mCommPresenter != null) {
                mCommPresenter!!.showCommDialog()
            }
        }

        override fun onCancel2() {
            if (mCommPresenter != null) {
                mCommPresenter!!.dissmissCommDialog()
            }
        }
    }

    /**
     * 加载帖子详情
     */
    private fun loadPostDetail() {
        // Fetches the post for this user and post id. On inner code 0 it stores plateId, postBy,
        // the whole response, joinedCircle and isTop, fills the header views and counters, and
        // reports the comment count to commentCountRefresh. Any other inner code shows the server
        // msg and closes the screen. After any 200 reply it chains loadUserIdentity, which needs
        // the plateId set here.
        val userId = if(SportsApplication.isLogin()){
            val userJson = SPUtils.get(this, "user", "").toString()
            val gson = Gson()
            val user = gson.fromJson(userJson, UserBean::class.java)
            user.id
        }else ""
        val deleteSystem = deleteVideoNoticeStudy(userId, postId.toString())
        val jsonString = Gson().toJson(deleteSystem)
        val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/app/one"
        HttpClient.instance
            .post(url, jsonString, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val plateDetail = Gson().fromJson(
                            response.data.toString(),
                            PostDetail::class.java
                        )
                        if (plateDetail.code == 0) {
                            plateId = plateDetail.data?.circleId
                            postBy = plateDetail.data?.postBy
                            postDetail = plateDetail
                            joinedCircle = plateDetail.data!!.likeCircle
                            isTop = plateDetail.data?.top!!
                            postDetailTitle.text = plateDetail.data?.title
                            Glide.with(this@PostDetailActivity).load(plateDetail.data?.userHeadImage)
                                .into(postUserIcon)
                            postUserName.text = plateDetail.data?.nickName
                            postUserTime.text = plateDetail.data?.createTime
                            postUserContent.text = plateDetail.data?.contentText
                            userVideoSign.text = plateDetail.data?.circleName
                            // The member count is followed by a fixed label.
                            userVideoNum.text = plateDetail.data?.number.toString() + "位乒友已加入"
                            commentCountRefresh?.onPageChanged(plateDetail.data?.commentAmount ?: 0)
                            commoent_count.text = plateDetail.data?.commentAmount.toString()
                            forwardCount.text = plateDetail.data?.forWordAmount.toString()
                            like_count.text = plateDetail.data?.likeAmount.toString()
                            // Only the first headImage entry is loaded, center-cropped into
                            // postDCIcon.
                            Glide.with(this@PostDetailActivity)
                                .load(plateDetail.data?.headImage?.content?.get(0)?.url).centerCrop()
                                .into(postDCIcon)
                            // For both the author and the circle, a true flag shows icon_follow
                            // and a false flag shows icon_followed.
                            if (plateDetail.data?.likeAuthor!!) {
                                postUserIsLike.setImageResource(R.mipmap.icon_follow)
                            } else {
                                postUserIsLike.setImageResource(R.mipmap.icon_followed)
                            }
                            if (plateDetail.data!!.likeCircle) {
                                postCicrleIsLike.setImageResource(R.mipmap.icon_follow)
                            } else {
                                postCicrleIsLike.setImageResource(R.mipmap.icon_followed)
                            }

                            if (plateDetail.data!!.like) {
                                like_good_img.setImageResource(R.mipmap.liked_small)
                            } else {
                                like_good_img.setImageResource(R.mipmap.like_small)
                            }

                            // Null or empty pictures show nothing. Exactly one picture goes into
                            // the single postUserImage with a tap-to-view handler, and two or more
                            // fill postUserRecycle as a 3-column grid.
                            if (plateDetail.data?.postPicImg != null) {
                                if (plateDetail.data?.postPicImg?.size!! != 0) {
                                    if (plateDetail.data?.postPicImg?.size!! == 1) {
                                        postUserImage.visibility = View.VISIBLE
                                        Glide.with(this@PostDetailActivity)
                                            .load(plateDetail.data!!.postPicImg?.get(0)?.diagramImg?.content?.get(0)?.url)
                                            .centerCrop()
                                            .into(postUserImage)
                                        // Opens LookImageActivity with that one URL and index 0,
                                        // replacing the default transition with a fade.
                                        postUserImage.setOnClickListener {
                                            startActivity(
                                                Intent(this@PostDetailActivity, LookImageActivity::class.java)
                                                    .putExtra(
                                                        "headImage",
                                                        plateDetail.data!!.postPicImg?.get(0)?.diagramImg?.content?.get(0)?.url
                                                    )
                                                    .putExtra("noticeP", 0)
                                            )
                                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                        }
                                    } else {
                                        postUserRecycle.visibility = View.VISIBLE
                                        // Adds the spacing decoration only on the first grid load.
                                        // loadPostDetail runs again after join, leave and refresh,
                                        // and RecyclerView adds up the offsets of every
                                        // decoration, so adding it again would widen the gaps each
                                        // time.
                                        if (isFirst) {
                                            isFirst = false
                                            postUserRecycle.addItemDecoration(
                                                ItemOffsetDecoration(
                                                    4
                                                )
                                            )
                                        }
                                        // A new adapter and layout manager are set on every
                                        // reload.
                                        val adapter = PostImageAdapter(
                                            this@PostDetailActivity,
                                            plateDetail.data?.postPicImg!!
                                        )
                                        postUserRecycle.adapter = adapter
                                        postUserRecycle.layoutManager =
                                            GridLayoutManager(this@PostDetailActivity, 3)
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showShort(plateDetail.msg)
                            finish()
                        }
                        loadUserIdentity()
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }

    /**
     * Handles the refresh broadcast by restarting the comments at page 1 and reloading the detail.
     * The clear must come before loadComments because its reply appends.
     */
    inner class RefreshBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            currentPage = 1
            postCommentAdapter?.data?.clear()
            loadComments()
            loadPostDetail()
        }
    }

    /**
     * Gives every grid item the same inset on all four sides. outRect[a, b, c] = d is Kotlin's
     * indexed-assignment form of Rect.set(left, top, right, bottom). With offset 4, each item gets
     * 4 px per side, so neighbouring items end up 8 px apart.
     */
    class ItemOffsetDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect[offset, offset, offset] = offset
        }
    }

}
