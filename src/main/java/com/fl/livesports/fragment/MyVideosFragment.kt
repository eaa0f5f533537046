/*
 * Shows a user's collected video news in a RecyclerView inside a pull-to-refresh layout, fetching
 * pages of 10 items by POST and merging them into the adapter. Nothing is built until the fragment
 * is first visible: that callback creates the adapter and the empty and error views, wires the
 * listeners, and starts a refresh that requests page 1. All paging state lives in currentPage: a
 * pull-down resets it to 1, each successful response advances it, and a pull-up requests whatever
 * value it holds. The scroll helpers start the first fully visible Jzvd player, or release the
 * playing one once it scrolls mostly out of view.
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.pubfragment_refreshlayout.*
import okhttp3.Request

class MyVideosFragment : LazyLoadBaseFragment() {

    /**
     * Both views are inflated on first visibility and handed to the adapter as its empty view,
     * depending on whether a load came back empty or failed.
     */
    var empty_view: View? = null
    var error_view: View? = null
    private var adapter: CollectPubFragmentAdapter? = null
    var linelayoutManager: LinearLayoutManager? = null
    /**
     * Reassigned to the newest page's list on each successful response, so its size is what drives
     * the paging and error branches.
     */
    var items: MutableList<NewsBean> = ArrayList()
    /**
     * The next page to request, starting from 1.
     */
    private var currentPage = 1
    /**
     * Reads "userId" from the arguments on first use, falling back to an empty string when the
     * arguments or the key are absent.
     */
    private val userIdLazy = lazy {
        arguments?.getString("userId", "") ?: ""
    }

    override fun getContentViewRes(): Int {
        return R.layout.pubfragment_refreshlayout
    }

    /**
     * This must run before any request, because the network callbacks use adapter, refreshLayout
     * and the two state views. autoRefresh fires the refresh listener, which loads page 1.
     */
    override fun onFragmentFirstVisible() {
        //加载空页面
        empty_view = layoutInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
        //加载错误页面
        error_view = layoutInflater.inflate(R.layout.error_view, recyclerView.parent as ViewGroup, false)
        //构造Adapter对象
        adapter = CollectPubFragmentAdapter(requireActivity(), items)
        //创建一个可以垂直滚动的列表布局
        linelayoutManager = LinearLayoutManager(context)
        recyclerView?.apply {
            //给RecyclerView设置布局管理器
            layoutManager = this@MyVideosFragment.linelayoutManager
            //给RecyclerView设置动画
            itemAnimator = DefaultItemAnimator()
            //给RecyclerView设置适配器
            adapter = this@MyVideosFragment.adapter
        }
        //给softrefreshview设置下拉刷新监听
        refreshLayout?.setOnRefreshListener(OnRefreshListener {
            // The reset comes before the request so the success handler treats the response as
            // page 1 and replaces the list instead of appending.
            currentPage = 1
            getData(1)
        })
        //给softrefreshview设置上拉刷新监听
        refreshLayout?.setOnLoadMoreListener(OnLoadMoreListener { getData(currentPage) })

        // Load-more then fires only on an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false)
        //这里开始刷新
        refreshLayout.autoRefresh()
        // Tapping the empty or error view starts a page-1 refresh again.
        empty_view?.setOnClickListener {
            refreshLayout.autoRefresh()
        }
        error_view?.setOnClickListener {
            refreshLayout.autoRefresh()
        }
    }

    //请求数据
    fun getSelectNewsPageData(columnId: String, page: Int) {
        //请求参数
        val requestPageList = RequestPageList(columnId, 10, page, userId)
        val strEntity = Gson().toJson(requestPageList)
        HttpClient.post("https://api.app-host.example/sport-api/v2.3.0/myCenter/selectVideoNewsCollectList", strEntity,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, e: Exception) {
                        //请求出现错误后将布局切换为错误页面
                        e.logE()
                        // When rows are already shown they stay and only the running gesture is
                        // finished. A currentPage above 1 means a load-more was in flight. With no
                        // rows, the error view is shown instead.
                        if (items.size > 0) {
                            if (currentPage > 1) {
                                refreshLayout?.finishLoadMore(false)//传入false表示数据加载失败
                            } else {
                                refreshLayout?.finishRefresh(false)
                                // The arguments are a 2000 ms delay, failure, and noMoreData
                                // false.
                                refreshLayout?.finishLoadMore(2000, false, false)
                            }
                        } else {
                            adapter?.setEmptyView(error_view)
                            refreshLayout?.finishRefresh(false)
                        }
                        ToastUtils.showShort("网络不给力")
                    }

                    override fun onSuccess(o: BaseData) {
                        if (o.code == 200) {
                            // data arrives as a JSON string that is decoded a second time into
                            // ResponseColumnDataBean.
                            val responseBean = Gson().fromJson(o.data as String, ResponseColumnDataBean::class.java)
                            items = responseBean.data
                            // For page 1 the adapter data is cleared first, so a refresh replaces
                            // the list; an empty page 1 also shows empty_view.
                            if (currentPage == 1) {
                                if (items.size > 0) {
                                    adapter?.data?.clear()
                                    adapter?.addData(items)
                                } else {
                                    adapter?.data?.clear()
                                    adapter?.addData(items)
                                    adapter?.setEmptyView(empty_view)
                                }
                                refreshLayout?.finishRefresh()
                            } else {
                                adapter?.addData(items)
                            }
                            // A short page marks the end: for example, 7 items on page 2 calls
                            // finishLoadMore(200, true, true), which disables further loads. An
                            // empty page 1 skips this call.
                            if (items.size < 10) {
                                if (currentPage == 1) {
                                    if(items.size!=0) {
                                        refreshLayout?.finishLoadMore(200, true, true)
                                    }
                                } else {
                                    refreshLayout?.finishLoadMore(200, true, true)
                                }
                            } else {
                                refreshLayout?.finishLoadMore()
                            }

                            currentPage++
                        } else {
                            // A code other than 200 shows the error view and ends both gestures.
                            adapter?.setEmptyView(error_view)
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                        }
                    }
                })
    }


    /**
     * 自动播放可视范围内的视频
     *
     * @param recyclerView 列表控件
     * @param firstVisiblePosition 第一个条目位置
     * @param lastVisiblePosition 最后一个条目位置
     */
    fun onScrollPlayVideo(recyclerView: RecyclerView, firstVisiblePosition: Int, lastVisiblePosition: Int) {
        // getChildAt indexes attached children, not adapter positions, so the loop runs
        // 0..(last−first). For example, first 3 and last 6 check children 0 to 3.
        for (position in 0..lastVisiblePosition - firstVisiblePosition) {
            val child = recyclerView.getChildAt(position)
            val player = child.findViewById<View>(R.id.fl_player)
            if (player!= null && player is Jzvd) {
                val jzvdStd = player as Jzvd
                // 完全可见时才自动播放
                if (getViewVisiblePercent(jzvdStd) === 1F) {
                    jzvdStd.startButton.performClick()
                    break
                }
            }
        }
    }

    /**
     * 播放过程中，滑动隐藏之后，释放播放内容
     *
     * @param firstVisiblePosition 第一个条目位置
     * @param lastVisiblePosition 最后一个条目位置
     * @param percent 释放最小比例
     */
    fun onScrollReleaseAllVideos(firstVisiblePosition: Int, lastVisiblePosition: Int, percent: Float) {
        // A negative positionInList means nothing is playing in the list. A playing item at or
        // before the first position, or at or after last−1, is released once its visible fraction
        // drops below percent.
        val playPosition = Jzvd.CURRENT_JZVD.positionInList
        if (playPosition >= 0) {
            if (playPosition <= firstVisiblePosition || playPosition >= lastVisiblePosition - 1) {
                if (getViewVisiblePercent(Jzvd.CURRENT_JZVD) < percent) {
                    Jzvd.releaseAllVideos()
                }
            }
        }
    }

    /**
     * @return range from 0.0 to 1.0
     */
    fun getViewVisiblePercent(view: View?): Float {
        // getLocalVisibleRect gives the on-screen part in the view's own coordinates. For example,
        // a 400 px player with 100 px showing gives 0.25; a view that is off screen or null gives
        // 0.
        if (view != null) {
            val videoHeight = view.height.toFloat()
            val rect = Rect()
            return if (view.getLocalVisibleRect(rect)) {
                (rect.bottom - rect.top).toFloat() / videoHeight
            } else {
                0F
            }
        }
        return 0F
    }



    /**
     * The column id is always empty here.
     */
    private fun getData(page: Int) {
        getSelectNewsPageData("", page)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val userId: String
        get() {
            return userIdLazy.value
        }
}
