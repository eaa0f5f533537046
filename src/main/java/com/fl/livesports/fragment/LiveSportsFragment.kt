/*
 * Lists the live broadcasts of one column in a refreshable, paged RecyclerView and opens the live
 * room for a tapped row. onFragmentFirstVisible wires the adapter, listeners and empty and error
 * views, then autoRefresh fires onRefresh, which resets currentPage to 1 and calls getData.
 * getData posts the column id, page size 10, page and user id; onSuccess clears the list on page
 * 1, appends the page and advances currentPage, which the next load-more request reuses.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LiveLiveDetailActivity
import com.fl.livesports.fragment.adapter.LiveFragmentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.RequestPageList
import com.fl.livesports.model.ResponseColumnLiveDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import kotlinx.android.synthetic.main.pubfragment_refreshlayout.*
import okhttp3.Request

/**
 * 直播栏目的直播列表: 下拉刷新, 上拉加载, 点一条进直播间
 */
class LiveSportsFragment : LazyLoadBaseFragment() {
    private var currentPage = 1
    private var adapter: LiveFragmentAdapter? = null
    private var items: MutableList<LiveBean> = arrayListOf()
    private var empty_view: View? = null
    private var error_view: View? = null
    /**
     * Column id from the arguments set in newInstance; empty when absent.
     */
    private val columnId: String by lazy { arguments?.getString("columnId", "") ?: "" }

    // 栏目名, ColumnPagerAdapter 按它认页
    val title5: String by lazy { arguments?.getString("name", "") ?: "" }

    override fun getContentViewRes(): Int = R.layout.pubfragment_refreshlayout

    override fun onFragmentFirstVisible() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Inflated against the RecyclerView's parent for layout params only; the adapter shows one
        // of them as its empty view, and tapping either starts a new refresh.
        empty_view = layoutInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
        error_view = layoutInflater.inflate(R.layout.error_view, recyclerView.parent as ViewGroup, false)
        adapter = LiveFragmentAdapter(this, items)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { _, _, position -> openLive(position) }
        // Tapping a row or any of its child views opens the same live room.
        adapter?.setOnItemChildClickListener { _, _, position -> openLive(position) }
        refreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(layout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                currentPage = 1
                getData(currentPage)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(layout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // No increment here: onSuccess already moved currentPage past the last loaded
                // page, so this asks for the next one.
                getData(currentPage)
            }
        })
        empty_view?.setOnClickListener { refreshLayout.autoRefresh() }
        error_view?.setOnClickListener { refreshLayout.autoRefresh() }
        refreshLayout.autoRefresh()
    }

    private fun openLive(position: Int) {
        // Stops when the adapter or its data is null.
        val live = adapter?.data?.get(position) ?: return
        startActivity(Intent(requireActivity(), LiveLiveDetailActivity::class.java).apply {
            putExtra("ROOM_ID", live.roomId)
            putExtra("liveUrl", live.pullUrl?.content?.firstOrNull()?.url.toString())
            putExtra("liveBean", live.toJson())
            // A missing live status is sent as 0.
            putExtra("liveState", live.liveStatus?.value ?: 0)
        })
    }

    private fun getData(page: Int) {
        // Logged-in users send the id from the user JSON saved under "user"; guests send an empty
        // id.
        val userId = if (SportsApplication.isLogin())
            Gson().fromJson(SPUtils.get(requireActivity(), "user", "").toString(), UserBean::class.java).id
        else ""
        val json = Gson().toJson(RequestPageList(columnId, 10, page, userId))
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/live/selectLivePage", json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    // The synthetic refreshLayout reads null once the view is gone, so late
                    // answers are dropped.
                    if (refreshLayout == null) return
                    // The error view is set only when the list shows nothing; the != false check
                    // also covers a null adapter or data.
                    if (adapter?.data?.isEmpty() != false) adapter?.setEmptyView(error_view)
                    refreshLayout.finishRefresh(false)
                    refreshLayout.finishLoadMore(false)
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (refreshLayout == null) return
                    if (response.code != 200) {
                        adapter?.setEmptyView(error_view)
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        ToastUtils.showShort(response.code.toString())
                        return
                    }
                    // items now holds only this page, not the whole list.
                    items = Gson().fromJson(response.data as String, ResponseColumnLiveDataBean::class.java).data
                    // Page 1 means a refresh: old rows are dropped and the empty view is set if
                    // the first page came back empty.
                    if (currentPage == 1) {
                        adapter?.data?.clear()
                        adapter?.notifyDataSetChanged()
                        if (items.isEmpty()) adapter?.setEmptyView(empty_view)
                        refreshLayout.finishRefresh()
                    }
                    adapter?.addData(items)
                    // A short page ends paging: 7 rows on page 3 is below the size of 10, so
                    // load-more finishes after 200 ms with no more data, while a full page of 10
                    // leaves it enabled.
                    if (items.size < 10) refreshLayout.finishLoadMore(200, true, true) else refreshLayout.finishLoadMore()
                    // Advances only after a successful page, so a failed load-more retries the
                    // same page number.
                    currentPage++
                }
            })
    }

    companion object {
        /**
         * Packs the column name and id into the arguments that title5 and columnId read lazily.
         */
        @JvmStatic
        fun newInstance(name: String, columnId: String): Fragment? =
            LiveSportsFragment().apply {
                arguments = Bundle().apply {
                    putString("name", name)
                    putString("columnId", columnId)
                }
            }
    }
}
