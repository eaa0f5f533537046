/*
 * Shows one course's comments in a RecyclerView, fetching them from the server in pages of ten and
 * appending each page as the user scrolls. On first visibility the fragment registers a refresh
 * receiver, builds the list and requests page one. currentPage and totalCount are shared by the
 * load-more callback, the response handler and the receiver, which restarts paging at page one on
 * a "courseCommentRefresh" broadcast. Tapping the comment button opens a comment dialog through a
 * presenter when the user is logged in, and the login screen otherwise.
 */
package com.fl.livesports.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.adapter.CourseCommentAdapter
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.ICommDialogView
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseVideoBean
import com.fl.livesports.model.NewsCommentDataBean
import com.fl.livesports.model.RequestCommentPageBean
import com.fl.livesports.model.ResponseNewsCommentDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.CourseCommentBottomSheetDialog
import com.fl.livesports.utils.LoadMoreViewStyle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_videomenu_comment_layout.*
import okhttp3.Request
import java.util.ArrayList

class CourseVideoCommentFragment: LazyLoadBaseFragment(),BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read once from the fragment arguments; if the argument is absent, calling toString on null
     * yields the text "null".
     */
    private val courseId by lazy {
        arguments?.getString("courseId").toString()
    }

    private var newsCommentDetailAdapter: CourseCommentAdapter? = null

    /**
     * Total comment count reported with page one; onLoadMoreRequested compares it with the
     * adapter's size to decide when loading ends.
     */
    private var totalCount = 0
    var mCommPresenter: CommDialogPresenter? = null
    private var isRegister = false

    lateinit var commentBottomSheetDialog: CourseCommentBottomSheetDialog
    var items: MutableList<CourseVideoBean> = ArrayList()
    private var dataList: MutableList<NewsCommentDataBean> = ArrayList()
    /**
     * Next page to request, starting at 1; each successful response advances it and the refresh
     * receiver resets it.
     */
    private var currentPage = 1

    /**
     * Forwards the dialog's show and dismiss calls to whichever presenter mCommPresenter currently
     * holds.
     */
    var mCommDialogView: ICommDialogView? = CommDialogClass()

    override fun getContentViewRes(): Int {
        return R.layout.fragment_videomenu_comment_layout
    }

    /**
     * Builds the adapter over dataList, wires the comment button and load-more, then requests the
     * first page last.
     */
    private fun initView() {
        newsCommentDetailAdapter = CourseCommentAdapter(this, dataList)
        recyclerview!!.layoutManager =
            LinearLayoutManager(requireContext())
        recyclerview!!.adapter = newsCommentDetailAdapter


        news_comment.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Ignores taps that come within a second of the previous one.
                if (ClickThrottle.isOneSecondElapsed()) {
                    if (SportsApplication.isLogin()) {
                        val s1=SPUtils.get(requireActivity(),"user","").toString()
                        val gson= Gson()
                        val userBean=gson.fromJson(s1,UserBean::class.java)

                        // A new presenter is built on every accepted tap, using the id of the user
                        // stored in preferences.
                        mCommPresenter = CommDialogPresenter(requireContext(), mCommDialogView, courseId,
                            userBean.id, 1, 1)
                        if (mCommDialogView != null) {
                            mCommDialogView!!.onSubmit()
                        }
                    } else {
                        val intent = Intent()
                        intent.setClass(requireContext(), LoginActivity::class.java)
                        startActivity(intent)
                    }
                }

            }

        })

        // Load-more stays enabled, so onLoadMoreRequested runs whenever the list is scrolled to
        // its end.
        newsCommentDetailAdapter?.setEnableLoadMore(true)
        newsCommentDetailAdapter?.setLoadMoreView(LoadMoreViewStyle())
        newsCommentDetailAdapter?.setOnLoadMoreListener(
            this,
            recyclerview
        )
        selectNewsComment(currentPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered only in onFragmentFirstVisible, and unregistering one that
        // was never registered throws IllegalArgumentException, so this flag guards the call.
        if (isRegister) {
            isRegister = false
            getActivity()?.unregisterReceiver(refreshCourseCommentBroadcast)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFragmentFirstVisible() {
        getActivity()?.registerReceiver(
            refreshCourseCommentBroadcast,
            IntentFilter("courseCommentRefresh")
        )
        isRegister = true
        initView()
    }

    override fun onLoadMoreRequested() {
        // With fewer than 10 items, page one was already short and nothing more exists. Otherwise,
        // for example with a count of 25 and 25 items loaded after three pages, loading ends; with
        // 20 loaded, page 3 is requested.
        if (newsCommentDetailAdapter!!.data.size < 10) {
            //数据不足一页，不允许上拉加载
            newsCommentDetailAdapter!!.loadMoreEnd()
        } else {
            //总数等于适配器的数据总数，不允许上拉加载
            if (totalCount == newsCommentDetailAdapter!!.data?.size) {
                newsCommentDetailAdapter!!.loadMoreEnd()
            } else {
                selectNewsComment(currentPage)
            }
        }
    }


    /**
     * Sends the course id, page size 10 and the page number, adding the user id when logged in and
     * an empty id otherwise. The response handler branches on currentPage, not on this parameter.
     */
    fun selectNewsComment(page:Int){
        var bean:RequestCommentPageBean
        if (SportsApplication.isLogin()){
            val o1= SPUtils.get(requireContext(),"user","")
            val gson= Gson()
            val userBean=gson.fromJson(o1 as String, UserBean::class.java)
            bean=RequestCommentPageBean(courseId,userBean.id
                ,10,page)
        }else{
            bean=RequestCommentPageBean(courseId,"",10,page)
        }
        val json= Gson().toJson(bean)
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/cl/selectComment",json,object : ResultCallback<BaseData>(){
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                // currentPage is left unchanged, so the next load-more retries the same page.
                newsCommentDetailAdapter?.loadMoreFail()
            }
            override fun onSuccess(response: BaseData) {
                logE(response.data)
                if (response.code==200){
                    // response.data is turned into a string and parsed again into the page
                    // response type.
                    val bean=Gson().fromJson(response.data.toString(),ResponseNewsCommentDataBean::class.java)
                    dataList=bean.data
                    // On page one the old rows are dropped and the total is recorded; setNewData
                    // then replaces the list, while later pages are appended.
                    if (currentPage==1){
                        newsCommentDetailAdapter?.data?.clear()
                        totalCount =bean.count
                    }
                    if (currentPage==1){
                        newsCommentDetailAdapter?.setNewData(dataList)
                    }else{
                        newsCommentDetailAdapter?.addData(dataList)
                    }
                    currentPage++
                    if (currentPage > 1) {
                        newsCommentDetailAdapter?.loadMoreComplete()
                    }
                }else{
                    // A non-200 reply only shows its code as a toast, and the page counter is left
                    // as it was.
                    ToastUtils.showShort(response.code.toString())
                }
            }
        })
    }

    fun showFragment(bean:NewsCommentDataBean) {
        // Hands the selected comment to the bottom sheet as JSON, together with the course id.
        commentBottomSheetDialog = CourseCommentBottomSheetDialog.newInstance(bean.toJson(),courseId)
        commentBottomSheetDialog.show(childFragmentManager, "")
    }

    inner class RefreshCourseCommentBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Resetting the counter makes the response handler clear the list and reload it from
            // the first page.
            currentPage = 1
            selectNewsComment(currentPage)
        }
    }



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
     * The same instance has to be passed to both registerReceiver and unregisterReceiver.
     */
    private val refreshCourseCommentBroadcast = RefreshCourseCommentBroadcast()

}
