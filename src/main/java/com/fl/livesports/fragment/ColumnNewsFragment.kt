/*
 * A paged news list for one column, ten items per page, where the column id comes from the "url"
 * argument. The "type" argument picks the adapter: "08" uses PubVideoFragmentAdapter and anything
 * else uses NewsListAdapter, both BaseQuickAdapter over NewsBean. Refresh resets currentPage to 1,
 * load-more asks for currentPage, and each successful response advances it. Before items are
 * added, type 0 and type 2 items are remapped by appStyle. onPause tells the Jzvd player to pause.
 */
package com.fl.livesports.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.fragment.adapter.NewsListAdapter
import com.fl.livesports.fragment.adapter.PubVideoFragmentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.RequestPageList
import com.fl.livesports.model.ResponseColumnDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Request

/**
 * 首页新闻栏目 (pageType 2; pageType 8 带 type "08" 为视频栏目): 栏目 id 在 "url"
 */
open class ColumnNewsFragment : LazyLoadBaseFragment() {

    /**
     * If the argument is missing, the column id is empty text.
     */
    private val columnId: String by lazy { arguments?.getString("url", "") ?: "" }
    private val type: String by lazy { arguments?.getString("type", "") ?: "" }

    private var adapter: BaseQuickAdapter<NewsBean, BaseViewHolder>? = null
    private var emptyView: View? = null
    private var errorView: View? = null
    private var currentPage = 1
    /**
     * The initial list handed to the adapter. Later rows are added through the adapter.
     */
    private var items: MutableList<NewsBean> = ArrayList()

    override fun getContentViewRes(): Int = R.layout.pubfragment_refreshlayout

    override fun onFragmentFirstVisible() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        emptyView = layoutInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
        errorView = layoutInflater.inflate(R.layout.error_view, recyclerView.parent as ViewGroup, false)
        // The adapter is chosen once, on first visibility.
        adapter = if (type == "08") PubVideoFragmentAdapter(requireActivity(), items)
        else NewsListAdapter(requireActivity(), items)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter

        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            getSelectNewsPageData(columnId, 1)
        }
        // currentPage already points one past the last page that loaded.
        refreshLayout.setOnLoadMoreListener { getSelectNewsPageData(columnId, currentPage) }
        refreshLayout.autoRefresh()
        emptyView?.setOnClickListener { refreshLayout.autoRefresh() }
        errorView?.setOnClickListener { refreshLayout.autoRefresh() }
    }

    override fun onPause() {
        super.onPause()
        // Pauses Jzvd playback when the fragment leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    //栏目新闻分页
    fun getSelectNewsPageData(columnId: String, page: Int) {
        // When logged out, or when the stored user has no id, an empty id is sent.
        val userId = if (SportsApplication.isLogin())
            Gson().fromJson(SPUtils.get(activity, "user", "").toString(), UserBean::class.java).id ?: "" else ""
        val json = Gson().toJson(RequestPageList(columnId, 10, page, userId))
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/news/selectNewsPage", json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) ?: return
                    // The error view is set only when there are no rows. currentPage is left
                    // unchanged, so a retry asks for the same page.
                    if (adapter?.data.isNullOrEmpty()) adapter?.setEmptyView(errorView)
                    refreshLayout.finishRefresh(false)
                    refreshLayout.finishLoadMore(false)
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) ?: return
                    // On a non-200 reply, both refresh and load-more are finished, and currentPage
                    // is not advanced.
                    if (response.code != 200) {
                        adapter?.setEmptyView(errorView)
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        return
                    }
                    // response.data is cast to String before parsing, so the reply's data must be
                    // a JSON string.
                    val data = Gson().fromJson(response.data as String, ResponseColumnDataBean::class.java)
                    items = data.data
                    // 与推荐流相同: type 0/2 按 appStyle 换成 5/6、7/8
                    for (item in items) {
                        if (item.type?.value == 0) {
                            if (item.appStyle == 1) item.type?.value = 5 else if (item.appStyle == 2) item.type?.value = 6
                        } else if (item.type?.value == 2) {
                            if (item.appStyle == 1) item.type?.value = 7 else if (item.appStyle == 2) item.type?.value = 8
                        }
                    }
                    // Page 1 clears the old rows before adding, so a refresh replaces the list.
                    if (currentPage == 1) {
                        adapter?.data?.clear()
                        adapter?.addData(items)
                        if (items.isEmpty()) adapter?.setEmptyView(emptyView)
                        refreshLayout.finishRefresh()
                    } else {
                        adapter?.addData(items)
                    }
                    // Fewer than 10 items marks the end after 200 ms. Exactly 10 keeps load-more
                    // on.
                    if (items.size < 10) refreshLayout.finishLoadMore(200, true, true) else refreshLayout.finishLoadMore()
                    currentPage++
                }
            })
    }
}
