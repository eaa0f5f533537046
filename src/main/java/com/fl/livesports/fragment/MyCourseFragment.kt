/*
 * Shows the user's collected courses in a pull-to-refresh list, loaded ten per page from a server
 * endpoint the first time the fragment becomes visible. Both the refresh and load-more gestures go
 * through getData into getSelectNewsPageData. That method posts a JSON page request, and its
 * callback fills or extends the adapter and then closes the refresh or load-more indicator.
 * currentPage is the shared state: a refresh resets it to 1 and each successful reply advances it,
 * so the next load-more asks for the following page.
 */
package com.fl.livesports.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.adapter.CollectCourseFragmentAdapter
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

class MyCourseFragment : LazyLoadBaseFragment() {

    /**
     * Holds only the most recently received page, because onSuccess reassigns it to each
     * response's list, so its size is that of the last page rather than of all rows shown.
     */
    var items: MutableList<CourseBean> = mutableListOf()
    var empty_view: View? = null
    var error_view: View? = null
    /**
     * Next page to request; it starts at 1 and moves forward only after a reply with code 200.
     */
    private var currentPage: Int = 1
    private var adapter: CollectCourseFragmentAdapter? = null
    /**
     * Read once from the fragment arguments; a missing bundle or key yields an empty string.
     */
    private val userId by lazy {
        arguments?.getString("userId","") ?: ""
    }

    override fun getContentViewRes() = R.layout.pubfragment_refreshlayout
    /**
     * The empty and error views are inflated against the list's parent so they get its layout
     * params, and autoRefresh then starts the first load through the refresh listener.
     */
    override fun onFragmentFirstVisible() {
        empty_view = layoutInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
        error_view = layoutInflater.inflate(R.layout.error_view, recyclerView.parent as ViewGroup, false)
        adapter = CollectCourseFragmentAdapter(requireActivity(), items)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@MyCourseFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@MyCourseFragment.adapter
        }

        refreshLayout?.setOnRefreshListener {
            // Reset before requesting so the success handler treats the reply as page 1 and
            // replaces the rows instead of appending.
            currentPage = 1
            getData(1)
        }
        refreshLayout?.setOnLoadMoreListener {
            getData(currentPage)
        }
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.autoRefresh()
        empty_view?.setOnClickListener{
            refreshLayout.autoRefresh()
        }
        error_view?.setOnClickListener{
            refreshLayout.autoRefresh()
        }
    }

    /**
     * Sends columnId, a page size of 10, pageNumber and userId as JSON; the callback branches on
     * currentPage, not on pageNumber.
     */
    fun getSelectNewsPageData(columnId: String, pageNumber: Int) {
        val pageRequest = RequestCoursePageList(columnId, 10, pageNumber, userId)
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/myCenter/selectCurriculumCollect",
            Gson().toJson(pageRequest),
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    // The reply can arrive after the view is destroyed, and the refresh layout
                    // below is reached through that view, so the handler stops here.
                    if (view == null) return
                    // With rows already shown, only the indicator is closed as failed; with no
                    // rows, the error view replaces the list so a tap can retry.
                    if (items.size > 0) {
                        if (currentPage > 1) {
                            refreshLayout.finishLoadMore(false)
                        } else {
                            refreshLayout.finishRefresh(false)
                            refreshLayout.finishLoadMore(2000, false, false)
                        }
                    } else {
                        adapter?.setEmptyView(error_view)
                        refreshLayout.finishRefresh(false)
                    }
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (view == null) return
                    if (response.code == 200) {
                        // The payload arrives as a JSON string and is parsed a second time into
                        // the page bean.
                        val data = response.data as String
                        val newData = Gson().fromJson(data, ResponseColumnCourseDataBean::class.java)
                        items = newData.data
                        if (currentPage == 1) {
                            if (items.size > 0) {
                                adapter?.data?.clear()
                                adapter?.addData(items)
                            } else {
                                adapter?.data?.clear()
                                adapter?.addData(items)
                                adapter?.setEmptyView(empty_view)
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            adapter?.addData(items)
                        }
                        // A page holds 10 items; a shorter page is the last one
                        if (items.size < 10) {
                            // With 25 rows the pages return 10, 10 and 5; the third is short, so
                            // finishLoadMore(200, true, true) marks that there is no more data. An
                            // empty first page skips this because the empty view is already shown.
                            if (currentPage == 1) {
                                if (items.size != 0) {
                                    refreshLayout.finishLoadMore(200, true, true)
                                }
                            } else {
                                refreshLayout.finishLoadMore(200, true, true)
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        // Advanced after every reply with code 200, including a short last page.
                        currentPage++
                    } else {
                        // Any other code shows the error view and closes both indicators.
                        adapter?.setEmptyView(error_view)
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }

    private fun getData(pageNumber: Int) {
        getSelectNewsPageData("", pageNumber)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
