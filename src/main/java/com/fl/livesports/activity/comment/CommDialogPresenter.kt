/*
 * Presents a comment input dialog and submits what the user types to a backend chosen by how the
 * presenter was built. The constructors only fill identifier fields and the two selectors
 * `commentType` and `type`; everything else keeps its default. `showCommDialog` builds the dialog
 * once, and its confirm callback routes by `commentType` to one of four submit methods. Each
 * submit method builds a request bean from the stored fields, serializes it with Gson and posts it
 * through `HttpClient`. A reply with code 200 and `ok` true triggers an Intent broadcast chosen by
 * `type`, so the matching comment list refreshes; the lifecycle methods hide the keyboard, dismiss
 * the dialog and drop the view.
 */
package com.fl.livesports.activity.comment

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.model.AddPostCommont
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.RequestCommentBean
import com.fl.livesports.model.RequestCommentCBean
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * Holds no state between submissions except the dialog itself, so every submit reads whatever the
 * chosen constructor stored.
 */
class CommDialogPresenter {
    private var mContext: Context?
    private var commentDialogBuilder: CommentDialog.Builder? = null
    private var commentDialog: CommentDialog? = null
    private var mView: ICommDialogView? = null
    /**
     * Stays empty unless a constructor takes a news id, and null ids are turned into "" when a
     * bean is built.
     */
    private var newsId: String? = ""
    /**
     * Parent comment id for replies; the course and ping-pong submit methods dereference it with
     * `!!` when `type` is 2.
     */
    private var prentId: String? = ""
    /**
     * Selects the submit method in `showCommDialog`; the default 0 routes to `submitComment`.
     */
    private var commentType: Int = 0
    private var replyUserId: String? = ""
    private var replyCommentId: String? = ""
    /**
     * Only the constructor taking a Boolean sets this, and only `type` 5 reads it, in both
     * `submitComment` and `sendCommentRefresh`.
     */
    private var isReply = false
    private var userId: String? = ""
    private var objId = ""
    private var circleId = ""
    private var postId = ""
    /**
     * Second selector. It picks the bean layout, the endpoint and the broadcast action inside each
     * submit method.
     */
    private var type = 1
    private var tag:String=""

    private val mAllCommPage = 1
    private val mHandler = object : Handler() {
        override fun dispatchMessage(msg: Message) {
            val UrlKey = msg.obj as String
        }
    }

    /**
     * Each constructor assigns only its own parameters. For example, the constructor taking
     * `objId` and `commentType` leaves `newsId`, `postId` and `circleId` as "".
     */
    constructor(
        mContext: Context,
        mView: ICommDialogView?,
        newsId: String?,
        userId: String?
    ) {
        this.mContext = mContext
        this.mView = mView
        this.newsId = newsId
        this.userId = userId
    }

    constructor(
        mContext: Context,
        mView: ICommDialogView?,
        newsId: String?,
        userId: String?,
        type: Int, objId:String
    ) {
        this.mContext = mContext
        this.mView = mView
        this.newsId = newsId
        this.userId = userId
        this.type = type
        this.objId = objId
    }

    constructor(
        mContext: Context,
        mView: ICommDialogView?,
        newsId: String?,
        userId: String?,
        type: Int) {
        this.mContext = mContext
        this.mView = mView
        this.newsId = newsId
        this.userId = userId
        this.type = type
    }

    constructor(
        mContext: Context,
        mView: ICommDialogView?,
        objId:String,
        userId: String?,
        type: Int,
        commentType:Int
    ) {
        this.mContext = mContext
        this.mView = mView
        this.objId = objId
        this.userId = userId
        this.type = type
        this.commentType=commentType
    }

    constructor(
        mContext: Context,
        mView: ICommDialogView?,
        objId:String,
        prentId: String?,
        userId: String?,
        type: Int,
        commentType:Int
    ) {
        this.mContext = mContext
        this.mView = mView
        this.objId = objId
        this.prentId = prentId
        this.userId = userId
        this.type = type
        this.commentType=commentType
    }

    constructor(
        mContext: Context, mView: ICommDialogView, newsId: String?, prentId: String?,
        userId: String?, type: Int, isReply: Boolean
    ) {
        this.mContext = mContext
        this.mView = mView
        this.newsId = newsId
        this.prentId = prentId
        this.userId = userId
        this.type = type
        this.isReply = isReply
    }

    constructor(
        mContext: Context,
        mView: ICommDialogView,
        newsId: String?,
        prentId: String?,
        userId: String?,
        type: Int,
        tag:String
    ) {
        this.mContext = mContext
        this.mView = mView
        this.newsId = newsId
        this.prentId = prentId
        this.userId = userId
        this.type = type
        this.tag = tag
    }

    constructor(
        mContext: Context,
        mView: ICommDialogView,
        postId:String,
        circleId:String,
        prentId: String?,
        userId: String?,
        type: Int,
        commentType: Int){
        this.mContext = mContext
        this.mView = mView
        this.postId = postId
        this.circleId = circleId
        this.prentId = prentId
        this.userId = userId
        this.type = type
        this.tag=tag
        this.commentType=commentType
    }

    constructor(
        mContext: Context,
        mView: ICommDialogView,
        postId:String,
        circleId:String,
        prentId: String?,
        userId: String?,
        type: Int,
        commentType: Int,
        replyUserId:String){
        this.mContext = mContext
        this.mView = mView
        this.postId = postId
        this.circleId = circleId
        this.prentId = prentId
        this.userId = userId
        this.type = type
        this.commentType=commentType
        this.replyUserId=replyUserId
    }


    constructor(
        mContext: Context,
        mView: ICommDialogView,
        postId:String,
        circleId:String,
        prentId: String?,
        userId: String?,
        type: Int,
        commentType: Int,
        replyUserId:String,
        replyCommentId:String){
        this.mContext = mContext
        this.mView = mView
        this.postId = postId
        this.circleId = circleId
        this.prentId = prentId
        this.userId = userId
        this.type = type
        this.commentType=commentType
        this.replyUserId=replyUserId
        this.replyCommentId=replyCommentId
    }

    /**
     * Builds the builder and dialog only when either one is missing, so later calls reuse the same
     * dialog and confirm listener.
     */
    fun showCommDialog() {
        if (commentDialogBuilder == null || commentDialog == null) {
            val onSureListener = object : CommentDialog.Builder.OnSureListener {
                override fun onSure(comment: String) {
                    // When the network check fails, a short toast is shown and nothing is sent.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        // Mapping: 1 sends a course comment, 2 a ping-pong comment and 3 a post
                        // comment; any other value, including the default 0, goes to
                        // `submitComment`.
                        when (commentType) {
                            1 -> {
                                submitCourseComment(comment)
                            }
                            2 -> {
                                submitPingPongCourseComment(comment)
                            }
                            3 -> {
                                submitPostComment(comment)
                            }
                            else -> {
                                submitComment(comment)
                            }
                        }
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }

            }
            // The `!!` holds because every constructor assigns a non-null `Context`.
            commentDialogBuilder = CommentDialog.Builder(mContext!!, onSureListener)
            commentDialog = commentDialogBuilder!!.create()
        }
        // Runs on every call, including reuse, so the keyboard is requested again each time the
        // dialog is shown.
        commentDialogBuilder!!.showKeyBoard()
        commentDialog!!.show()
    }
    /**
     *发帖评论
     */
    private fun submitPostComment(comment: String){
        // For `type` 6 or 7 a `RequestCommentBean` is sent with 1 or 2 as its fifth argument. Any
        // other `type` sends a `RequestCommentCBean` with 3 there, plus `replyCommentId` as an
        // extra last field.
        var requestCommentCBean: RequestCommentCBean? = null
        var requestCommentBean: RequestCommentBean ? = null
        // Each branch of the `when` assigns it before `postJson` reads it.
        lateinit var json:String
        val gson= com.google.gson.Gson()
        when(type){
            6 -> {
                requestCommentBean = RequestCommentBean(
                    comment, "", prentId ?: "", replyUserId ?: "",
                    1, userId ?: "", "", circleId, postId
                )
                json = gson.toJson(requestCommentBean)
            }
            7 -> {
                requestCommentBean = RequestCommentBean(
                    comment, "", prentId ?: "", replyUserId ?: "",
                    2, userId ?: "", "", circleId, postId
                )
                json = gson.toJson(requestCommentBean)
            }
            else -> {
                requestCommentCBean = RequestCommentCBean(
                    comment, "", prentId ?: "", replyUserId ?: "",
                    3, userId ?: "", "", circleId, postId, replyCommentId ?: ""
                )
                json = gson.toJson(requestCommentCBean)
            }
        }
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/co/post/comment",
            json, object:ResultCallback<BaseData>(){
                // Failures are only logged, so the user gets no message when the request itself
                // fails.
                override fun onError(request: Request, e: Exception) {
                    e.logE()
                }

                override fun onSuccess(response: BaseData) {
                    response.data.logE()
                    // Only code 200 has its data parsed. Any other code is passed to ToastUtils.i without
                    // parsing.
                    when(response.code){
                        200 -> {
                            // The `data` field is read as JSON text and parsed a second time into
                            // its own result object.
                            val commont = Gson().fromJson(response.data as String, AddPostCommont::class.java)
                            if (commont.ok){
                                // The refresh action follows `type`: 6 broadcasts "refresh" and 7
                                // or 8 "bottomSheetRefresh". Other values, such as 3, match no
                                // case in `sendCommentRefresh` and broadcast nothing.
                                sendCommentRefresh(type)
                            }else{
                                ToastUtils.showShort(commont.msg.toString())
                            }
                        }
                        else ->{
                            // The toast shows the bare numeric code, not a message.
                            ToastUtils.showShort(response.code.toString())
                        }
                    }

                }

            })
    }
    /**
     *
     * 课程评论
     */
    private fun submitCourseComment(comment: String) {
        // With `type` 2 the comment is a reply: the parent is `prentId` (the `!!` throws if it is
        // null), the level is 2, and `objId` goes in the seventh slot. Otherwise `objId` fills
        // both the parent slot and that seventh slot, with level 1.
        val requestCommentBean: RequestCommentBean
        if (type == 2) {
            requestCommentBean = RequestCommentBean(
                comment, "", prentId!!, "",
                2, userId ?: "", objId, "", ""
            )
        } else
            requestCommentBean = RequestCommentBean(
                comment, "", objId, "",
               1, userId ?: "", objId, "", ""
            )
        val json = Gson().toJson(requestCommentBean)
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0//cl/addComment", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                e.logE()
            }

            override fun onSuccess(response: BaseData) {
                response.data.logE()
                when (response.code) {
                    200 -> {
                        val commRes = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                        if (commRes.ok) {
                            // Picks its broadcast from `type` as well, so a reply and a top-level
                            // comment refresh different lists.
                            sendCourseCommentRefresh()
                        } else {
                            ToastUtils.showShort(commRes.msg.toString())
                        }
                    }
                    else -> ToastUtils.showShort(response.code.toString())
                }

            }
        })
    }
    /**
     *
     * 打球评论
     */
    private fun submitPingPongCourseComment(comment: String) {
        // Builds the same bean as `submitCourseComment`, including the `!!` on `prentId` for
        // `type` 2. It differs only in the endpoint and in broadcasting one fixed action.
        val requestCommentBean: RequestCommentBean
        if (type == 2) {
            requestCommentBean = RequestCommentBean(
                comment, "", prentId!!, "",
                2, userId ?: "", objId, "", ""
            )
        } else
            requestCommentBean = RequestCommentBean(
                comment, "", objId, "",
                1, userId ?: "", objId, "", ""
            )
        val json = Gson().toJson(requestCommentBean)
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/pp/addComment", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                e.logE()
            }

            override fun onSuccess(response: BaseData) {
                response.data.logE()
                when (response.code) {
                    200 -> {
                        val commRes = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                        if (commRes.ok) {
                            sendCoursePingPongCommentRefresh()
                        } else {
                            ToastUtils.showShort(commRes.msg.toString())
                        }
                    }
                    else -> ToastUtils.showShort(response.code.toString())
                }

            }
        })
    }
    /**
     *
     * 资讯评论
     */
    private fun submitComment(comment: String) {
        // `type` 5 and 6 have their own endpoints, and every other value falls through to the news
        // endpoint. For example, `type` 2 posts a reply there.
        val url = when (type) {
            5 -> "https://api.sportsapp.example/sport-api/v2.3.0//act/addComment"
            6 -> "https://api.sportsapp.example/sport-api/v2.3.0/co/post/comment"
            else -> "https://api.sportsapp.example/sport-api/v2.3.0/news/addNewsComment"
        }

        val requestCommentBean = when (type) {
            // `type` 1, 4 and the else branch build identical top-level beans, with `newsId` in
            // both the second and third slots and level 1.
            1 -> RequestCommentBean(comment, newsId ?: "", newsId ?: "", replyUserId ?: "", 1, userId ?: "", "", circleId, postId)
            // The reply form puts `prentId` in the parent slot and `newsId` in the seventh slot;
            // the `!!` throws if `newsId` is null.
            2 -> RequestCommentBean(
                comment, newsId ?: "", prentId ?: "", replyUserId ?: "",
                2, userId ?: "", newsId!!, circleId, postId
            )
            3 -> RequestCommentBean(
                comment, newsId ?: "", prentId ?: "", replyUserId ?: "",
                3, userId ?: "", "", circleId, postId
            )
            4 -> RequestCommentBean(comment, newsId ?: "", newsId ?: "", replyUserId ?: "", 1, userId ?: "", "", circleId, postId)
            // With `isReply` true the bean matches the `type` 2 reply form. Otherwise `objId`
            // fills the parent and seventh slots at level 1.
            5 -> if (isReply) {
                RequestCommentBean(comment, newsId ?: "", prentId ?: "", replyUserId ?: "",
                    2, userId ?: "", newsId!!, circleId, postId)
            } else {
                RequestCommentBean(
                    comment, newsId ?: "", objId, replyUserId ?: "",
                    1, userId ?: "", objId, circleId, postId
                )
            }
            // Leaves the news id blank and relies on `prentId`, `circleId` and `postId`, matching
            // the post endpoint chosen above for `type` 6.
            6 -> RequestCommentBean(
                comment, "", prentId ?: "", replyUserId ?: "",
                1, userId ?: "", "", circleId, postId
            )
            else -> RequestCommentBean(comment, newsId ?: "", newsId ?: "", replyUserId ?: "", 1, userId ?: "", "", circleId, postId)

        }

        val json = Gson().toJson(requestCommentBean)
        HttpClient.postJson(url, json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                e.logE()
            }

            override fun onSuccess(response: BaseData) {
                response.data.logE()
                when (response.code) {
                    200 -> {
                        val commRes = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                        if (commRes.ok) {
                            // Passes the field `type`, so the broadcast chosen matches the bean
                            // and endpoint used for this request.
                            sendCommentRefresh(type)
                        } else {
                            ToastUtils.showShort(commRes.msg.toString())
                        }
                    }
                    else -> ToastUtils.showShort(response.code.toString())
                }
            }
        })
    }


    fun onDestroy() {
        // Only clears the field; dialogs and pending callbacks are not cancelled.
        mView?.let { mView = null }
    }

    fun onPause() {
        // Does nothing until `showCommDialog` has built the builder.
        commentDialogBuilder?.hideBoard()
    }

    fun onStop() {
        // Dismisses without clearing the dialog or builder, so the next `showCommDialog` shows the
        // same instance again.
        dissmissCommDialog()
    }

    /**
     * 隐藏评论对话框
     */
    fun dissmissCommDialog() {
        commentDialog?.dismiss()
    }

    // 发送评论刷新评论列表广播
    private fun sendCommentRefresh(type: Int) {
        // Action per `type`: 1 and 6 send "refresh", 2, 7 and 8 send "bottomSheetRefresh", and 4
        // sends "videocommentrefresh". For 5, `isReply` true sends "meetBallBottomSheetRefresh",
        // otherwise "ballcommentrefresh". Any other value sends nothing.
        when (type) {
            1 -> mContext!!.sendBroadcast(Intent("refresh"))
            2 -> mContext!!.sendBroadcast(Intent("bottomSheetRefresh"))
            4 -> mContext!!.sendBroadcast(Intent("videocommentrefresh"))
            5 -> {
                if (isReply) {
                    mContext!!.sendBroadcast(Intent("meetBallBottomSheetRefresh"))
                } else {
                    mContext!!.sendBroadcast(Intent("ballcommentrefresh"))
                }

            }
            6 -> {
                mContext!!.sendBroadcast(Intent("refresh"))
            }
            7 -> {
                mContext!!.sendBroadcast(Intent("bottomSheetRefresh"))
            }
            8 -> {
                mContext!!.sendBroadcast(Intent("bottomSheetRefresh"))
            }
        }

    }

    // 发送评论刷新评论列表广播
    private fun sendCourseCommentRefresh() {
        // `type` 2 matches the reply bean built in `submitCourseComment`, so replies refresh the
        // bottom list and top-level comments refresh the main list.
        if (type == 2) {
            mContext!!.sendBroadcast(Intent("courseCommentBottomRefresh"))
        } else {
            mContext!!.sendBroadcast(Intent("courseCommentRefresh"))
        }
    }

    // 发送评论刷新评论列表广播
    private fun sendCoursePingPongCommentRefresh() {
        mContext!!.sendBroadcast(Intent("coursePingPongCommentRefresh"))
    }

    companion object {
        private val pageSize = 10
    }
}
