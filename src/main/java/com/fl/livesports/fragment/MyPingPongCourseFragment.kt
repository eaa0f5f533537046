/*
 * Shows a paged list of collected table tennis courses in a pull-to-refresh list, loaded the first
 * time the fragment becomes visible. onFragmentFirstVisible sets up the adapter and the refresh
 * callbacks, then calls autoRefresh. That fires the refresh listener, which resets currentPage and
 * asks getData for page 1. Each page is posted as JSON, and the callback parses the reply,
 * replaces or appends adapter rows, and closes the refresh or load-more state. currentPage is
 * shared state: it decides between replacing and appending, and it advances only after a reply
 * with code 200.
 */
package com.fl.livesports.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.adapter.CollectPingPongCourseFragmentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseBean
import com.fl.livesports.model.RequestCoursePageList
import com.fl.livesports.model.ResponseColumnCourseDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import kotlinx.android.synthetic.main.pubfragment_refreshlayout.*
import okhttp3.Request

/**
 * 乒乓球课程-赛事课程
 */
class MyPingPongCourseFragment : LazyLoadBaseFragment() {

    private var adapter: CollectPingPongCourseFragmentAdapter? = null

    /**
     * The adapter is built on this list, but each successful reply reassigns it to the latest
     * page, so later size checks see only that page.
     */
    var items: MutableList<CourseBean> = mutableListOf()

    /**
     * 没有数据的空页面
     */
    var empty_view: View? = null

    /**
     * 请求异常的页面
     */
    var error_view: View? = null


    /**
     * Read once from the fragment arguments; a missing bundle or key yields an empty string rather
     * than null.
     */
    private val userId: String by lazy {
        arguments?.getString("userId", "") ?: ""
    }

    /**
     * The next page to request, starting at 1; the load-more listener sends it unchanged.
     */
    private var currentPage = 1

    /**
     * 处理布局中 view
     */
    override fun onFragmentFirstVisible() {
        // Inflated against the list's parent without attaching it, so the layout params fit and
        // the adapter can show it as its empty view.
        empty_view = layoutInflater.inflate(
            R.layout.empty_view,
            recyclerView.parent as ViewGroup,
            false
        )

        error_view = layoutInflater.inflate(
            R.layout.error_view,
            recyclerView.parent as ViewGroup,
            false
        )



        adapter = CollectPingPongCourseFragmentAdapter(this.requireActivity(), items)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@MyPingPongCourseFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@MyPingPongCourseFragment.adapter
        }

        refreshLayout?.apply {
            setOnRefreshListener {
                // Resetting first makes onSuccess treat the reply as page 1, so it clears the old
                // rows instead of appending to them.
                currentPage = 1
                getData(1)
            }
        }
        refreshLayout?.apply {
            setOnLoadMoreListener {
                getData(currentPage)
            }
        }

        // 首次刷新
        refreshLayout.setEnableAutoLoadMore(false)
        // Fires the refresh listener, so the first load takes the same page-1 path as a manual
        // pull; tapping the empty or error view repeats it.
        refreshLayout.autoRefresh()
        empty_view?.setOnClickListener{
            refreshLayout.autoRefresh()
        }
        error_view?.setOnClickListener{
            refreshLayout.autoRefresh()
        }

    }

    /**
     * Only the page changes here; the column argument is always the same.
     */
    private fun getData(page: Int) {
        getSelectNewsPageData("", page)
    }

    /**
     * 根据传入的栏目ID，获取课程列表
     */
    fun getSelectNewsPageData(columnId: String, page: Int) {
        // The page size is fixed at 10, the same threshold onSuccess uses to decide that no more
        // data remains.
        val request = RequestCoursePageList(columnId, 10, page, userId)
        val json = Gson().toJson(request)
        HttpClient.postJson(
            "https://api.sportsapp.example/sport-api/v2.3.0/myCenter/selectPingPongCollect",
            json,
            object :ResultCallback<BaseData>(){
                override fun onError(request: Request, e: Exception) {
                    logE(e)

                    // When rows are already shown, a failure keeps them and only closes the
                    // spinner; currentPage above 1 means a load-more failed. When no rows are
                    // shown, the error view takes the list's place.
                    if (items.size>0) {
                        if (currentPage > 1) {
                            refreshLayout?.finishLoadMore(false)
                        } else {
                            refreshLayout?.finishRefresh(false)
                            // After a failed first page, load-more is also closed after 2000 ms as
                            // unsuccessful, without marking the end of data.
                            refreshLayout?.finishLoadMore(2000, false, false)
                        }
                    } else {
                        // 加载错误动画
                        adapter?.setEmptyView(error_view)
                        refreshLayout?.finishRefresh(false)
                    }
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200){
                        // The payload arrives as a JSON string inside data and is parsed a second
                        // time into the course response.
                        val backData = response.data as String
                        val infoBean = Gson().fromJson(backData, ResponseColumnCourseDataBean::class.java)
                        items = infoBean.data
                        // On page 1, existing rows are cleared before adding, so a refresh
                        // replaces the list; later pages append.
                        if (currentPage==1){
                            if (items.size > 0) {
                                adapter?.data?.clear()
                                adapter?.addData(items)
                            }
                            else{
                                adapter?.data?.clear()
                                adapter?.addData(items)
                                //无数据动画
                                adapter?.setEmptyView(empty_view)
                            }
                            refreshLayout?.finishRefresh()
                        }
                        else{
                            adapter?.addData(items)
                        }
                        // A short page marks the end of data. For example, page 3 with 4 rows
                        // closes load-more with no-more-data set, while page 1 with 0 rows leaves
                        // that to the empty view. A full page of 10 rows only closes the footer.
                        if (items.size < 10) {
                            if (currentPage==1){
                                if (items.size!=0){
                                    refreshLayout?.finishLoadMore(200, true, true)
                                }
                            }
                            else{
                                refreshLayout?.finishLoadMore(200, true, true)
                            }
                        }
                        else{
                            refreshLayout?.finishLoadMore()
                        }
                        // For example, a successful refresh of page 1 leaves this at 2, which is
                        // the next page load-more will request.
                        currentPage++
                    }
                    else{
                        // 加载错误动画
                        adapter?.setEmptyView(error_view)
                        // Both states close without the failure flag, and currentPage is not
                        // advanced, so a retry asks for the same page again.
                        refreshLayout?.finishRefresh()

                        refreshLayout?.finishLoadMore()
                    }
                }
            }
        )

    }



    /**
     * This layout provides refreshLayout and recyclerView, which the synthetic import resolves.
     */
    override fun getContentViewRes() = R.layout.pubfragment_refreshlayout

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
