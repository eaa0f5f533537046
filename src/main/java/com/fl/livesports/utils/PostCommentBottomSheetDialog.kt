/*
 * A bottom sheet shows one comment as a header, with its like state, and pages that comment's
 * replies from the server into a list below it. The arguments carry the comment as JSON plus the
 * post and circle ids. onCreateView decodes the comment and registers a broadcast receiver, then
 * initView builds the header and adapter and requests page 1. selectNewsComment and
 * onLoadMoreRequested share currentPage and totalCount: page 1 clears the list and sets the
 * reply-count title, and each successful load appends rows and advances the page. Like toggles go
 * to the server, while reply taps open an input through a new CommDialogPresenter.
 */
package com.fl.livesports.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fl.livesports.R
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.adapter.PostCommentDetailAdapter
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.ICommDialogView
import com.fl.livesports.activity.listener.IntBoolIntListener as CommentRefresh
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.LikePostCom
import com.fl.livesports.model.LikePostComSuccess
import com.fl.livesports.model.PostComment
import com.fl.livesports.model.PostCommentAo
import com.fl.livesports.model.PostCommentData
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.SportsApplication
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Request

class PostCommentBottomSheetDialog : BaseBottomSheetDialog(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Read lazily from the arguments, so it is an empty string when the argument is absent. It
     * goes into every page request and every presenter.
     */
    private val postId: String by lazy { arguments?.getString("postId") ?: "" }
    private val circleId: String by lazy { arguments?.getString("circleId") ?: "" }
    var commentRefresh: CommentRefresh? = null
    /**
     * This is the decoded comment shown in the header. It is null when "CommentBean" is missing,
     * but initView dereferences its like flag with !!, so the dialog requires that argument.
     */
    private var postCommontData: PostCommentData? = null

    override fun getHeight(): Int {
        // The sheet height is the screen height minus 100 raw pixels, not dp. For example, a 2000
        // px screen gives 1900.
        return resources.displayMetrics.heightPixels - 100
    }

    companion object {
        /**
         * bean must be PostCommentData JSON. newsId is stored under the "postId" key that the lazy
         * postId reads.
         */
        fun newInstance(bean: String, newsId: String, circleId: String): PostCommentBottomSheetDialog {
            val dialog = PostCommentBottomSheetDialog().apply {
                val bundle = Bundle()
                bundle.putString("CommentBean", bean)
                bundle.putString("postId", newsId)
                bundle.putString("circleId", circleId)
                arguments = bundle
            }
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_comment, container)
        // The receiver is paired with the unregister call in onDestroy, and both calls go through
        // the host activity.
        activity!!.registerReceiver(refreshBottomSheetBroadcast, IntentFilter("bottomSheetRefresh"))

        val result = arguments?.getString("CommentBean")
        // CommonConfig.fromJson turns the JSON argument back into the comment before initView
        // reads it.
        postCommontData = if (result != null) {
            CommonConfig.fromJson(result, PostCommentData::class.java)
        } else {
            null
        }

        initView(view, inflater, container)
        return view
    }

    /**
     * On a "bottomSheetRefresh" broadcast, this resets to page 1 so that selectNewsComment clears
     * the list and re-reads the reply count. It then rebroadcasts "refresh" for other listeners.
     */
    inner class RefreshBottomSheetBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            currentPage = 1
            selectNewsComment(currentPage)

            activity!!.sendBroadcast(
                Intent("refresh"),
            )
        }
    }

    /**
     * The receiver is created with the fragment, so the same instance is registered and
     * unregistered.
     */
    val refreshBottomSheetBroadcast: RefreshBottomSheetBroadcast? = RefreshBottomSheetBroadcast()

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(refreshBottomSheetBroadcast)
    }

    private var newsCommentDetailAdapter: PostCommentDetailAdapter? = null
    private var recyclerview: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null

    var mCommPresenter: CommDialogPresenter? = null

    /**
     * Bridges the presenter to the view. onSubmit shows the input dialog of the current
     * mCommPresenter and onCancel2 dismisses it; both do nothing until a tap has created a
     * presenter.
     */
    inner class CommDialogClass : ICommDialogView {
        override fun onCancel2() {
            /**
             * 取消关闭
             */
            mCommPresenter?.dissmissCommDialog()
        }

        override fun onSubmit() {
            /**
             * 弹出评论框
             */
            mCommPresenter?.showCommDialog()
        }
    }

    /**
     * The list starts empty and is handed to the adapter at construction. Each successful response
     * then replaces this reference with its page and appends that page to the adapter.
     */
    private var dataList: MutableList<PostCommentData> = mutableListOf()

    private var currentPage = 1
    /**
     * Set only from a page-1 response. onLoadMoreRequested compares it with the adapter's size to
     * decide when to stop loading.
     */
    private var totalCount = 0
    public var mCommDialogView: ICommDialogView? = CommDialogClass()

    /**
     * Sends a DELETE whose body is LikePostCom with type 2, the comment id and the stored user id,
     * or an empty id when logged out. Only code 200 with ok true changes the UI. Any other code
     * shows that code as a toast, ok false shows msg, and transport errors are only logged.
     */
    private fun cancelLike(typeId: String, likeGood: ImageView, likeCount: TextView, item: PostCommentData?) {

        val likeNews = if (SportsApplication.isLogin()) {
            val bean = SPUtils.get(activity!!, "user", "")
            // Logged-in users have their profile kept as JSON under the "user" key. Only the id is
            // taken from it.
            LikePostCom(2, typeId, Gson().fromJson(bean.toString(), UserBean::class.java).id)
        } else {
            LikePostCom(2, typeId, "")
        }

        HttpClient.instance.delete(
            "https://api.sportsfeed.example/sport-api/v2.3.0/co/post/like",
            Gson().toJson(likeNews),
            callback = object : ResultCallback<BaseData>() {

                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val likeNewsEntity = Gson().fromJson(response.data as String, LikePostComSuccess::class.java)
                        if (likeNewsEntity.ok) {
                            likeGood.setImageResource(R.mipmap.like_small)
                            item?.like = false
                            // A result of 0 or less shows an empty label and stores 0. For
                            // example, 1 like becomes 0 and the label goes blank, while 5 becomes
                            // 4 and shows "4".
                            var value = item?.likeCount!! - 1
                            if (value > 0) {
                                likeCount.text = value.toString()
                                item.likeCount = value
                            } else {
                                likeCount.text = ""
                                item.likeCount = 0
                            }

                            // Tells other screens that like state changed, only after the server
                            // confirmed the change.
                            activity!!.sendBroadcast(
                                Intent("refresh"),
                            )
                        } else {
                            ToastUtils.showShort(likeNewsEntity.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            },
        )
    }

    /**
     * Mirrors cancelLike but sends a POST, sets the icon to the liked image and increments the
     * count. For example, 0 becomes 1 and the label shows "1"; a stored count of -1 would give 0
     * and a blank label.
     */
    private fun addLike(typeId: String, likeGood: ImageView, likeCount: TextView, item: PostCommentData?) {
        val likeNews = if (SportsApplication.isLogin()) {
            val bean = SPUtils.get(activity!!, "user", "")
            LikePostCom(2, typeId, Gson().fromJson(bean.toString(), UserBean::class.java).id)
        } else {
            LikePostCom(2, typeId, "")
        }

        HttpClient.instance.post(
            "https://api.sportsfeed.example/sport-api/v2.3.0/co/post/like",
            Gson().toJson(likeNews),
            callback = object : ResultCallback<BaseData>() {

                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val likeNewsEntity = Gson().fromJson(response.data as String, LikePostComSuccess::class.java)

                        if (likeNewsEntity.ok) {
                            likeGood.setImageResource(R.mipmap.liked_small)
                            item?.like = true
                            var value = item?.likeCount!! + 1
                            if (value > 0) {
                                likeCount.text = value.toString()
                                item.likeCount = value
                            } else {
                                likeCount.text = ""
                                item.likeCount = 0
                            }

                            activity!!.sendBroadcast(
                                Intent("refresh"),
                            )
                        } else {
                            ToastUtils.showShort(likeNewsEntity.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            },
        )
    }

    /**
     * Stores the callback. Nothing in this class invokes it.
     */
    fun backData(commentRefresh: CommentRefresh) {
        this.commentRefresh = commentRefresh
    }

    private var dismissListener: (() -> Unit)? = null

    fun setDismissListener(l: () -> Unit) {
        dismissListener = l
    }

    /**
     * The listener runs after the base class has handled the dismissal.
     */
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    /**
     * The page size is 10, so fewer than 10 loaded rows means the first page was short and there
     * is nothing more to load. With a full list, loading ends once the adapter holds totalCount
     * rows. For example, a total of 25 with 20 loaded fetches the next page, and 25 loaded ends.
     */
    override fun onLoadMoreRequested() {
        if (newsCommentDetailAdapter?.getData()!!.size < 10) {
            newsCommentDetailAdapter?.loadMoreEnd()
        } else {
            if (totalCount == newsCommentDetailAdapter?.getData()?.size) {
                newsCommentDetailAdapter?.loadMoreEnd()
            } else {
                selectNewsComment(currentPage)
            }
        }
    }

    // The request always asks for currentPage, which advances after each successful load
    fun selectNewsComment(page: Int) {
        // The request body holds postId, the header comment's id as text, type 1, the user id
        // (empty when logged out), page size 10 and currentPage. The id becomes "null" if
        // postCommontData is null.
        val newsComment = if (SportsApplication.isLogin()) {
            val bean = SPUtils.get(activity!!, "user", "")
            PostCommentAo(postId, postCommontData?.id.toString(), 1, Gson().fromJson(bean as String, UserBean::class.java).id, 10, currentPage)
        } else {
            PostCommentAo(postId, postCommontData?.id.toString(), 1, "", 10, currentPage)
        }

        HttpClient.instance.post(
            "https://api.sportsfeed.example/sport-api/v2.3.0/co/post/comment/page",
            Gson().toJson(newsComment),
            callback = object : ResultCallback<BaseData>() {

                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    // Only load-more requests flag a failure on the adapter; a failed first load
                    // is just logged.
                    if (currentPage > 1) newsCommentDetailAdapter?.loadMoreFail()
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val postComment = Gson().fromJson(response.data.toString(), PostComment::class.java)
                        // dataList now points at this page's rows, not at the adapter's
                        // accumulated data.
                        dataList = postComment.data
                        // Page 1 clears the adapter so a refresh replaces the rows rather than
                        // duplicating them. It also records the total and sets the title, for
                        // example 12 gives "12条回复" and 0 gives "暂无回复".
                        if (currentPage == 1) {
                            newsCommentDetailAdapter?.getData()?.clear()

                            totalCount = postComment.count
                            val content = if (totalCount == 0) "暂无回复" else totalCount.toString() + "条回复"
                            this@PostCommentBottomSheetDialog.view?.findViewById<TextView>(R.id.comment_title)?.setText(content)
                        }

                        newsCommentDetailAdapter?.addData(dataList)
                        // Moves on only after success, so a failed page is requested again on the
                        // next load-more.
                        currentPage = currentPage + 1

                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        newsCommentDetailAdapter?.loadMoreEnd()
                        if (currentPage > 1) {
                            newsCommentDetailAdapter?.loadMoreComplete()
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                        if (currentPage > 1) newsCommentDetailAdapter?.loadMoreFail()
                    }
                }
            },
        )
    }

    /**
     * Wires the close button, the comment header with its like toggle, the adapter with both reply
     * entry points, and load-more. The first page is requested last, so the adapter exists when
     * the response arrives.
     */
    private fun initView(
        view: View,
        inflater: LayoutInflater,
        container: ViewGroup?,
    ) {
        view.findViewById<View>(R.id.dialog_bottomsheet_iv_close).setOnClickListener {
            dismiss()
        }

        var headerView = inflater.inflate(R.layout.news_comment_detail_headview, container, false)

        this.recyclerview = view.findViewById(R.id.recyclerView)
        val img_head = headerView.findViewById<ImageView>(R.id.img_head)
        val txt_comment = headerView.findViewById<TextView>(R.id.txt_comment)
        val txt_user = headerView.findViewById<TextView>(R.id.txt_user)
        val txt_time = headerView.findViewById<TextView>(R.id.txt_time)
        val head_divider = headerView.findViewById<TextView>(R.id.head_divider)

        val btn_add_comment = view.findViewById<TextView>(R.id.btn_add_comment)

        var headImageGoodLike = headerView.findViewById<ImageView>(R.id.img_head_like_good)
        var headGoodLikeCount = headerView.findViewById<TextView>(R.id.img_head_like_good_text)

        // A like count of zero shows an empty label instead of "0".
        headGoodLikeCount.text = if (postCommontData?.likeCount == 0) "" else postCommontData?.likeCount.toString()
        // The header's initial icon comes from the decoded like flag; the !! here needs the
        // comment argument to be present.
        val likePost = postCommontData?.like!!
        headImageGoodLike.setImageResource(if (likePost) R.mipmap.liked_small else R.mipmap.like_small)
        headImageGoodLike.setOnClickListener {
            // Repeated taps are ignored unless half a second has elapsed. The like flag is re-read
            // at tap time, and the callbacks update it, so each tap sends the opposite request to
            // the last confirmed state. Logged-out users are sent to LoginActivity instead.
            if (ClickThrottle.isHalfSecondElapsed()) {
                if (SportsApplication.isLogin()) {
                    val likePos = postCommontData?.like!!
                    val newsId = postCommontData!!.id.toString()

                    if (likePos) { // 取消赞
                        cancelLike(newsId, headImageGoodLike, headGoodLikeCount, postCommontData)
                    } else {
                        // 点赞
                        addLike(newsId, headImageGoodLike, headGoodLikeCount, postCommontData)
                    }
                } else {
                    var intent = Intent()
                    intent.setClass(activity!!, LoginActivity::class.java)
                    activity!!.startActivity(intent)
                }
            }
        }

        head_divider.visibility = View.VISIBLE
        txt_comment?.setText(postCommontData?.content)
        txt_time?.setText(TimeUtils.toFriendlyTimeAgo(postCommontData?.createTime).toString())
        txt_user?.setText(postCommontData?.nickName)
        GlideHelper
            .with(img_head)
            .load(postCommontData?.userHeadImage)
            .circleCrop()
            .placeholder(R.mipmap.avatar)
            .error(R.mipmap.avatar)
            .into(img_head)

        // requireContext throws if the fragment is detached; here it runs during onCreateView,
        // when a context is attached.
        this.recyclerview!!.layoutManager = LinearLayoutManager(requireContext())

        newsCommentDetailAdapter = PostCommentDetailAdapter(requireContext(), dataList)
        // As a header, the parent comment scrolls together with its replies.
        newsCommentDetailAdapter?.addHeaderView(headerView)
        newsCommentDetailAdapter?.setPostAddCommontListener(object : PostCommentDetailAdapter.AddCommontListener {
            override fun onItemClick(item: PostCommentData) {
                if (SportsApplication.isLogin()) {
                    val bean = SPUtils.get(activity!!, "user", "")
                    val userId = Gson().fromJson(bean.toString(), UserBean::class.java).id
                    // For a reply to a reply, the presenter gets the item's prentId as the parent,
                    // code 8 and 3, the item author's id and the item's id. A new presenter is
                    // built on each tap, then onSubmit shows its input.
                    mCommPresenter = CommDialogPresenter(activity!!, mCommDialogView!!, postId, circleId, item.prentId.toString(), userId, 8, 3, item.userId.toString(), item.id.toString())
                    mCommDialogView?.onSubmit()
                } else {
                    var intent = Intent()
                    intent.setClass(activity!!, LoginActivity::class.java)
                    activity!!.startActivity(intent)
                }
            }

            override fun onItemLongClick(item: PostCommentData) {
                TODO("Not yet implemented")
            }
        })
        // The adapter is attached before load-more is configured and before the first request
        // fills it.
        this.recyclerview!!.adapter = newsCommentDetailAdapter

        btn_add_comment.setOnClickListener {
            if (SportsApplication.isLogin()) {
                val bean = SPUtils.get(activity!!, "user", "")
                val userId = Gson().fromJson(bean.toString(), UserBean::class.java).id
                // For a reply to the header comment, the presenter gets the comment's own id as
                // the parent, code 7 and the comment author's id, with no target reply id. The !!
                // on the id needs the decoded comment.
                mCommPresenter = CommDialogPresenter(activity!!, mCommDialogView!!, postId, circleId, postCommontData?.id!!, userId, 7, 3, postCommontData?.userId.toString())
                mCommDialogView?.onSubmit()
            } else {
                var intent = Intent()
                intent.setClass(activity!!, LoginActivity::class.java)
                activity!!.startActivity(intent)
            }
        }

        newsCommentDetailAdapter?.setOnItemClickListener { _, _, _ -> }

        newsCommentDetailAdapter?.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
        newsCommentDetailAdapter?.setEnableLoadMore(true)
        newsCommentDetailAdapter?.setLoadMoreView(LoadMoreViewStyle())
        // Binds load-more to this RecyclerView, so scrolling to the end calls onLoadMoreRequested
        // on this dialog.
        newsCommentDetailAdapter?.setOnLoadMoreListener(this, recyclerview)

        // currentPage is 1 here, so this first load clears the list, sets the title and sets
        // totalCount.
        selectNewsComment(currentPage)
    }
}
