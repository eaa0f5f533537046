/*
 * Shows one comment as a header above a paged list of its replies, with a like toggle for that
 * comment and a reply button that opens a comment dialog through a presenter. newInstance stores
 * the comment JSON and newsId in the arguments. onCreateView registers a refresh receiver, parses
 * the comment and calls initView, which binds the header and requests page 1. Load-more events and
 * the refresh broadcast call selectNewsComment, which shares currentPage, totalCount and the
 * adapter's rows. Page 1 results and confirmed like changes are pushed to commentRefresh with the
 * like count, like flag and reply total.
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
import com.fl.livesports.activity.adapter.MeetBallCommentDetailAdapter
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.ICommDialogView
import com.fl.livesports.activity.imp.CommentRefresh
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
 * Implementing RequestLoadMoreListener lets the adapter call onLoadMoreRequested when the list is
 * scrolled to its end.
 */
class MeetBallCommentBottomSheetDialog : BaseBottomSheetDialog(), BaseQuickAdapter.RequestLoadMoreListener {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerview: RecyclerView? = null
    /**
     * Falls back to an empty string when no arguments are set; it is only passed on to the reply
     * presenter.
     */
    private val newsId: String by lazy { arguments?.getString("newsId") ?: "" }
    private var newsCommentDetailAdapter: MeetBallCommentDetailAdapter? = null
    /**
     * The header comment, read by nearly every method; its id and like flag are dereferenced with
     * !!, so both must be present in the JSON argument.
     */
    private var newsCommentDataBean: NewsCommentDataBean? = null
    /**
     * Next page to request: starts at 1, goes up by one after each successful response, and is set
     * back to 1 by the refresh broadcast.
     */
    private var currentPage = 1
    /**
     * Set only from a page 1 response; onLoadMoreRequested compares it with the row count to stop
     * paging.
     */
    private var totalCount = 0
    /**
     * The adapter is built on this list, and each response later replaces this field with the rows
     * of that page.
     */
    private var dataList: MutableList<NewsCommentDataBean> = mutableListOf()
    var commentRefresh: CommentRefresh? = null
    var mCommDialogView: ICommDialogView? = CommDialogClass()
    var mCommPresenter: CommDialogPresenter? = null
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    val refreshBottomSheetBroadcast: RefreshBottomSheetBroadcast? = RefreshBottomSheetBroadcast()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_meetball_comment, container)
        // Any broadcast with this action reloads the replies from page 1.
        activity!!.registerReceiver(
            refreshBottomSheetBroadcast, IntentFilter("meetBallBottomSheetRefresh")
        )

        // Null when the argument is missing; initView relies on it being set first.
        val commentBean = arguments?.getString("CommentBean")?.let { CommonConfig.fromJson(it, NewsCommentDataBean::class.java) }
        this.newsCommentDataBean = commentBean
        initView(view, inflater, container)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(refreshBottomSheetBroadcast)
    }

    fun setOnStateChangedListener(commentRefresh: CommentRefresh) {
        this.commentRefresh = commentRefresh
    }

    private fun initView(view: View, inflater: LayoutInflater, container: ViewGroup?) {
        // Close Bottom Sheet
        val ivClose = view.findViewById<View>(R.id.dialog_bottomsheet_iv_close)
        ivClose.setOnClickListener {
            dismiss()
        }

        // attachToRoot is false because the adapter places this view as its list header.
        val headView = inflater.inflate(R.layout.meetball_comment_detail_headview, container, false)
        recyclerview = view.findViewById(R.id.recyclerView)
        val image_headImage = headView.findViewById<ImageView>(R.id.image_headImage)
        val tv_content = headView.findViewById<TextView>(R.id.tv_content)
        val tv_name = headView.findViewById<TextView>(R.id.tv_name)
        val tv_time = headView.findViewById<TextView>(R.id.tv_time)
        val head_divider = headView.findViewById<TextView>(R.id.head_divider)
        val tv_reply = view.findViewById<TextView>(R.id.tv_reply)
        val liked_small = headView.findViewById<ImageView>(R.id.liked_small)
        val itemLikeCount = headView.findViewById<TextView>(R.id.item_like_count)
        val commentBean = newsCommentDataBean

        // Zero likes show as empty text, e.g. 0 → "" and 12 → "12"; addLike and cancelLike read
        // the empty text back as 0.
        val likeCount = if (commentBean?.likeCount == 0) "" else commentBean?.likeCount.toString()
        itemLikeCount.text = likeCount

        liked_small.setImageResource(
            if (newsCommentDataBean?.like!!) {
                R.mipmap.liked_small
            } else {
                R.mipmap.like_small
            }
        )
        liked_small.setOnClickListener {
            // A tap only acts when ClickThrottle.isHalfSecondElapsed returns true.
            if (ClickThrottle.isHalfSecondElapsed()) {
                if (SportsApplication.isLogin()) {
                    // The stored flag picks the request; it flips only after the server confirms,
                    // so taps before then send the same request again.
                    if (newsCommentDataBean?.like!!) {
                        cancelLike(liked_small, itemLikeCount,newsCommentDataBean)
                    } else {
                        addLike(liked_small, itemLikeCount,newsCommentDataBean)
                    }
                } else {
                    // 用戶未登錄，跳轉到登入界面
                    val intent = Intent(activity, LoginActivity::class.java)
                    activity!!.startActivity(intent)
                }
            }
        }
        head_divider.visibility = View.VISIBLE

        // 設置數據到視圖中
        tv_content?.let {
            it.text = newsCommentDataBean?.content
        }

        tv_time?.let {
            it.text = TimeUtils.toFriendlyTimeAgo(newsCommentDataBean?.createTime).toString()
        }
        tv_name?.let {
            it.text = newsCommentDataBean?.nickName
        }
        GlideHelper.with(image_headImage).load(newsCommentDataBean?.headImage).circleCrop()
            .placeholder(R.mipmap.avatar).error(R.mipmap.avatar).into(image_headImage)
        recyclerview!!.layoutManager = LinearLayoutManager(requireContext())
        newsCommentDetailAdapter = MeetBallCommentDetailAdapter(requireContext(), dataList)
        // The header goes in before the adapter is attached, so it shows above the first page.
        newsCommentDetailAdapter?.addHeaderView(headView)
        recyclerview!!.adapter = newsCommentDetailAdapter
        tv_reply.setOnClickListener {
            // 判断用户是否已登录
            if(SportsApplication.isLogin()){
                // The logged-in user is kept in preferences under "user" as JSON.
                val userBean = Gson().fromJson(
                    SPUtils.get(activity!!, "user", "").toString(),
                    UserBean::class.java
                )

                // A new presenter is built on each tap with the current news, comment and user
                // ids; it must be assigned before onSubmit, which does nothing while
                // mCommPresenter is null.
                mCommPresenter = CommDialogPresenter(
                    activity!!,
                    mCommDialogView!!,
                    newsId,
                    newsCommentDataBean?.id!!,
                    userBean.id,
                    5,
                    true
                )
                if (mCommDialogView != null) {
                    mCommDialogView!!.onSubmit()
                }
            }else{
// 用戶未登錄，跳轉到登入界面
                val intent = Intent(activity, LoginActivity::class.java)
                startActivity(intent)
            }
        }
        // Tapping a reply row does nothing.
        newsCommentDetailAdapter?.setOnItemClickListener { adapter, view, position ->  }
        newsCommentDetailAdapter?.setEnableLoadMore(true)
        newsCommentDetailAdapter?.setLoadMoreView(LoadMoreViewStyle())
        // Binds load-more to this RecyclerView; the adapter then calls onLoadMoreRequested.
        newsCommentDetailAdapter?.setOnLoadMoreListener(this, recyclerview)
        // Loads the first page as soon as the views are ready.
        selectNewsComment(currentPage)
    }

    /**
     * Requests one page of 10 replies to the header comment, sending the user id when logged in
     * and an empty id otherwise; the callback appends the rows and advances currentPage.
     */
    fun selectNewsComment(page: Int) {
        val reqBean = if(SportsApplication.isLogin()){
            // 用戶已登入，執行相應的邏輯
            val userBean = Gson().fromJson(
                SPUtils.get(activity!!, "user", "") as String,
                UserBean::class.java
            )
            RequestCommentPageBean(newsCommentDataBean?.id!!, userBean.id, 10, page)
        }else{
            // 用戶未登入，執行相應的邏輯
            RequestCommentPageBean(newsCommentDataBean?.id!!, "", 10, page)
        }

        val json = Gson().toJson(reqBean)
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0//act/selectComment",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    // On failure the page stays the same, so the next load-more retries it; with
                    // currentPage at 1 the load-more footer is left alone.
                    if (currentPage > 1) newsCommentDetailAdapter?.loadMoreFail()

                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val userbean = Gson().fromJson(
                            response.data.toString(),
                            ResponseNewsCommentDataBean::class.java
                        )

                        // The adapter keeps the list it was built with and gets these rows through
                        // addData below.
                        dataList = userbean.data
                        if (currentPage == 1) {
                            // Clearing on page 1 makes a broadcast refresh replace the rows
                            // instead of appending a second copy.
                            newsCommentDetailAdapter?.data?.clear()
                            totalCount = userbean.count
                            // A total of 0 shows the no-replies text; otherwise the count is shown
                            // with a replies suffix, e.g. 7 gives "7条回复".
                            view?.findViewById<TextView>(R.id.comment_title)?.text = if((totalCount == 0)) "暂无回复" else "${totalCount}条回复"
                            // The caller learns the current like state and reply total.
                            // commentRefresh has to be set through setOnStateChangedListener before the first page
                            // arrives, because it is dereferenced with !!.
                            commentRefresh!!.onStateChanged(newsCommentDataBean?.likeCount!!,newsCommentDataBean?.like!!,totalCount)
                        }
                        newsCommentDetailAdapter?.addData(dataList)
                        // After this increment the check below always passes, so loadMoreComplete
                        // runs on every successful page.
                        currentPage++
                        if (currentPage > 1) newsCommentDetailAdapter?.loadMoreComplete()
                    }else{
                            // A non-200 result only shows the numeric code in a toast.
                            ToastUtils.showShort(response.code.toString())
                            if (currentPage > 1) newsCommentDetailAdapter?.loadMoreFail()
                    }
                }
            })
    }

    companion object {
        /**
         * bean is the JSON of a NewsCommentDataBean; onCreateView parses it back with
         * CommonConfig.fromJson.
         */
        fun newInstance(bean: String,newsId: String) = MeetBallCommentBottomSheetDialog().apply {
            arguments = Bundle().apply {
                putString("CommentBean", bean)
                putString("newsId", newsId)
            }
        }
    }

    override fun onLoadMoreRequested() {
        // Fewer than 10 rows means the first page was already short, so there is nothing more to
        // fetch.
        if (newsCommentDetailAdapter?.data?.size!! < 10) {
            newsCommentDetailAdapter?.loadMoreEnd()
        } else {
            // With a total of 25: after two pages 20 ≠ 25, so page 3 is fetched; after it, 25 ==
            // 25 and paging ends.
            if (totalCount == newsCommentDetailAdapter?.data?.size) {
                newsCommentDetailAdapter?.loadMoreEnd()
                return
            }
            selectNewsComment(currentPage)
        }
    }

    /**
     * Sheet height is the screen height minus 100 pixels.
     */
    override fun getHeight(): Int = resources.displayMetrics.heightPixels -100
    /**
     * Posts a like for the header comment; only when the server returns code 200 and ok does it
     * switch the icon, set the flag and add one to the shown count.
     */
    private fun addLike(likeImage: ImageView, likeCount: TextView,newsCommentDataBean:NewsCommentDataBean?) {
        val params = if(SportsApplication.isLogin()){
            // 用戶已登入，執行相應的邏輯
            val userBean = Gson().fromJson(
                SPUtils.get(activity!!, "user", "").toString(),
                UserBean::class.java
            )
            // The user id is sent when logged in and left empty otherwise, as in cancelLike.
            RequestLike(2, newsCommentDataBean?.id!!, userBean.id)
        }else{
            // 用戶未登入，執行相應的邏輯
            RequestLike(2, newsCommentDataBean?.id!!, "")
        }
        val json = Gson().toJson(params)
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/news/addNewsLike",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)

                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val bean = Gson().fromJson(
                            response.data as String,
                            ResponseDataBean::class.java
                        )
                        // A reply with ok false shows its msg and leaves the icon, flag and count
                        // as they were.
                        if(bean.ok){

                            likeImage.setImageResource(
                                R.mipmap.liked_small
                            )
                            newsCommentDataBean?.like = true
                            // The shown count follows earlier taps, so it is the base here
                            val likeCountText = likeCount.text.toString()
                            val currentLikes = if (likeCountText.isEmpty()) 0 else likeCountText.toInt()
                            // The shown count is the base, e.g. "" → 1 and "12" → 13; the new
                            // value is also reported to commentRefresh.
                            val likeCountUpdate = currentLikes + 1
                            if (likeCountUpdate > 0) {
                                likeCount.text = likeCountUpdate.toString()
                                commentRefresh!!.onStateChanged(likeCountUpdate,newsCommentDataBean?.like!!,totalCount)
                            } else {
                                likeCount.text = ""
                                commentRefresh!!.onStateChanged(0,newsCommentDataBean?.like!!,totalCount)
                            }

                        }else{
                            ToastUtils.showShort(bean.msg.toString())
                        }
                    }else{
                            ToastUtils.showShort(response.code.toString())
                    }
                }
            })

    }

    /**
     * Same as addLike but posts the cancel request, switches to the unliked icon and subtracts one
     * from the shown count.
     */
    private fun cancelLike(likeImage: ImageView, likeCount: TextView,newsCommentDataBean:NewsCommentDataBean? ) {
        val params = if(SportsApplication.isLogin()){
            // 用戶已登入，執行相應的邏輯
            val userBean = Gson().fromJson(
                SPUtils.get(activity!!, "user", "").toString(),
                UserBean::class.java
            )
            RequestLike(2, newsCommentDataBean?.id!!, userBean.id)
        }else{
            // 用戶未登入，執行相應的邏輯
            RequestLike(2, newsCommentDataBean?.id!!, "")
        }
        val json = Gson().toJson(params)
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/news/cancelLike",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)

                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val bean = Gson().fromJson(
                            response.data as String,
                            ResponseDataBean::class.java
                        )
                        if(bean.ok){

                            likeImage.setImageResource(
                                R.mipmap.like_small
                            )
                            newsCommentDataBean?.like = false

                            val likeCountText = likeCount.text.toString()
                            val currentLikes = if (likeCountText.isEmpty()) 0 else likeCountText.toInt()
                            // "5" becomes 4; "1" or an empty text gives 0 or -1, which both show
                            // as empty text and are reported as 0.
                            val likeCountUpdate = currentLikes - 1
                            if (likeCountUpdate > 0) {
                                likeCount.text = likeCountUpdate.toString()
                                commentRefresh!!.onStateChanged(likeCountUpdate,newsCommentDataBean?.like!!,totalCount)
                            } else {
                                likeCount.text = ""
                                commentRefresh!!.onStateChanged(0,newsCommentDataBean?.like!!,totalCount)
                            }

                        }else{
                            ToastUtils.showShort(bean.msg.toString())
                        }
                    }else{
                            ToastUtils.showShort(response.code.toString())
                    }
                }
            })
    }

    /**
     * Passes the dialog view's calls on to mCommPresenter; both calls do nothing until the first
     * reply tap has built a presenter.
     */
    inner class CommDialogClass : ICommDialogView {
        override fun onCancel2() {
            if (mCommPresenter != null) {
                mCommPresenter!!.dissmissCommDialog()
            }

        }

        override fun onSubmit() {
            if (mCommPresenter != null) {
                mCommPresenter!!.showCommDialog()
            }
        }
    }

    /**
     * Reloads from page 1 when the refresh broadcast arrives.
     */
    inner class RefreshBottomSheetBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // 在此處理廣播接收到的操作
            currentPage = 1
            // With currentPage back at 1, the callback clears the rows, reads the total again and
            // tells commentRefresh.
            selectNewsComment(currentPage!!)
        }
    }
}
