/*
 * Shows a user's collected news in a paged, pull-to-refresh list that loads itself on first
 * visibility, and starts or releases list videos by how much of each player is on screen.
 * onFragmentFirstVisible wires the adapter, placeholders and refresh listeners, then calls
 * autoRefresh. Both listeners go through getData into getSelectNewsPageData, which posts a page
 * request of size 10. The callbacks share currentPage and items with the listeners: refresh resets
 * currentPage to 1, each successful response advances it, and load-more stays off until a first
 * page returns rows. The video helpers take visible positions from the caller and measure players
 * with getViewVisiblePercent.
 */
package com.fl.livesports.fragment

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.adapter.CollectPubFragmentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.RequestPageList
import com.fl.livesports.model.ResponseColumnDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Request

/**
 * 我的：收藏的 资讯  直接用collect里的adapter，一样的
 */
class MyNewsFragment: LazyLoadBaseFragment() {

    /**
     * Read lazily from the arguments on first use, falling back to an empty string when there are
     * no arguments or no "userId" entry; sent as the user field of every page request.
     */
    private val userId: String by lazy {
        arguments?.getString("userId", "") ?: ""
    }

    /**
     * Created in onFragmentFirstVisible, so it is null before then and the ?. calls in the
     * callbacks do nothing.
     */
    private var adapter: CollectPubFragmentAdapter? = null
    var empty_view: View? = null
    var error_view: View? = null

    private var linelayoutManager: LinearLayoutManager? = null
    /**
     * Next 1-based page to request; set to 1 by pull-to-refresh and incremented after each
     * code-200 response, which decides the first-page or later-page branches in both callbacks.
     */
    private var currentPage = 1
    /**
     * Given to the adapter at creation, then reassigned to each response page, so after a load it
     * holds only the latest page.
     */
    var items: MutableList<NewsBean> = ArrayList()

    override fun getContentViewRes(): Int {
        return R.layout.pubfragment_refreshlayout
    }

    override fun onFragmentFirstVisible() {
        // Inflated against the RecyclerView's parent without attaching, so they get its layout
        // params but appear only when passed to adapter.setEmptyView.
        empty_view = layoutInflater.inflate(R.layout.empty_view, requireView().findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup,false)
        error_view = layoutInflater.inflate(R.layout.error_view, requireView().findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup,false)
        val activity1 = requireActivity()
        adapter = CollectPubFragmentAdapter(activity1, items)
        linelayoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = this@MyNewsFragment.linelayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = this@MyNewsFragment.adapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            currentPage = 1
            getData(1)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            getData(currentPage)
        }
        // Off at start so an empty first page cannot trigger paging; onSuccess enables it once
        // page 1 returns rows.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // autoRefresh fires the refresh listener above, so the first load takes the same path as a
        // manual pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

        // Tapping either placeholder retries by running the refresh listener again.
        empty_view?.setOnClickListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
        error_view?.setOnClickListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    /**
     * Always passes an empty column id, so requests are not narrowed to a column.
     */
    private fun getData(page: Int) {
        getSelectNewsPageData("", page)
    }
    /**
     * 请求收藏的资讯分页数据
     */
    fun getSelectNewsPageData(columnId: String, page: Int) {
        // The page size of 10 pairs with the items.size < 10 check in onSuccess that detects the
        // last page.
        val requestPageList = RequestPageList(columnId, 10, page, userId)
        val dataJson = Gson().toJson(requestPageList)
        HttpClient.post("https://api.sports-app.example/sport-api/v2.3.0/myCenter/selectNewsCollectList",dataJson,object :
            ResultCallback<BaseData>() {

            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                // The callback can arrive after the view is destroyed; returning here keeps
                // requireView from throwing.
                if (view == null) return
                // With rows already shown, the list stays and only the spinner closes as failed;
                // with none, the error placeholder takes its place.
                if (items.size > 0) {
                    if (currentPage > 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000,false,false)
                    }
                } else {
                    adapter?.setEmptyView(error_view)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                }
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (view == null) return
                // Any other code is handled like a failure: error placeholder shown and both
                // spinners closed.
                if (response.code == 200) {
                    // The payload is a JSON string inside the wrapper and is parsed a second time
                    // into ResponseColumnDataBean.
                    val textData = response.data as String
                    val data = Gson().fromJson(
                        textData,
                        ResponseColumnDataBean::class.java
                    )
                    items = data?.data!!
                    if (currentPage == 1) {
                        if (items.size > 0) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            adapter?.data?.clear()
                            adapter?.addData(items)
                        } else {
                            adapter?.data?.clear()
                            adapter?.addData(items)
                            adapter?.setEmptyView(empty_view)
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        adapter?.addData(items)
                    }
                    // A short page ends paging via finishLoadMore(200, true, true). For example 7
                    // rows on page 1 ends it, 0 rows on page 1 skips the call since load-more was
                    // never enabled, and exactly 10 rows keep load-more open.
                    if (items.size < 10) {
                        if (currentPage == 1) {
                            if (items.size != 0)
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200,true,true)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200,true,true)
                        }
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    // After page 1 succeeds currentPage becomes 2, the page the load-more listener
                    // requests next.
                    currentPage++
                } else {
                    adapter?.setEmptyView(error_view)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }


        })

    }

    /**
     * 按照播放子类下面的视频播放位置（对比正在播放视频比对）
     * 播放rv子类里面的视频
     */
    fun onScrollPlayVideo(recyclerView: RecyclerView, firstVisiblePosition: Int, lastVisiblePosition: Int){
        // The span is how many children past the first to scan; first 3 and last 5 give 2, so
        // children 0, 1 and 2 are checked.
        val positionSpan = lastVisiblePosition - firstVisiblePosition
        if (positionSpan < 0 ) return
        var i = 0;
        while (true) {
            //当前界面，未隐藏的子类
            val playerContainer = recyclerView.getChildAt(i).findViewById<View>(R.id.clContent)
            //获取播放控件
            val jzvdStd = playerContainer?.let { if (it is Jzvd) it else null}
            if (jzvdStd!=null) {
                val visibleRect = getViewVisiblePercent(jzvdStd)
                val completelyVisible =  visibleRect == 1f; //可见比例为1视为完全可见

                // The first fully visible player is started by clicking its start button, and the
                // scan stops there.
                if (completelyVisible){
                    jzvdStd.startButton.performClick()
                    return
                }
            }
            if (i == positionSpan)break
            i++
        }
    }

    /**
     * Releases every video when the current player sits at or near an edge of the visible range
     * and less than percent of its height is on screen.
     */
    fun onScrollReleaseAllVideos(firstVisiblePosition: Int, lastVisiblePosition: Int, percent: Float) {
        val currentJzvd: Jzvd = Jzvd.CURRENT_JZVD
        // A negative positionInList means the current player is not tied to a list row, so nothing
        // is released.
        if (currentJzvd.positionInList >= 0) { //CURRENT_JZVD为正在播放的视频控件
            // With first 4 and last 9, positions 4 or below or 8 or above are checked.
            if (((currentJzvd.positionInList) <= firstVisiblePosition
                        || (currentJzvd.positionInList) >= lastVisiblePosition-1)) {
                val currentJzvdVisiblePercent = getViewVisiblePercent(currentJzvd)
                    if (currentJzvdVisiblePercent < percent){
                        Jzvd.releaseAllVideos()
                    }
            }
        }
    }

    /**
     * 获取视图的可见程度
     * @return 可见程度比例(0到1之间的值)
     */
    fun getViewVisiblePercent(view: View?): Float {
        // The ratio is the visible rectangle's height over the view's full height; 150 of 300 px
        // visible gives 0.5, and a null view gives 0.
        if (view != null) {
            val height = view.height.toFloat()
            val r = Rect()
            return if (!view.getLocalVisibleRect(r)) 0f else {    //不可见时返回0
                (r.bottom - r.top) / height
            }
        }
        return 0f
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
