/*
 * Shows paged search results for one kind of content chosen by a stored number: 1 news, 2
 * ping-pong courses, 3 live items, 4 courses. When the fragment first becomes visible, it reads
 * the search key from its arguments, inflates the empty and error views, and lets initView attach
 * the matching adapter and request page 1. Each loader posts a JSON page request, parses the
 * response's data string a second time with Gson, fills its adapter and settles the
 * SmartRefreshLayout footer. All four loaders share the currentPage counter, which advances after
 * each successful page, and the load-more listener passes it back to the same loader.
 */
package com.fl.livesports.activity.search

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.LazyLoadBaseFragment
import com.fl.livesports.fragment.adapter.LiveItemAdapter
import com.fl.livesports.fragment.adapter.PingPongCourseFragmentAdapter
import com.fl.livesports.fragment.adapter.PubCourseFragmentAdapter
import com.fl.livesports.fragment.adapter.NewsListAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseBean
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.RequestSearchPageList
import com.fl.livesports.model.ResponseColumnCourseDataBean
import com.fl.livesports.model.ResponseColumnDataBean
import com.fl.livesports.model.ResponseColumnLiveDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import okhttp3.Request

class SearchResultViewFragment : LazyLoadBaseFragment() {

    /**
     * initView sets only one of the four adapter fields, the one for the stored keyType; the
     * others stay null, so the ?. calls on them do nothing.
     */
    private var newsAdapter: NewsListAdapter? = null
    /**
     * Each of the four item lists is given to its adapter at construction and is then reassigned
     * to every fetched page's list, so after a load it holds only that latest page, not all the
     * rows on screen.
     */
    var newsItems: MutableList<NewsBean> = mutableListOf()
    private var pingPongAdapter: PingPongCourseFragmentAdapter? = null
    var pingPongItems: MutableList<CourseBean> = mutableListOf()
    private var courseAdapter: PubCourseFragmentAdapter? = null
    var courseItems: MutableList<CourseBean> = mutableListOf()
    private var liveAdapter: LiveItemAdapter? = null
    var liveItems: MutableList<LiveBean> = mutableListOf()
    /**
     * Raw JSON text of the last successful live response; only SelectLiveData writes it.
     */
    var listDataString: String? = null
    /**
     * Built in onFragmentFirstVisible and handed to the active adapter through setEmptyView when
     * page 1 comes back empty; error_view takes its place after a non-200 code.
     */
    var empty_view: View? = null
    var error_view: View? = null
    /**
     * Assigned from the "SearchKey" argument before initView runs; the loaders dereference it with
     * !!, so a missing argument makes the first load throw a NullPointerException.
     */
    private var searchKey: String? = ""

    /**
     * Next page to request, shared by all four loaders; it starts at 1 and rises only inside a
     * code 200 branch, so a failed or non-200 page is asked for again on the next load-more.
     */
    private var currentPage = 1

    override fun onFragmentFirstVisible() {
        searchKey = arguments?.getString("SearchKey")
        // The RecyclerView's parent is passed only so the inflated root gets layout params from
        // it; attachToRoot is false, so the view stays detached until an adapter shows it as its
        // empty view.
        empty_view = layoutInflater.inflate(
            R.layout.empty_view,
            requireView().findViewById<RecyclerView>(R.id.recyclerview).parent as ViewGroup,
            false
        )
        error_view = layoutInflater.inflate(
            R.layout.error_view,
            requireView().findViewById<RecyclerView>(R.id.recyclerview).parent as ViewGroup,
            false
        )
        // The content type comes from preferences under "keyType" with a default of 0, and the
        // cast expects an Int to be stored there.
        val defKey = SPUtils.get(requireActivity(), "keyType", 0) as Int
        initView(defKey)
    }

    /**
     * Loads one page of live search results; with an empty title it returns before any request,
     * leaving the loading overlay and footer as they are.
     */
    fun SelectLiveData(title: String, page: Int) {
        if (title.isEmpty()) {
            return
        }
        // Page size is fixed at 10, and the short-page check below depends on that number.
        val requestSearchPageList = RequestSearchPageList(title, 10, page)
        val jsonRequest = Gson().toJson(requestSearchPageList)
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/live/selectLivePage",
            jsonRequest,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    // The response can arrive after the fragment's view is destroyed; requireView
                    // would then throw IllegalStateException, so the callback stops here.
                    if (this@SearchResultViewFragment.view == null) return
                    if (response.code == 200) {
                        requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                        // The payload is JSON text inside the envelope; the as cast throws
                        // ClassCastException if data is not a String, and Gson parses the text
                        // again into the page bean.
                        listDataString = response.data as String
                        val personList: ResponseColumnLiveDataBean = Gson().fromJson(
                            listDataString,
                            ResponseColumnLiveDataBean::class.java
                        )
                        liveItems = personList.data
                        // Page 1 replaces the list: existing rows are cleared and either the new
                        // rows or the empty view are shown, and only this path finishes the
                        // refresh state; later pages only append.
                        if (currentPage == 1) {
                            liveAdapter?.data?.clear()
                            if (liveItems.size > 0) {
                                liveAdapter?.addData(liveItems)
                            } else {
                                liveAdapter?.setEmptyView(empty_view)
                            }
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            liveAdapter?.addData(liveItems)
                        }

                        // A short page ends paging: with 7 items, finishLoadMore(200, true, true)
                        // closes the footer after 200 ms and marks no more data, so load-more
                        // stops; with exactly 10 the footer resets, and the next load-more asks
                        // for the following page, which may come back empty and then takes this
                        // branch.
                        if (liveItems.size < 10) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200, true, true)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        // Example: page 1 succeeds, currentPage becomes 2, and the next onLoadMore
                        // requests page 2.
                        currentPage++
                    } else {
                        // A non-200 code shows the error view, settles both the refresh and
                        // load-more states so the footer stops spinning, and toasts the numeric
                        // code; currentPage stays put.
                        liveAdapter?.setEmptyView(error_view)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        ToastUtils.showShort(response.code.toString())
                    }
                }

                // Failures reported by HttpClient land here; only the loading overlay is hidden,
                // the footer is not finished, and the exception reaches logE only while the view
                // exists.
                override fun onError(request: Request, e: Exception) {
                    if (this@SearchResultViewFragment.view == null) return
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                    logE(e)
                }
            }
        )
    }

    /**
     * Same flow as SelectLiveData for news pages, parsed into ResponseColumnDataBean; its non-200
     * branch shows the error view but no toast.
     */
    fun getSelectNewsPageData(title: String, page: Int) {
        if (title.isEmpty()) {
            return
        }
        val requestSearchPageList = RequestSearchPageList(title, 10, page)
        val jsonRequest = Gson().toJson(requestSearchPageList)

        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/news/selectNewsPage",
            jsonRequest,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (this@SearchResultViewFragment.view == null) return
                    if (response.code == 200) {
                        val dataString = response.data as String
                        val personList: ResponseColumnDataBean =
                            Gson().fromJson(dataString, ResponseColumnDataBean::class.java)
                        newsItems = personList.data
                        // Here the overlay is hidden after parsing, so a parse exception leaves it
                        // visible; the other loaders hide it before parsing.
                        requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                        if (currentPage == 1) {
                            newsAdapter?.data?.clear()
                            if (newsItems.size > 0) {
                                newsAdapter?.addData(newsItems)
                            } else {
                                newsAdapter?.setEmptyView(empty_view)
                            }
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            newsAdapter?.addData(newsItems)
                        }

                        if (newsItems.size < 10) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200, true, true)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        currentPage++
                    } else {
                        newsAdapter?.setEmptyView(error_view)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                }

                override fun onError(request: Request, e: Exception) {
                    if (this@SearchResultViewFragment.view == null) return
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                    logE(e)
                }
            }
        )
    }

    /**
     * Course search with the same paging rules; its response uses ResponseColumnCourseDataBean, as
     * the ping-pong loader's does.
     */
    fun selectCourseData(title: String, page: Int) {
        if (title.isEmpty()) {
            return
        }
        val requestSearchPageList = RequestSearchPageList(title, 10, page)
        val jsonRequest = Gson().toJson(requestSearchPageList)
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/cl/queryCLPages",
            jsonRequest,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (this@SearchResultViewFragment.view == null) return
                    if (response.code == 200) {
                        requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                        val dataString = response.data as String
                        val personList = Gson().fromJson(
                            dataString,
                            ResponseColumnCourseDataBean::class.java
                        )
                        courseItems = personList.data
                        if (currentPage == 1) {
                            courseAdapter?.data?.clear()
                            if (courseItems.size > 0) {
                                courseAdapter?.addData(courseItems)
                            } else {
                                courseAdapter?.setEmptyView(empty_view)
                            }
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            courseAdapter?.addData(courseItems)
                        }

                        if (courseItems.size < 10) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200, true, true)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        currentPage++
                    } else {
                        courseAdapter?.setEmptyView(error_view)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        ToastUtils.showShort(response.code.toString())
                    }
                }

                override fun onError(request: Request, e: Exception) {
                    // Unlike the live and news loaders, this logs the exception before the view
                    // check, so it is recorded even after the view is gone.
                    logE(e)
                    if (this@SearchResultViewFragment.view == null) return
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                }
            }
        )
    }

    /**
     * Ping-pong search on the queryPingpangPages endpoint, parsed into the same course bean as
     * selectCourseData and fed to PingPongCourseFragmentAdapter.
     */
    fun selectPingPongData(title: String, page: Int) {
        if (title.isEmpty()) {
            return
        }
        val requestSearchPageList = RequestSearchPageList(title, 10, page)
        val jsonRequest = Gson().toJson(requestSearchPageList)

        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/pp/queryPingpangPages",
            jsonRequest,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (this@SearchResultViewFragment.view == null) return
                    if (response.code == 200) {
                        requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                        val dataString = response.data as String
                        val personList = Gson().fromJson(
                            dataString,
                            ResponseColumnCourseDataBean::class.java
                        )
                        pingPongItems = personList.data
                        if (currentPage == 1) {
                            pingPongAdapter?.data?.clear()
                            if (pingPongItems.size > 0) {
                                pingPongAdapter?.addData(pingPongItems)
                            } else {
                                pingPongAdapter?.setEmptyView(empty_view)
                            }
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            pingPongAdapter?.addData(pingPongItems)
                        }

                        if (pingPongItems.size < 10) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200, true, true)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        currentPage++
                    } else {
                        pingPongAdapter?.setEmptyView(error_view)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        ToastUtils.showShort(response.code.toString())
                    }
                }

                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    if (this@SearchResultViewFragment.view == null) return
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                }
            }
        )
    }

    /**
     * Sets up the list and footer, then uses keyType to pick the adapter and first request; it
     * must run after the view exists and after searchKey is set, since every step uses requireView
     * and searchKey!!.
     */
    private fun initView(keyType: Int) {
        requireView().findViewById<RecyclerView>(R.id.recyclerview)?.run {
            layoutManager = LinearLayoutManager(this@SearchResultViewFragment.context)
            itemAnimator = DefaultItemAnimator()
        }
        // Pull-to-refresh is off, so finishRefresh in the loaders only settles page-1 state, and
        // the footer alone drives paging.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        // Auto load-more is off, so the user must drag the footer up to request a page; reaching
        // the end of the list is not enough.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The listener captures keyType and passes currentPage, so each load-more
                // continues the loader that initView started; any value other than 2, 3 or 4 goes
                // to the news loader.
                when (keyType) {
                    2 -> selectPingPongData(searchKey!!, currentPage)
                    3 -> SelectLiveData(searchKey!!, currentPage)
                    4 -> selectCourseData(searchKey!!, currentPage)
                    else -> getSelectNewsPageData(searchKey!!, currentPage)
                }

            }
        })
        // keyType picks the kind of content that is searched
        when (keyType) {
            1 -> {
                newsAdapter = NewsListAdapter(requireActivity(), newsItems)

                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    newsAdapter
                // The first request passes page 1 directly; currentPage is also 1 here, so the
                // callback's page-1 branch clears the list and finishes the refresh.
                getSelectNewsPageData(searchKey!!, 1)

            }
            2 -> {
                pingPongAdapter = PingPongCourseFragmentAdapter(requireActivity(), pingPongItems)
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    pingPongAdapter

                selectPingPongData(searchKey!!, 1)

            }
            3 -> {
                liveAdapter = LiveItemAdapter(requireActivity(), liveItems)
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    liveAdapter

                SelectLiveData(searchKey!!, 1)

            }
            4 -> {
                courseAdapter = PubCourseFragmentAdapter(requireActivity(), courseItems)
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    courseAdapter

                selectCourseData(searchKey!!, 1)

            }
        }
    
    }

    
    /**
     * Layout resource for LazyLoadBaseFragment; it has to contain the recyclerview, refreshLayout
     * and loading ids, since every requireView().findViewById lookup here uses them.
     */
    override fun getContentViewRes(): Int {
        return R.layout.search_result_fragment_new
    }

    /**
     * Only calls super; the adapters and the inflated empty and error views stay in fields after
     * the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
