/*
 * Shows an author's posts of one type in a refreshable, paged list. The view setup wires refresh
 * to reset currentPage to 1 and load-more to raise it, both calling prepareData, then autoRefresh
 * starts the first load. prepareData posts the author id, type, page and size 10; each success
 * merges the page into actionList and hands the whole accumulated list to the adapter, while a
 * failure steps currentPage back.
 */
package com.fl.livesports.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.UserMediaAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MediaBean
import com.fl.livesports.model.NewsBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import okhttp3.Request

/**
 * 个人主页的 文章 (type "0") / 视频 (type "1") 页: 作者发布的资讯, 10 条一页.
 */
class WeMediaContentFragment : Fragment() {

    private var mediaAdapter: UserMediaAdapter? = null
    private var currentPage = 1
    /**
     * All rows loaded so far across pages; cleared only when a page-1 request succeeds.
     */
    private val actionList = ArrayList<NewsBean>()

    private val postBy: String by lazy { arguments?.getString("postBy", "") ?: "" }
    private val type: String by lazy { arguments?.getString("type", "0") ?: "0" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_we_media_first, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mediaAdapter = UserMediaAdapter(requireActivity())
        mediaAdapter!!.userId = postBy
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        list.adapter = mediaAdapter
        list.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is raised before the request and failures step it back: a failed page 3
                // returns currentPage to 2, and the next load-more asks for 3 again.
                currentPage += 1
                prepareData()
            }
        })
        refresh.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                currentPage = 1
                prepareData()
            }
        })
        // Tapping the error view starts a new refresh from page 1.
        view.findViewById<View>(R.id.show_errow).setOnClickListener { refresh.autoRefresh() }
        refresh.autoRefresh()
    }

    private fun prepareData() {
        val json = Gson().toJson(mapOf("userId" to postBy, "type" to type, "pageNum" to currentPage, "pageSize" to 10))
        HttpClient.post("https://api.media-service.example/sport-api/v2.3.0/co/post/news/page", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
                // Never goes below 1, so a failed refresh stays on page 1.
                if (currentPage > 1) currentPage -= 1
                val view = view ?: return
                view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // The error view shows only when no rows are loaded; with rows on screen only the
                // toast appears.
                if (actionList.isEmpty()) view.findViewById<View>(R.id.show_errow).visibility = View.VISIBLE
            }

            override fun onSuccess(response: BaseData) {
                val view = view ?: return
                if (response.code == 200) {
                    val page = Gson().fromJson(response.data.toString(), MediaBean::class.java)
                    // A successful first page replaces earlier rows; later pages append.
                    if (currentPage == 1) actionList.clear()
                    page.data?.let { actionList.addAll(it) }
                    // The response object is reused to carry the accumulated list, so the adapter
                    // receives all rows, not just this page.
                    page.data = actionList
                    mediaAdapter?.setAdapterAdata(page)
                    view.findViewById<View>(R.id.show_errow).visibility = View.GONE
                    // The empty view follows the accumulated list, not the last page.
                    view.findViewById<View>(R.id.show_empty).visibility = if (actionList.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    ToastUtils.showShort("网络不给力")
                    if (currentPage > 1) currentPage -= 1
                }
                // Both indicators are finished whichever action started the request.
                view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
        })
    }
}
