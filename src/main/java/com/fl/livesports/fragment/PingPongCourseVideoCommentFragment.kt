/*
 * Shows a paged list of comments for one course, loaded from a server when the fragment first
 * becomes visible and reloaded when a refresh broadcast arrives. onFragmentFirstVisible registers
 * the refresh receiver and then calls initList. initList wires the RecyclerView, the comment
 * button and load-more, then fetches page 1 through selectNewsComment. Each successful response
 * appends its rows to the adapter and advances currentPage, and onLoadMoreRequested decides
 * whether to fetch the next page or end loading. The receiver is unregistered in onDestroy,
 * guarded by isRegister.
 */
package com.fl.livesports.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.adapter.PPCourseCommentAdapter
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
import okhttp3.Request
import java.util.ArrayList

class PingPongCourseVideoCommentFragment : LazyLoadBaseFragment() , BaseQuickAdapter.RequestLoadMoreListener{

    var mCommPresenter: CommDialogPresenter? =null
    var isRegister=false
    private var adapter: PPCourseCommentAdapter? = null
    lateinit  var commentBottomSheetDialog:CourseCommentBottomSheetDialog
    /**
     * If arguments or the key is missing, toString on the null result yields the text "null", so
     * the property is never null.
     */
    private val courseId: String by lazy {
        arguments?.getString("courseId").toString()
    }

    var items: MutableList<CourseVideoBean> = ArrayList()
    private var dataList: MutableList<NewsCommentDataBean> = ArrayList()
    /**
     * Number of the next page to request; it starts at 1 and goes up by one after each successful
     * response.
     */
    private var currentPage = 1
    //服务器返回的评论总数
    private var totalCount: Int = 0


    private fun initList() {

        adapter = PPCourseCommentAdapter(this,dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        requireView().findViewById<TextView>(R.id.news_comment).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //防止重复点击
                if(ClickThrottle.isOneSecondElapsed()){
                    // Logged-in users get a comment dialog for this course under their stored user
                    // id; anyone else is sent to the login screen.
                    if(SportsApplication.isLogin()){
                        val userBeans = SPUtils.get(requireActivity(), "user", "").toString()
                        val userBean = Gson().fromJson<UserBean>(userBeans, UserBean::class.java)

                        // A new presenter is built on every click, and onSubmit then asks that
                        // presenter to show its dialog, so the presenter must exist before
                        // onSubmit runs.
                        mCommPresenter = CommDialogPresenter(requireContext(), mCommDialogView, courseId, userBean.id,1,2)
                        mCommDialogView?.onSubmit()


                    }else{

                        val intent = Intent()
                        intent.setClass(requireContext(), LoginActivity::class.java)
                        startActivity(intent)
                    }
                }

            }

        })

        adapter?.setEnableLoadMore(true)
        adapter?.setLoadMoreView(LoadMoreViewStyle())
        adapter?.setOnLoadMoreListener(this, requireView().findViewById<RecyclerView>(R.id.recyclerview))
        selectNewsComment(currentPage)

    }

    fun selectNewsComment(page:Int){

        // The body asks for 10 rows per page, which matches the 10-row check in
        // onLoadMoreRequested; logged-out requests send an empty user id.
        val stringRequest: String
        if(SportsApplication.isLogin()){
            val userBean = Gson().fromJson(
                SPUtils.get(requireContext(), "user", "") as String,
                UserBean::class.java
            )
            val  requestBean = RequestCommentPageBean(courseId,userBean.id,10,page)
            stringRequest = Gson().toJson(requestBean)
        }else{
            val  requestBean = RequestCommentPageBean(courseId,"",10,page)
            stringRequest = Gson().toJson(requestBean)
        }

        HttpClient.post("https://api.sports-app.example/sport-api/v2.3.0/pp/selectComment", stringRequest, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                e.logE()
                // Marking load-more as failed lets the footer offer another attempt instead of
                // staying in its loading state.
                adapter?.loadMoreFail()

            }

            override fun onSuccess(response: BaseData) {
                response.data.logE()
                if(response.code == 200){
                    val commentPage = Gson().fromJson(response.data.toString(), ResponseNewsCommentDataBean::class.java)
                    dataList=commentPage.data

                    // Only a page-1 response clears the old rows and records the server total;
                    // later pages are appended. For example, after a refresh currentPage is 1, so
                    // the rows are cleared, 10 are added and currentPage becomes 2.
                    if (this@PingPongCourseVideoCommentFragment.currentPage == 1) {
                        adapter?.data?.clear()
                        totalCount = commentPage.count
                    }

                    adapter?.addData(dataList)

                    this@PingPongCourseVideoCommentFragment.currentPage++
                    if(this@PingPongCourseVideoCommentFragment.currentPage>1){
                        adapter?.loadMoreComplete()

                    }

                }else{
                    // Any non-200 code is shown to the user as a short toast of the code itself.
                    ToastUtils.showShort(response.code.toString())

                }


            }


        })

    }
    /**
     * Opens a bottom sheet for a single comment, passing the comment as JSON together with the
     * course id.
     */
    fun showFragment(bean:NewsCommentDataBean) {
        commentBottomSheetDialog =
            CourseCommentBottomSheetDialog.newInstance(bean.toJson(),courseId)
        commentBottomSheetDialog.show(childFragmentManager, "")
    }

    override fun getContentViewRes(): Int {
        return R.layout.fragment_videomenu_comment_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering a receiver that was never registered throws, so the flag limits this call
        // to the case where onFragmentFirstVisible ran.
        if (isRegister) {
            isRegister = false
            activity?.unregisterReceiver(refreshPingPongCourseCommentBroadcast)
        }
    }


    var mCommDialogView:ICommDialogView?=CommDialogClass()
    /**
     * Forwards the dialog view's callbacks to whichever presenter is current; while mCommPresenter
     * is null, both callbacks do nothing.
     */
    inner class CommDialogClass: ICommDialogView {
        override fun onCancel2() {
            mCommPresenter?.dissmissCommDialog()


        }


        override fun onSubmit() {
            mCommPresenter?.showCommDialog()

        }

    }

    override fun onFragmentFirstVisible() {

        var intentFilter: IntentFilter = IntentFilter("coursePingPongCommentRefresh")
        // The receiver is registered on the activity, not on the fragment, so it stays active
        // until onDestroy removes it.
        activity!!.registerReceiver(refreshPingPongCourseCommentBroadcast, intentFilter)
        isRegister = true
        initList()


    }

    override fun onLoadMoreRequested() {

        // Fewer than 10 rows means the first page was not full, so there is nothing more to load.
        // Otherwise loading stops once the row count equals the server total. For example, with a
        // total of 25, at 20 rows page 3 is fetched, and at 25 rows loading ends.
        if (adapter?.data?.size!! < 10) {
            adapter?.loadMoreEnd()
        } else {
            if (totalCount == adapter?.data?.size) {
                adapter?.loadMoreEnd()
            } else {
                selectNewsComment(currentPage)
            }

        }
    }

    private val refreshPingPongCourseCommentBroadcast: RefreshPingPongCourseCommentBroadcast =
        RefreshPingPongCourseCommentBroadcast()


    inner class RefreshPingPongCourseCommentBroadcast : BroadcastReceiver() {

        // Resetting currentPage to 1 before the request makes the response clear the list and
        // reload from the first page.
        override fun onReceive(context: Context?, intent: Intent?) {
            currentPage = 1
            selectNewsComment(currentPage)

        }
    }


}
