/*
 * Lists news, video and topic items from the news page API in a load-more-only list.
 * onFragmentFirstVisible sets up the adapter, turns off pull-to-refresh and loads page 1; each
 * successful page is appended and advances currentPage, which the next load-more reuses.
 */
package com.fl.livesports.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.SpecialAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.RequestPageList
import com.fl.livesports.model.ResponseColumnDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Request

/**
 * 首页话题栏目 (pageType 6): 新闻、视频与专题列表, 上拉加载下一页
 */
class TopicFragment : LazyLoadBaseFragment() {

    private var adapter: SpecialAdapter? = null
    private var currentPage = 1

    override fun getContentViewRes(): Int = R.layout.pubfragment_refreshlayout

    override fun onFragmentFirstVisible() {
        adapter = SpecialAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@TopicFragment.adapter
        }
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Pull-to-refresh is off; the list only grows through load-more.
        refreshLayout.setEnableRefresh(false)
        // Uses currentPage as last advanced by onSuccess.
        refreshLayout.setOnLoadMoreListener { getData(currentPage) }
        getData(currentPage)
    }

    private fun getData(page: Int) {
        // Empty column and user ids, page size 10.
        val json = Gson().toJson(RequestPageList("", 10, page, ""))
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/news/selectNewsPage", json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    // Answers arriving after the view is gone are dropped.
                    val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) ?: return
                    if (response.code != 200) {
                        // A failed page leaves currentPage unchanged, so the next load-more
                        // requests the same page.
                        refreshLayout.finishLoadMore(false)
                        return
                    }
                    val list = Gson().fromJson(response.data as String, ResponseColumnDataBean::class.java).data
                    adapter?.addData(list)
                    // Fewer than 10 rows, for example 4, marks the last page: load-more finishes
                    // after 200 ms and reports no more data.
                    if (list.size < 10) refreshLayout.finishLoadMore(200, true, true) else refreshLayout.finishLoadMore()
                    currentPage++
                }
            })
    }
}
