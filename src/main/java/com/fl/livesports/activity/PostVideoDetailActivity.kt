/*
 * Shows a video post with its author, circle, like state and a comment list, and lets the user
 * like it and write comments. Two requests run on start: `loadDetail` fills the header and player,
 * and `loadComments` appends comments to a list shared with the adapter. A "refresh" broadcast,
 * sent after a comment is posted, clears the list and repeats both requests. A static listener is
 * told the current comment count after each detail load.
 */
package com.fl.livesports.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.PostCommentAdapter
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.CommentListener
import com.fl.livesports.activity.listener.MultiEventListener
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LikePostCom
import com.fl.livesports.model.PostComment
import com.fl.livesports.model.PostCommentAo
import com.fl.livesports.model.PostCommentData
import com.fl.livesports.model.PostDetail
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.deleteVideoNoticeStudy
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.PostCommentBottomSheetDialog
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import okhttp3.Request

/**
 * 视频帖详情: 与 PostDetailActivity 同样的 extras (postId, postBy, plateId, isCircle), 播放视频,
 * 点赞, 评论列表与发评论. 列表页经 eventListener 收点赞与评论数的变化.
 */
class PostVideoDetailActivity : AppCompatActivity() {

    /**
     * Static state shared by every instance and kept after the activity is gone. Both setters
     * write the same field, so whichever was called last receives the count.
     */
    companion object {
        var eventListener: MultiEventListener? = null

        fun setMultiEventListener(listener: MultiEventListener) {
            eventListener = listener
        }

        fun setCommentCountListener(listener: MultiEventListener) {
            eventListener = listener
        }
    }

    private var postId: String? = null
    private var postBy: String? = null
    /**
     * `plateId` and `postBy` start from the extras and are replaced by server values once the
     * detail loads.
     */
    private var plateId: String? = null
    private var isCircle = false
    /**
     * Stays an empty `PostDetail` until the detail loads; the like button does nothing while
     * `data` is null.
     */
    private var postDetail = PostDetail()
    private val commentItems: MutableList<PostCommentData> = ArrayList()
    private var commentAdapter: PostCommentAdapter? = null
    private var mCommPresenter: CommDialogPresenter? = null
    /**
     * Page number sent with a page size of 10; a refresh resets it to 1.
     */
    private var currentPage = 1
    /**
     * Registered in `onCreate` and unregistered in `onDestroy`; the two calls must stay paired.
     */
    private val refreshBroadcast = RefreshBroadcast()

    /**
     * Handed to `CommDialogPresenter`: `onSubmit` opens the comment dialog and `onCancel2`
     * dismisses it.
     */
    private val commDialogView = object : CommentListener {
        override fun onSubmit() {
            mCommPresenter?.showCommDialog()
        }

        override fun onCancel2() {
            mCommPresenter?.dissmissCommDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_video_detail)
        postId = intent.getStringExtra("postId")
        postBy = intent.getStringExtra("postBy")
        plateId = intent.getStringExtra("plateId")
        isCircle = intent.getBooleanExtra("isCircle", false)
        registerReceiver(refreshBroadcast, IntentFilter("refresh"))

        findViewById<ImageView>(R.id.postVideoBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.postVideoUserIcon).setOnClickListener {
            startActivity(Intent(this, WeMediaActivity::class.java).putExtra("postBy", postBy))
        }
        findViewById<TextView>(R.id.postVideoCircle).setOnClickListener {
            // When the post was opened from a circle, going back returns to that circle instead of
            // opening another copy.
            if (isCircle) finish()
            else startActivity(Intent(this, PlateDetailActivity::class.java).putExtra("plateId", plateId))
        }
        findViewById<ImageView>(R.id.postVideoLike).setOnClickListener {
            if (!SportsApplication.isLogin()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (postDetail.data != null) {
                // Like and unlike use the same body and endpoint. A liked post sends DELETE and an
                // unliked one sends POST; the callbacks get the icon, detail and count so they can
                // update them.
                val json = Gson().toJson(LikePostCom(1, postDetail.data?.id, userId()))
                val url = "https://api.liveapp.example/sport-api/v2.3.0/co/post/like"
                val image = findViewById<ImageView>(R.id.postVideoLike)
                val count = findViewById<TextView>(R.id.postVideoLikeCount)
                if (postDetail.data!!.like) HttpClient.delete(url, json, UnlikeResponseCallback(image, postDetail, count))
                else HttpClient.post(url, json, LikeResponseCallback(image, postDetail, count))
            }
        }
        findViewById<TextView>(R.id.postVideoComment).setOnClickListener {
            if (SportsApplication.isLogin()) {
                // A new presenter is built on every tap, with the post id passed in two positions
                // and the fixed arguments 6 and 3.
                mCommPresenter = CommDialogPresenter(this, commDialogView, postId.toString(), plateId.toString(), postId.toString(), userId(), 6, 3)
                commDialogView.onSubmit()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        // The adapter shares `commentItems`, so `addData` and `clear` on it change this list.
        commentAdapter = PostCommentAdapter(this, commentItems)
        commentAdapter!!.setPostCommentAdapter(object : PostCommentAdapter.AddCommontListener {
            // Tapping a comment or its reply both open the replies sheet for that comment.
            override fun onCommentClick(item: PostCommentData) = openReplies(item)
            override fun onReplyClick(item: PostCommentData) = openReplies(item)
        })
        val list = findViewById<RecyclerView>(R.id.postVideoComments)
        list.adapter = commentAdapter
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The two requests run in parallel, so their responses can arrive in either order.
        loadDetail()
        loadComments()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback when the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(refreshBroadcast)
    }

    /**
     * Returns an empty id when logged out; when logged in it parses the stored user JSON on every
     * call.
     */
    private fun userId(): String =
        if (SportsApplication.isLogin()) Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java).id else ""

    private fun openReplies(item: PostCommentData) {
        // Passes the tapped comment as JSON together with the post and circle ids.
        PostCommentBottomSheetDialog.newInstance(item.toJson(), postId.toString(), plateId.toString())
            .show(supportFragmentManager, "")
    }

    private fun loadDetail() {
        val json = Gson().toJson(deleteVideoNoticeStudy(userId(), postId.toString()))
        HttpClient.post("https://api.liveapp.example/sport-api/v2.3.0/co/post/app/one", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                // Errors are checked at two levels: the outer response must have code 200, then
                // the parsed `PostDetail` must have code 0 and non-null data.
                if (response.code != 200) {
                    ToastUtils.showShort("网络不给力")
                    return
                }
                val detail = Gson().fromJson(response.data.toString(), PostDetail::class.java)
                if (detail.code != 0 || detail.data == null) {
                    ToastUtils.showShort(detail.msg)
                    // A post the server rejects shows the server message and closes the screen.
                    finish()
                    return
                }
                postDetail = detail
                val d = detail.data!!
                // Later circle and author taps use these server values instead of the extras.
                plateId = d.circleId
                postBy = d.postBy
                findViewById<TextView>(R.id.postVideoTitle).text = d.title
                findViewById<TextView>(R.id.postVideoUserName).text = d.nickName
                findViewById<TextView>(R.id.postVideoTime).text = d.createTime
                findViewById<TextView>(R.id.postVideoContent).text = d.contentText
                findViewById<TextView>(R.id.postVideoCircle).text = d.circleName
                // Missing counts show as 0.
                findViewById<TextView>(R.id.postVideoLikeCount).text = (d.likeAmount ?: 0).toString()
                findViewById<TextView>(R.id.postVideoCommentCount).text = (d.commentAmount ?: 0).toString()
                findViewById<ImageView>(R.id.postVideoLike).setImageResource(if (d.like) R.mipmap.liked_small else R.mipmap.like_small)
                Glide.with(this@PostVideoDetailActivity).load(d.userHeadImage).into(findViewById<ImageView>(R.id.postVideoUserIcon))
                val url = d.vdoUrl?.content?.firstOrNull()?.url
                // The player is set up only when the post has a video URL; it is never started
                // here.
                if (url != null) findViewById<JzvdStd>(R.id.postVideoPlayer).setUp(url, d.title ?: "", Jzvd.SCREEN_NORMAL)
                // Runs on every successful detail load, including after a refresh, so the
                // listening list sees the new comment count.
                eventListener?.onPageChanged(d.commentAmount ?: 0)
            }
        })
    }

    private fun loadComments() {
        // Requests page `currentPage` with a page size of 10; the post id fills two fields, and 2
        // is a fixed argument.
        val json = Gson().toJson(PostCommentAo(postId.toString(), postId.toString(), 2, userId(), 10, currentPage))
        HttpClient.post("https://api.liveapp.example/sport-api/v2.3.0/co/post/comment/page", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val comment = Gson().fromJson(response.data.toString(), PostComment::class.java)
                    // Appends to the existing items, so a reload must clear the list first to
                    // avoid duplicates.
                    if (comment.code == 0) commentAdapter?.addData(comment.data)
                } else {
                    ToastUtils.showShort("网络不给力")
                }
            }
        })
    }

    /** 发了评论或回复后 ("refresh" 广播): 评论从第一页重载, 详情也重载 */
    inner class RefreshBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Resetting the page and clearing the items before reloading keeps the first page from
            // being appended twice; the detail reload then refreshes the comment count.
            currentPage = 1
            commentAdapter?.data?.clear()
            loadComments()
            loadDetail()
        }
    }
}
