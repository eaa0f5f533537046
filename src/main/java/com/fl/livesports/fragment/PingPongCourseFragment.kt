/*
 * Shows a column's ping-pong courses as a paged list with a banner carousel at its head, loaded
 * over HTTP with pull-to-refresh and load-more. When the fragment is first shown it inflates the
 * banner header and the empty and error views, attaches the list adapter and starts a refresh.
 * Each refresh sets currentPage to 1 and asks for banners first. Only a banner reply with code 200
 * goes on to request the course page, so courses always load after banners on that path. Load-more
 * requests currentPage directly, and each successful course reply advances that shared counter.
 */
package com.fl.livesports.fragment

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.adapter.BannerPagerAdapter
import com.fl.livesports.fragment.adapter.PingPongCourseAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseBean
import com.fl.livesports.model.CourseBeanBanner
import com.fl.livesports.model.RequestCoursePageList
import com.fl.livesports.model.RequestPageList
import com.fl.livesports.model.ResponseColumnCourseDataBean
import com.fl.livesports.model.ResponsePingPongBannerColumnData
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tmall.ultraviewpager.UltraViewPager
import okhttp3.Request

public class PingPongCourseFragment : LazyLoadBaseFragment() {
    private var adapter:PingPongCourseAdapter?=null
    var bannerView: View? = null
    var ultra_viewpager: UltraViewPager? = null
    var ultra_viewpager2: UltraViewPager? = null
    var empty_view: View? = null
    var error_view: View? = null
    /**
     * Next page to request, starting at 1. Refresh resets it, and only a successful course reply
     * increments it.
     */
    private var currentPage: Int = 1

    /**
     * Holds just the most recent page from the server, because each successful course reply
     * replaces it. onError reads its size to decide how to end the spinner.
     */
    var items: MutableList<CourseBean> = ArrayList()
    /**
     * Each successful banner reply replaces this list. Whether it is empty decides if the carousel
     * is set up, and its size also steers how a failed page request is handled.
     */
    var banners: MutableList<CourseBeanBanner> = ArrayList()

    // 栏目 id 通过 "url" 参数传入
    private val columnId: String by lazy {
        // Because this is lazy, the argument is read once on first use. A missing bundle or key
        // gives an empty id.
        arguments?.getString("url", "") ?: ""
    }

    /**
     * Each call builds a new BannerPagerAdapter over the current banners. It then sets up the
     * header pager as a 4-second auto-scrolling infinite carousel with a dot indicator at the
     * bottom right.
     */
    private fun setBanner() {
        val ultraPagerAdapter = BannerPagerAdapter()
        ultraPagerAdapter.setData(banners)
        ultra_viewpager?.setAdapter(ultraPagerAdapter)
        ultra_viewpager?.apply {
            setMultiScreen(1f)
            setAutoMeasureHeight(true)
            setInfiniteLoop(true) //无限轮播
            setAutoScroll(4000)
            initIndicator()
            setRatio(16f / 9f)
        }
        ultra_viewpager?.indicator?.apply {
            setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            setFocusColor(-1)
            setNormalResId(R.color.banner_gray_point)
            // Converts a 5 dp radius to pixels for this screen. For example, at density 3.0 it
            // gives 15 px, truncated by toInt.
            setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt())
            setGravity(Gravity.BOTTOM or Gravity.RIGHT)
            setMargin(0, 0, 50, 50)
            build()
        }
    }

    /**
     * Runs once, on first visibility. The three extra views are inflated against the
     * RecyclerView's parent only to get layout params (attach is false). They are used later as
     * the list header or as the adapter's empty view.
     */
    override fun onFragmentFirstVisible() {
        bannerView =
            layoutInflater.inflate(
                R.layout.banner_layout,
                requireView().findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup,
                false
            )
        empty_view =
            layoutInflater.inflate(
                R.layout.empty_view,
                requireView().findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup,
                false
            )
        error_view =
            layoutInflater.inflate(
                R.layout.error_view,
                requireView().findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup,
                false
            )

        ultra_viewpager = bannerView?.findViewById(R.id.ultra_viewpager)
        ultra_viewpager2 = bannerView?.findViewById(R.id.ultra_viewpager2)
        // The banner layout also holds a second pager, which this screen hides together with its
        // container.
        bannerView?.findViewById<FrameLayout>(R.id.ultra_viewpager2_layout)?.visibility = View.GONE
        ultra_viewpager2?.visibility = View.GONE
        adapter =
            PingPongCourseAdapter(
                requireActivity(),
                items
            )
        // The banner view becomes the adapter header, so course rows appear below it. It is
        // removed when a banner reply has no entries.
        adapter?.addHeaderView(bannerView)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PingPongCourseFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@PingPongCourseFragment.adapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            // Pull-to-refresh restarts paging at 1 and reloads banners, which then chain into the
            // first course page.
            setOnRefreshListener(OnRefreshListener {
                currentPage = 1
                selectBanner(columnId)
            })
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            // Load-more passes currentPage as already advanced by the last successful course
            // reply.
            setOnLoadMoreListener(OnLoadMoreListener {
                getData(
                    currentPage
                )

            })
        }
        // With auto load-more off, the next page is requested only when the user pulls up for
        // more.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableAutoLoadMore(false)
        // autoRefresh fires the refresh listener above, which starts the first load.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

            .autoRefresh()

        // Tapping the empty or error view retries with a full refresh.
        empty_view?.setOnClickListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

                .autoRefresh()
        }
        error_view?.setOnClickListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

                .autoRefresh()
        }
    }

    private fun getData(page: Int) {
        getSelectNewsPageData(columnId, page)
    }

    /**
     * Posts a request for a page of 10 courses in the given column, with the last request field
     * sent as an empty string.
     */
    fun getSelectNewsPageData(columnId: String, page: Int) {
        val request = RequestCoursePageList(columnId, 10, page,"")
        val json = Gson().toJson(request)
        HttpClient.instance.postJson("https://api.sportsapp.example/sport-api/v2.3.0/pp/queryPingpangPages", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                // A reply can arrive after the view is destroyed, when requireView would throw, so
                // the callback returns early.
                if (view == null) return
                // When banners are loaded, items is never checked. When there are no banners and
                // no items, the error view becomes the adapter's empty view.
                if (banners.size > 0) {
                    if (currentPage > 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

                            .finishLoadMore(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore(2000, false, false)
                    }
                } else if (items.size > 0) {
                    if (currentPage > 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

                            .finishLoadMore(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

                            .finishRefresh(false)
                    }
                } else {
                    adapter?.setEmptyView(error_view)
                }
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (view == null) return
                if (response.code == 200) {
                    // response.data is expected to hold JSON text; any other type fails this cast.
                    val json = response.data as String
                    val repos = Gson().fromJson(json, ResponseColumnCourseDataBean::class.java)
                    // items now refers to this page alone, not to the rows gathered so far.
                    items = repos.data
                    // Page 1 clears the adapter's rows and refills them, or shows the empty view
                    // when the page is empty. Later pages append.
                    if (currentPage == 1) {
                        adapter?.data?.clear()
                        if (items.size > 0) {
                            adapter?.addData(items)

                        } else {
                            adapter?.setEmptyView(empty_view)
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

                            .finishRefresh()
                    } else {
                        adapter?.addData(items)
                    }
                    // A page shorter than 10 ends paging by finishing load-more with noMoreData
                    // set. For example, a page of 4 rows stops further loads, while a full page of
                    // 10 keeps load-more open.
                    if (items.size < 10) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore(200, true, true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()

                    }
                    // Advances only on success, so a failed load-more asks for the same page
                    // again. Example: page 1 returns 10 rows and sets this to 2, then a load-more
                    // requests page 2.
                    currentPage += 1
                } else {
                    // A non-200 code shows the error view and stops both the refresh and load-more
                    // spinners.
                    adapter?.setEmptyView(error_view)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

                        .finishLoadMore()
                }
            }
        })
    }
    /**
     * Loads the first page of up to 10 banners for the column. On code 200 it continues with the
     * course page at currentPage. On an error or a non-200 code it stops there, and no course page
     * is requested.
     */
    fun selectBanner(columnId: String) {
        val request = RequestPageList(columnId, 10, 1,"")
        val json = Gson().toJson(request)
        HttpClient.instance.postJson("https://api.sportsapp.example/sport-api/v2.3.0/pp/queryBannerPages", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                if (view == null) return
                adapter?.setEmptyView(error_view)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

                    .finishRefresh(false)

                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (view == null) return
                if (response.code == 200) {
                    val json = response.data as String
                    val repos = Gson().fromJson(json, ResponsePingPongBannerColumnData::class.java)
                    banners = repos.data
                    if (banners.size > 0) {
                        setBanner()
                    } else {
                        adapter?.removeHeaderView(bannerView)
                    }
                    getData(currentPage)
                } else {
                    adapter?.setEmptyView(error_view)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh(false)
                }
            }
        })
    }
    /**
     * The layout that provides the recyclerView and refreshLayout ids looked up above.
     */
    override fun getContentViewRes(): Int {
        return R.layout.pubfragment_refreshlayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
