/*
 * Shows posts from authors the user follows, ten per page, through ComPostAdapter. The refresh and
 * load-more listeners set currentPage and call prepareData. prepareData posts the user id, the
 * page size and the page. On success it appends each entry's coPostDto to actionList and hands the
 * whole list to the adapter. actionList is the one list built up across pages, and it is cleared
 * only when a page-1 result arrives. Callbacks look views up through the fragment's view and stop
 * early once that view is gone.
 */
package com.fl.livesports.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.ComPostAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsFirst
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserVideoList
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import okhttp3.Request

/**
 * 关注: 所关注作者的帖子, 与推荐同样的行, 10 条一页.
 */
class ArenaFragment : LazyLoadBaseFragment() {

    /**
     * Created in onFragmentFirstVisible. Before that, every call through it is skipped.
     */
    private var postAdapter: ComPostAdapter? = null
    /**
     * The 1-based page that the current or latest request asks for.
     */
    private var currentPage = 1
    private var actionList = ArrayList<NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean>()

    private fun prepareData() {
        // When logged out, an empty id is sent and the adapter's userId is left unchanged.
        var userId = ""
        if (SportsApplication.isLogin()) {
            // The id comes from the user JSON stored under "user".
            userId = Gson().fromJson(SPUtils.get(activity!!, "user", "").toString(), UserBean::class.java).id
            postAdapter?.userId = userId
        }
        val json = Gson().toJson(UserVideoList(userId, 10, currentPage))
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/co/post/attention/page", json, object : ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) {
                val view = view ?: return
                // There are two checks. The outer HTTP wrapper code must be 200, and the parsed
                // page's own code must be 0.
                if (response.code == 200) {
                    val page = Gson().fromJson(response.data.toString(), NewsFirst::class.java)
                    if (page.code == 0) {
                        view.findViewById<View>(R.id.show_errow).visibility = View.GONE
                        // The list is cleared only when the page-1 result arrives. During a
                        // refresh, the old rows stay on screen until the new ones replace them.
                        if (currentPage == 1) actionList.clear()
                        // Entries without a coPostDto are skipped, so a page can add fewer than
                        // ten rows.
                        page.data?.detailDtoList?.forEach { it.coPostDto?.let { p -> actionList.add(p) } }
                        postAdapter?.setAdapterAdata(actionList)
                        // Empty versus list is decided only for page 1. An empty later page leaves
                        // the list visible.
                        if (currentPage == 1) {
                            val empty = actionList.isEmpty()
                            view.findViewById<View>(R.id.show_empty).visibility = if (empty) View.VISIBLE else View.GONE
                            view.findViewById<RecyclerView>(R.id.recyclerView).visibility = if (empty) View.GONE else View.VISIBLE
                        }
                    } else {
                        view.findViewById<View>(R.id.show_errow).visibility = View.VISIBLE
                        view.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    }
                } else {
                    ToastUtils.showShort("网络不给力")
                }
                // Both finishes are called every time, because the same callback serves both
                // refresh and load-more.
                view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }

            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
                // This undoes the load-more increment, so the next attempt asks for the same page.
                // For example, if page 3 fails, currentPage goes back to 2 and the next load-more
                // asks for 3 again. Page 1 stays 1.
                if (currentPage > 1) currentPage -= 1
                val view = view ?: return
                // The error view appears only when there are no rows to show.
                if (actionList.isEmpty()) view.findViewById<View>(R.id.show_errow).visibility = View.VISIBLE
                view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
        })
    }

    override fun getContentViewRes(): Int = R.layout.fragment_com_first

    /**
     * Setup runs once, on first visibility. The final autoRefresh triggers onRefresh, which loads
     * page 1.
     */
    override fun onFragmentFirstVisible() {
        postAdapter = ComPostAdapter(activity!!)
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.adapter = postAdapter
        list.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented before the request is sent. onError rolls it back if the
                // request fails.
                currentPage += 1
                prepareData()
            }
        })
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                prepareData()
            }
        })
        // Tapping the empty view or the error view retries through autoRefresh, which plays the
        // refresh animation and fires onRefresh.
        requireView().findViewById<View>(R.id.show_empty).setOnClickListener { refresh.autoRefresh() }
        requireView().findViewById<View>(R.id.show_errow).setOnClickListener { refresh.autoRefresh() }
        refresh.autoRefresh()
    }
}
