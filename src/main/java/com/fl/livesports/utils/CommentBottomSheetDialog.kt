/*
 * Shows one news comment as a header above a paged list of its replies, fetched ten at a time from
 * a comment endpoint, inside a bottom sheet. The arguments carry the parent comment as JSON and
 * the news id. onCreateView parses the comment and registers a broadcast receiver, then initView
 * builds the header and adapter and requests page 1. selectNewsComment, onLoadMoreRequested and
 * the receiver share currentPage and totalCount: each successful page advances currentPage, and a
 * page-1 response clears the list and resets the total. Liking the header comment and loading page
 * 1 both report the count, like state and total through the listener given to setCommentRefresh,
 * which is dereferenced with !! and so must be set before those responses arrive.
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
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.adapter.NewsCommentDetailAdapter
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.CommentListener
import com.fl.livesports.activity.listener.IntBoolIntListener
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.NewsCommentDataBean
import com.fl.livesports.model.RequestCommentPageBean
import com.fl.livesports.model.RequestLike
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.ResponseNewsCommentDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Request

/**
 * A bottom-sheet fragment that is also the adapter's load-more listener, so the list's paging
 * calls come back to onLoadMoreRequested.
 */
class CommentBottomSheetDialog : BaseBottomSheetDialog(), BaseQuickAdapter.RequestLoadMoreListener {

    // ─── Views ────────────────────────────────────────────────────────────────

    private var recyclerView: RecyclerView? = null

    // ─── Data ─────────────────────────────────────────────────────────────────

    private var commentBean: NewsCommentDataBean? = null
    /**
     * Built in initView and filled only through addData as pages arrive.
     */
    private var adapter: NewsCommentDetailAdapter? = null
    /**
     * Handed to the adapter when it is built, then reassigned to each page's rows before they are
     * appended.
     */
    private var dataList: MutableList<NewsCommentDataBean> = ArrayList()
    /**
     * The next page to request, starting at 1. It advances only after a successful response, so a
     * failed request retries the same page, and the broadcast resets it to 1.
     */
    private var currentPage = 1
    /**
     * The server's total reply count, taken only from page-1 responses and compared with the
     * loaded size to stop paging.
     */
    private var totalCount = 0
    private var refreshLayout: SmartRefreshLayout? = null

    // ─── Callbacks / Sub-presenters ───────────────────────────────────────────

    private var commentRefresh: IntBoolIntListener? = null
    /**
     * Forwards submit and cancel to commentPresenter, which stays null until the reply box is
     * tapped, so earlier calls do nothing.
     */
    var commentDialogView: CommentListener? = CommentDialogViewImpl()
    var commentPresenter: CommDialogPresenter? = null

    /**
     * Registered with the activity in onCreateView and unregistered in onDestroy. Both steps use
     * activity!!.
     */
    val refreshBottomSheetBroadcast = RefreshBottomSheetBroadcast()

    // ─── Factory ──────────────────────────────────────────────────────────────

    companion object {
        // bean must be the JSON of a NewsCommentDataBean, since onCreateView parses it with
        // CommonConfig.fromJson. newsId is read lazily when a reply presenter is built.
        fun newInstance(bean: String, newsId: String): CommentBottomSheetDialog {
            return CommentBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putString("CommentBean", bean)
                    putString("newsId", newsId)
                }
            }
        }
    }

    // ─── BottomSheet callbacks ────────────────────────────────────────────────

    override fun getHeight(): Int = (resources.displayMetrics.heightPixels) - 100

    /**
     * Paging ends when fewer than 10 rows are loaded (the first page was short) or when the loaded
     * rows equal totalCount. Otherwise currentPage is requested. For example, with a total of 25,
     * after pages 1 and 2 the adapter holds 20, so page 3 is fetched. After that 25 equals 25 and
     * paging ends.
     */
    override fun onLoadMoreRequested() {
        if (adapter!!.data.size < 10) {
            adapter?.loadMoreEnd()
            return
        }

        if (totalCount == adapter?.data?.size) {
            adapter?.loadMoreEnd()
            return
        }

        selectNewsComment(currentPage)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_comment, container)

        // Any broadcast with the action "bottomSheetRefresh" reloads the list from page 1 while
        // this dialog exists.
        activity!!.registerReceiver(refreshBottomSheetBroadcast, IntentFilter("bottomSheetRefresh"))

        // Stays null when the argument is missing. Later code uses !! on its id and like flag, so
        // the argument is required in practice.
        commentBean = arguments?.getString("CommentBean")?.let {
            CommonConfig.fromJson(it, NewsCommentDataBean::class.java)
        }

        // initView also sends the first page request, which reads commentBean.id, so the parse
        // must come first.
        initView(view, inflater, container)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView, so the activity does not keep the receiver
        // after the fragment is destroyed.
        activity!!.unregisterReceiver(refreshBottomSheetBroadcast)
    }

    // ─── Inner: CommentListener implementation ────────────────────────────────

    inner class CommentDialogViewImpl : CommentListener {
        /**
         * Hides the presenter's input dialog, if one was created.
         */
        override fun onCancel2() {
            commentPresenter?.dissmissCommDialog()
        }

        /**
         * Shows the presenter's input dialog. The reply-box click calls this right after creating
         * the presenter.
         */
        override fun onSubmit() {
            commentPresenter?.showCommDialog()
        }
    }

    // ─── Other public methods ─────────────────────────────────────────────────

    fun getCommentRefresh(): IntBoolIntListener? = commentRefresh

    /**
     * Replaces the listener that receives the count, like state and total after likes and page-1
     * loads.
     */
    fun setCommentRefresh(commentRefresh: IntBoolIntListener) {
        this.commentRefresh = commentRefresh
    }

    /**
     * Same as setCommentRefresh but accepts null, which clears the listener.
     */
    fun setCommentRefresh2(commentRefresh: IntBoolIntListener?) {
        this.commentRefresh = commentRefresh
    }

    // ─── Inner: RefreshBottomSheetBroadcast ───────────────────────────────────

    inner class RefreshBottomSheetBroadcast : BroadcastReceiver() {
        /**
         * Resetting first makes the response take the page-1 path, which clears the adapter data
         * and refreshes the title and total.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            currentPage = 1
            selectNewsComment(currentPage)
        }
    }

    // ─── API methods ──────────────────────────────────────────────────────────

    private fun addLike(likeGood: ImageView, likeCount: TextView, item: NewsCommentDataBean?) {
        // The request carries type 2, the comment id and the stored user's id, or an empty user id
        // when not logged in. initView calls this only when logged in.
        val isLogin = SportsApplication.isLogin()
        val requestLikeParams = if (isLogin) {
            val userString = SPUtils.get(activity!!, "user", "").toString()
            val userBean = Gson().fromJson(userString, UserBean::class.java)
            RequestLike(2, item?.id!!, userBean.id)
        } else {
            RequestLike(2, item?.id!!, "")
        }
        HttpClient.post(
            "https://api.app.example/sport-api/v2.3.0/news/addNewsLike",
            Gson().toJson(requestLikeParams),
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: java.lang.Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    // Success needs both a transport code of 200 and an ok flag in the parsed data
                    // string. Otherwise the code or the server message is shown as a toast and
                    // nothing changes.
                    if (response.code == 200) {
                        val bean = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                        if (bean.ok) {
                            likeGood.setImageResource(R.mipmap.liked_small)
                            item?.like = true
                            // The new count is the displayed count plus one. For example,
                            // 3 becomes "4", and that value is reported through the refresh
                            // listener.
                            val likeCountInt = likeCount.text.toString().let { if (it.isEmpty()) 0 else it.toInt() } + 1
                            if (likeCountInt > 0) {
                                likeCount.text = likeCountInt.toString()
                                // Reports the new count, the now-true like flag and the current
                                // total to the refresh listener.
                                getCommentRefresh()!!.onStateChanged(likeCountInt, item!!.like, totalCount)
                            } else {
                                likeCount.text = ""
                                getCommentRefresh()!!.onStateChanged(0, item!!.like, totalCount)
                            }
                        } else {
                            ToastUtils.showShort("${bean.msg}")
                        }
                    } else {
                        ToastUtils.showShort("${response.code}")
                    }
                }
            })
    }

    /**
     * Mirrors addLike against the cancel endpoint and, on success, sets the icon back and
     * decreases the displayed count.
     */
    private fun cancelLike(likeGood: ImageView, likeCount: TextView, item: NewsCommentDataBean?) {
        val isLogin = SportsApplication.isLogin()
        val requestLikeParams = if (isLogin) {
            val userString = SPUtils.get(activity!!, "user", "").toString()
            val userBean = Gson().fromJson(userString, UserBean::class.java)
            RequestLike(2, item?.id!!, userBean.id)
        } else {
            RequestLike(2, item?.id!!, "")
        }
        HttpClient.post(
            "https://api.app.example/sport-api/v2.3.0/news/cancelLike",
            Gson().toJson(requestLikeParams),
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: java.lang.Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val bean = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                        if (bean.ok) {
                            likeGood.setImageResource(R.mipmap.like_small)
                            item?.like = false
                            // The new count is derived from the currently displayed text.
                            var likeCountInt = likeCount.text.toString().let {
                                if (it.isEmpty()) 0 else it.toInt()
                            } - 1
                            if (likeCountInt > 0) {
                                likeCount.text = likeCountInt.toString()
                                getCommentRefresh()!!.onStateChanged(likeCountInt, item!!.like, totalCount)
                            } else {
                                likeCount.text = ""
                                getCommentRefresh()!!.onStateChanged(0, item!!.like, totalCount)
                            }
                        } else {
                            ToastUtils.showShort("${bean.msg}")
                        }
                    } else {
                        ToastUtils.showShort("${response.code}")
                    }
                }
            })
    }

    /**
     * Sends the parent comment id, the user id (empty when logged out), page size 10 and the given
     * page. The callback then uses currentPage, not page, to choose the first-page path.
     */
    fun selectNewsComment(page: Int) {
        val isLogin = SportsApplication.isLogin()
        val requestPageBean = if (isLogin) {
            val userString = SPUtils.get(activity!!, "user", "") as String
            val userBean = Gson().fromJson(userString, UserBean::class.java)
            RequestCommentPageBean(commentBean?.id!!, userBean.id, 10, page)
        } else {
            RequestCommentPageBean(commentBean?.id!!, "", 10, page)
        }
        HttpClient.post(
            "https://api.app.example/sport-api/v2.3.0/news/selectNewsComment",
            Gson().toJson(requestPageBean),
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: java.lang.Exception) {
                    logE(exception)
                    // currentPage is unchanged on error, so a failure past page 1 marks load-more
                    // failed and lets the list retry the same page.
                    if (currentPage > 1) adapter?.loadMoreFail()
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val commentDataBean = Gson().fromJson(
                            response.data.toString(),
                            ResponseNewsCommentDataBean::class.java
                        )
                        // Holds only this page's rows, which are appended below.
                        dataList = commentDataBean.data
                        // Page 1 replaces the list. It clears the rows and takes the new total,
                        // updates the title, and reports the parent comment's own like count and
                        // flag.
                        if (currentPage == 1) {
                            adapter?.data?.clear()
                            totalCount = commentDataBean.count
                            // The title shows the total with a suffix when it is nonzero, or a
                            // fixed text when it is zero.
                            view?.findViewById<TextView>(R.id.comment_title)?.text =
                                if (totalCount != 0) "${totalCount}条回复" else "暂无回复"
                            getCommentRefresh()!!.onStateChanged(
                                commentBean!!.likeCount,
                                commentBean?.like!!,
                                totalCount
                            )
                        }
                        // Appending before advancing means a later request asks for the next page,
                        // while an error response leaves currentPage unchanged.
                        adapter?.addData(dataList)
                        currentPage++
                        if (currentPage > 1) {
                            adapter?.loadMoreComplete()
                        }
                    } else {
                        ToastUtils.showShort("${response.code}")
                        // The error code is shown as a toast, and load-more is marked failed only
                        // when paging past the first page.
                        if (currentPage > 1) adapter?.loadMoreFail()
                    }
                }
            })
    }

    // ─── Private: UI setup ────────────────────────────────────────────────────

    private fun initView(view: View, inflater: LayoutInflater, container: ViewGroup?) {
        // The close icon dismisses the sheet.
        view.findViewById<View>(R.id.dialog_bottomsheet_iv_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })
        // Inflated without attaching, because the adapter adds it as a header view above the
        // replies.
        var headView = inflater.inflate(R.layout.news_comment_detail_headview, container, false)

        recyclerView = view.findViewById(R.id.recyclerView)

        val headAvatar = headView.findViewById<ImageView>(R.id.iv_head_portrait)
        val headContent = headView.findViewById<TextView>(R.id.tvComment)
        val headName = headView.findViewById<TextView>(R.id.tv_name)
        val headTime = headView.findViewById<TextView>(R.id.tvTime)
        val headDivider = headView.findViewById<TextView>(R.id.head_divider)
        val dialogTvContent = view.findViewById<TextView>(R.id.dialog_tv_content)
        val goodImg = headView.findViewById<ImageView>(R.id.good_img)
        val goodCount = headView.findViewById<TextView>(R.id.good_tv_count)
        // Zero likes shows an empty label and any other count shows the number, matching how
        // addLike and cancelLike write it.
        goodCount.text = when (commentBean) {
            null -> commentBean?.likeCount.toString()
            else -> if (commentBean?.likeCount!! == 0) "" else commentBean!!.likeCount.toString()
        }
        // The icon follows the parsed like flag, which must be present because of the !!.
        goodImg.setImageResource(if (commentBean?.like!!) R.mipmap.liked_small else R.mipmap.like_small)
        goodImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps are ignored while the throttle check returns false.
                if (!ClickThrottle.isHalfSecondElapsed()) {
                    return
                }
                if (SportsApplication.isLogin()) {
                    // The toggle reads commentBean.like, which addLike and cancelLike update only
                    // on success, so the next tap sends the opposite request.
                    if (commentBean?.like!!) {
                        cancelLike(goodImg, goodCount, commentBean)
                    } else {
                        addLike(goodImg, goodCount, commentBean)
                    }
                } else {
                    // Logged-out users are sent to LoginActivity, and the like is not sent.
                    val intent = Intent()
                    intent.setClass(activity!!, LoginActivity::class.java)
                    activity!!.startActivity(intent)
                }
            }
        })
        headDivider.visibility = View.VISIBLE
        // Each header field is set only if its view was found in the header layout.
        if (headContent != null) {
            headContent.text = commentBean?.content
        }
        if (headTime != null) {
            // createTime is passed to TimeUtils.toFriendlyTimeAgo, and its result is shown as
            // text.
            headTime.text = TimeUtils.toFriendlyTimeAgo(commentBean?.createTime).toString()
        }
        if (headName != null) {
            headName.text = commentBean?.nickName
        }
        GlideHelper.with(headAvatar)
            .load(commentBean?.headImage)
            .circleCrop()
            .placeholder(R.mipmap.avatar)
            .error(R.mipmap.avatar)
            .into(headAvatar)
        recyclerView!!.setLayoutManager(LinearLayoutManager(requireContext()))
        // Built over dataList, which is still empty here, and filled by the page request at the
        // end of initView.
        adapter = NewsCommentDetailAdapter(requireContext(), dataList)
        adapter?.addHeaderView(headView)
        recyclerView!!.adapter = adapter

        dialogTvContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SportsApplication.isLogin()) {
                    val userString = SPUtils.get(activity!!, "user", "").toString()
                    val userBean = Gson().fromJson(userString, UserBean::class.java)
                    // A new presenter is built on each tap, with the news id, the parent comment
                    // id, the user id, type 2 and a label. onSubmit then shows its dialog.
                    commentPresenter = CommDialogPresenter(
                        activity!!,
                        commentDialogView!!,
                        newsId,
                        commentBean?.id!!,
                        userBean.id,
                        2,
                        "评论评论"
                    )
                    commentDialogView?.onSubmit()
                } else {
                    val intent = Intent()
                    intent.setClass(activity!!, LoginActivity::class.java)
                    activity!!.startActivity(intent)
                }
            }
        })
        // Item clicks are ignored.
        adapter?.setOnItemClickListener { _, _, _ -> }
        // Load-more reports back to this fragment through onLoadMoreRequested, using the custom
        // LoadMoreViewStyle footer.
        adapter?.setEnableLoadMore(true)
        adapter?.setLoadMoreView(LoadMoreViewStyle())
        adapter?.setOnLoadMoreListener(this, recyclerView)

        // currentPage is 1 here, so the first response clears the data, sets the total and title,
        // and reports the header's state.
        selectNewsComment(currentPage)
    }

    /**
     * Read from the arguments on first use, or an empty string when the argument is missing.
     */
    private val newsId: String by lazy {
        arguments?.getString("newsId") ?: ""
    }

}
