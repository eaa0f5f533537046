/*
 * Shows a bottom sheet that lists paged replies to one course comment, with that comment shown as
 * a header row whose like button toggles. The dialog reads the parent comment JSON and a course id
 * from its arguments, builds the header and adapter in initView, and loads page 1 through
 * selectNewsComment. The adapter's load-more callback then requests later pages, and a broadcast
 * restarts loading from page 1. currentPage, totalCount and the adapter's rows are shared by these
 * network callbacks. Likes, unlikes and each first page report counts back through the
 * CommentRefresh given to backData.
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
import com.fl.livesports.activity.adapter.NewsCommentDetailAdapter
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

//用于课堂评论
class CourseCommentBottomSheetDialog : BaseBottomSheetDialog(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Starts as the inner CommDialogClass, which forwards submit and cancel to mCommPresenter. The
     * presenter is only created when the reply button is tapped, so both calls do nothing before
     * then.
     */
    var mCommDialogView: ICommDialogView? = CommDialogClass()
    var mCommPresenter: CommDialogPresenter? = null
    private var recyclerview: RecyclerView? = null
    var commentRefresh: CommentRefresh? = null
    /**
     * Registered in onCreateView for the courseCommentBottomRefresh action and unregistered in
     * onDestroy. While registered, each broadcast reloads the list from page 1.
     */
    val refreshBottomSheetBroadcast: RefreshBottomSheetBroadcast? = RefreshBottomSheetBroadcast()
    /**
     * Passed to CommDialogPresenter as the target id, or empty if no courseId argument was given.
     */
    private val courseId by lazy {
        arguments?.getString("courseId") ?: ""
    }
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Holds only the most recent page received. The adapter starts over this empty list, and later
     * pages are appended with addData.
     */
    private var dataList: MutableList<NewsCommentDataBean> = ArrayList()
    private var commentAdapter: NewsCommentDetailAdapter? = null
    private var newsCommentDataBean: NewsCommentDataBean? = null
    /**
     * Next page to request, starting at 1. It is incremented after every successful load and reset
     * to 1 by the broadcast.
     */
    private var currentPage = 1
    /**
     * Total reply count from the server. It is set only when page 1 loads and is compared with the
     * adapter's size to stop paging.
     */
    private var totalCount = 0


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.dialog_comment, container)

        // Registered on the host activity, so onDestroy must unregister from that same activity.
        activity!!.registerReceiver(
            refreshBottomSheetBroadcast, IntentFilter("courseCommentBottomRefresh")
        )

        // Parent comment. Later code dereferences its id and like flag with !!, so the CommentBean
        // argument must contain them.
        newsCommentDataBean =
            arguments?.getString("CommentBean")?.let { CommonConfig.fromJson(it, NewsCommentDataBean::class.java) }

        //初始化数据
        initView(contentView, inflater, container)

        return contentView;

    }

    override fun onDestroy() {
        super.onDestroy()
        //注销广播
        activity!!.unregisterReceiver(refreshBottomSheetBroadcast)
    }

    /**
     * Inner, so it can reach the dialog's currentPage and selectNewsComment directly.
     */
    inner class RefreshBottomSheetBroadcast : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            // Resetting to 1 first makes the success callback take the page-1 branch, which clears
            // the rows and reloads totalCount and the title.
            currentPage = 1
            selectNewsComment(currentPage)
        }

    }

    inner class CommDialogClass : ICommDialogView {


        override fun onSubmit() {
            mCommPresenter?.showCommDialog()
        }

        override fun onCancel2() {
            mCommPresenter?.dissmissCommDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoadMoreRequested() {
        // Pages hold 10 rows, so fewer than 10 rows means the only page was short. Otherwise
        // paging stops when the row count equals totalCount. With totalCount 25, loads give 10,
        // then 20, then 25 rows, and the next request ends paging instead of fetching a fourth
        // page.
        val dataSize = commentAdapter?.data!!.size
        if (dataSize < 10) {
            commentAdapter?.loadMoreEnd()
        } else {
            // 加载完了所有数据
            if (totalCount == commentAdapter?.data?.size) {
                commentAdapter?.loadMoreEnd()
            } else {
                selectNewsComment(currentPage)
            }
        }
    }


    /**
     * Screen height in pixels less 100; a 2000-pixel screen gives 1900.
     */
    override fun getHeight(): Int {
        var height = resources.displayMetrics.heightPixels
        return height - 100
    }


    /**
     * 取消点赞
     */
    private fun cancelLike(likeImage: ImageView, likeCount: TextView, item: NewsCommentDataBean?) {
        // Logged-in users send their id, parsed from the stored user JSON, and guests send an
        // empty id. item must be non-null, since its id is taken with !!.
        var requestLike = if (SportsApplication.isLogin()) {
            var user = SPUtils.get(activity!!, "user", "").toString()
            var userBean = Gson().fromJson(user, UserBean::class.java)
            RequestLike(2, item?.id!!, userBean.id)
        } else {
            RequestLike(2, item?.id!!, "")
        }

        var url = "https://api.sports.example/sport-api/v2.3.0/news/cancelLike"
        var data = Gson().toJson(requestLike);

        HttpClient.post(url, data, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: java.lang.Exception) {
                logE(e)
            }

            override fun onSuccess(response: BaseData) {
                logE(response.data)
                if (response.code == 200) {
                    // response.data must be a JSON string here, or the cast throws.
                    var responseLike = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                    if (responseLike.ok) {
                        likeImage.setImageResource(R.mipmap.like_small)
                        item?.like = false
                        // The new count is derived from the visible label, where an empty label
                        // stands for zero. A label of "1" becomes 0, so the label is cleared and
                        // the model's count is clamped at 0.
                        var likeInt = likeCount.text.toString().let {
                            if (it.isEmpty()) {
                                0
                            } else {
                                it.toInt()
                            }
                        }


                        var newLikeInt = likeInt - 1
                        item?.likeCount = maxOf(newLikeInt, 0)
                        if (newLikeInt > 0) {
                            likeCount.text = "${newLikeInt}"
                            commentRefresh!!.onStateChanged(newLikeInt, item!!.like, totalCount)
                        } else {
                            likeCount.text = ""
                            commentRefresh!!.onStateChanged(0, item!!.like, totalCount)
                        }
                    } else {
                        ToastUtils.showShort("${responseLike.msg}")
                    }
                } else {
                    ToastUtils.showShort("${response.code}")

                }
            }
        })
    }

    private fun addLike(likeImage: ImageView, likeCount: TextView, item: NewsCommentDataBean?) {
        var requestLike = if (SportsApplication.isLogin()) {
            var user = SPUtils.get(activity!!, "user", "").toString()
            var userBean = Gson().fromJson(user, UserBean::class.java)
            RequestLike(2, item?.id!!, userBean.id)
        } else {
            RequestLike(2, item?.id!!, "")
        }
        var url = "https://api.sports.example/sport-api/v2.3.0/news/addNewsLike"
        var data = Gson().toJson(requestLike);

        HttpClient.post(url, data, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: java.lang.Exception) {
                logE(e)
            }

            override fun onSuccess(response: BaseData) {
                logE(response.data)
                if (response.code == 200) {
                    var responseLike = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                    if (responseLike.ok) {
                        likeImage.setImageResource(R.mipmap.liked_small)
                        item?.like = true
                        // Unlike cancelLike, the new count comes from the model's likeCount rather
                        // than the label, so 4 becomes 5.
                        var newLikeInt = item!!.likeCount + 1
                        item.likeCount = newLikeInt
                        if (newLikeInt > 0) {
                            likeCount.text = "${newLikeInt}"
                            commentRefresh!!.onStateChanged(newLikeInt, item!!.like, totalCount)
                        } else {
                            likeCount.text = ""
                            commentRefresh!!.onStateChanged(0, item!!.like, totalCount)
                        }
                    } else {
                        ToastUtils.showShort("${responseLike.msg}")
                    }
                } else {
                    ToastUtils.showShort("${response.code}")

                }
            }
        })
    }

    companion object {
        /**
         * newsId is stored under the courseId key, and bean is the parent comment serialized as
         * JSON.
         */
        fun newInstance(bean: String, newsId: String): CourseCommentBottomSheetDialog {
            val f = CourseCommentBottomSheetDialog()
            val args = Bundle()
            args.putString("CommentBean", bean)
            args.putString("courseId", newsId)
            f.arguments = args
            return f
        }
    }

    /**
     * Must be called before any like or load response arrives, because those callbacks use
     * commentRefresh with !!.
     */
    fun backData(commentRefresh: CommentRefresh) {
        this.commentRefresh = commentRefresh
    }

    fun selectNewsComment(page: Int) {
        // Asks for 10 replies per page for the parent comment's id. It sends the logged-in user's
        // id, or an empty one for guests.
        val responseCommentDetailDataBean = if (SportsApplication.isLogin()) {
            val userString = SPUtils.get(activity!!, "user", "") as String
            val userBean = Gson().fromJson(userString, UserBean::class.java)
            RequestCommentPageBean(newsCommentDataBean?.id!!, userBean.id, 10, page)
        } else {
            RequestCommentPageBean(
                newsCommentDataBean?.id!!, "",
                10, page
            )
        }
        val json: String = Gson().toJson(responseCommentDetailDataBean)
        val url = "https://api.sports.example/sport-api/v2.3.0/cl/selectComment"
        HttpClient.post(url, json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: java.lang.Exception) {
                logE(e)
                // Only a load-more request has a footer to mark as failed. A failed first page
                // leaves the list as it was.
                if (currentPage > 1) commentAdapter?.loadMoreFail()
            }

            override fun onSuccess(response: BaseData) {
                logE(response.data)
                if (response.code == 200) {
                    val bean = Gson().fromJson(
                        response.data.toString(),
                        ResponseNewsCommentDataBean::class.java
                    )
                    // dataList is replaced with this page's rows only, while the adapter keeps the
                    // accumulated list.
                    dataList = bean.data
                    // On page 1 the old rows are dropped, and totalCount, the title and the
                    // parent's counts are refreshed. This also covers a reload triggered by the
                    // broadcast.
                    if (currentPage == 1) {
                        commentAdapter?.data?.clear()
                        totalCount = bean.count
                        //设置标题
                        val commentTitle =
                            view?.findViewById<TextView>(com.fl.livesports.R.id.comment_title)
                        commentTitle?.text = "${totalCount}" + "条回复"
                        //从这里更新点赞数和评论数
                        commentRefresh!!.onStateChanged(
                            newsCommentDataBean!!.likeCount,
                            newsCommentDataBean?.like!!, totalCount
                        )
                    }

                    commentAdapter?.addData(dataList)
                    // After this increment currentPage is always above 1, so loadMoreComplete runs
                    // after every successful load, including page 1.
                    this@CourseCommentBottomSheetDialog.currentPage = this@CourseCommentBottomSheetDialog.currentPage + 1
                    if (this@CourseCommentBottomSheetDialog.currentPage > 1) {
                        commentAdapter?.loadMoreComplete()
                    }
                } else {
                    ToastUtils.showShort("${response.code}")
                    if (currentPage > 1) commentAdapter?.loadMoreFail()
                }
            }
        })
    }

    /**
     * Builds the parent comment as a header view and wires the like toggle and the reply button.
     * It then sets up paging and loads the first page.
     */
    private fun initView(contentView: View, inflater: LayoutInflater, container: ViewGroup?) {
        contentView.findViewById<View>(R.id.dialog_bottomsheet_iv_close).setOnClickListener {
            dismiss()
        }

        var view =
            inflater.inflate(R.layout.news_comment_detail_headview, /*头布局*/
                container,
                false)
        recyclerview = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        var head_avatar = view.findViewById<ImageView>(R.id.head_avatar)
        var head_content = view.findViewById<TextView>(R.id.head_content)
        var head_nickname = view.findViewById<TextView>(R.id.head_nickname)
        var head_timer = view.findViewById<TextView>(R.id.head_timer)
        var head_divider = view.findViewById<TextView>(R.id.head_divider)
        var reply_btn = contentView.findViewById<TextView>(R.id.reply_btn)
        var likeImage = view.findViewById<ImageView>(R.id.comment_like_image)
        var likeCount = view.findViewById<TextView>(R.id.comment_like_count)
        //内容模块
        var commentcount = if (newsCommentDataBean?.likeCount == 0) {
            ""
        } else {
            "${newsCommentDataBean?.likeCount}"
        }
        likeCount.text = commentcount
        likeImage.setImageResource(
            if (newsCommentDataBean?.like!!) {
                R.mipmap.liked_small
            } else {
                R.mipmap.like_small
            }
        )
        likeImage.setOnClickListener {
            // Reads the like flag at click time, and the like callbacks update that flag on
            // success, so repeated taps alternate between unlike and like.
            if (newsCommentDataBean?.like!!) {
                cancelLike(likeImage, likeCount, newsCommentDataBean)
            } else {
                addLike(likeImage, likeCount, newsCommentDataBean)
            }
        }
        head_divider.visibility = View.VISIBLE
        head_content?.text = newsCommentDataBean?.content
        head_timer?.text = TimeUtils.toFriendlyTimeAgo(newsCommentDataBean?.createTime).toString()
        head_nickname?.text = newsCommentDataBean?.nickName
        GlideHelper.with(head_avatar).load(newsCommentDataBean?.headImage).circleCrop()
            .placeholder(R.mipmap.avatar)
            .error(R.mipmap.avatar).into(head_avatar)

        recyclerview!!.layoutManager = LinearLayoutManager(requireContext())
        // dataList is still empty here; rows arrive through selectNewsComment.
        commentAdapter = NewsCommentDetailAdapter(requireContext(), dataList)
        commentAdapter?.addHeaderView(view)

        recyclerview!!.adapter = commentAdapter

        reply_btn.setOnClickListener {
            // The reply target user id comes from the stored user JSON when logged in, and is
            // empty otherwise.
            var userID = if (SportsApplication.isLogin()) {
                var user = SPUtils.get(activity!!, "user", "").toString()
                var userBean = Gson().fromJson(user, UserBean::class.java)
                userBean.id
            } else {
                ""
            }
            // Each tap builds a new presenter with the course id, the parent comment id and the
            // user id, and onSubmit then asks it to show the input dialog.
            mCommPresenter = CommDialogPresenter(
                this@CourseCommentBottomSheetDialog.activity!!,
                mCommDialogView!!,
                courseId, newsCommentDataBean?.id!!,
                userID,
                2, 1
            )
            mCommDialogView?.onSubmit()
        }

        commentAdapter?.setOnItemClickListener(NoopItemClickListener) /*二级列表条目点击事件*/
        commentAdapter?.setEnableLoadMore(true)
        commentAdapter?.setLoadMoreView(LoadMoreViewStyle())
        // Registers this dialog as the load-more listener, which is what triggers
        // onLoadMoreRequested as the list scrolls.
        commentAdapter?.setOnLoadMoreListener(this, recyclerview)

        // First load runs with currentPage 1, so the page-1 branch sets the title and the total.
        selectNewsComment(currentPage)

    }

    /**
     * Clicks on reply rows are accepted and ignored.
     */
    private object NoopItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        }
    }
}
