/*
 * Shows a pull-to-refresh, paged list of courses for one column. The first time the fragment
 * becomes visible it builds the RecyclerView and adapter, wires refresh and load-more listeners
 * and starts an automatic refresh. Both listeners go through getData, which posts a JSON page
 * request and feeds the parsed rows back into the adapter. currentPage is the shared state: a
 * refresh resets it to 1, each non-empty successful page advances it, and the success handler uses
 * it to choose between replacing and appending rows. Empty and error views are inflated up front,
 * and tapping either one starts a new refresh.
 */
package com.fl.livesports.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.adapter.PubCourseFragmentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseBean
import com.fl.livesports.model.RequestCoursePageList
import com.fl.livesports.model.ResponseColumnCourseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.pubfragment_refreshlayout.*
import okhttp3.Request

class PublicCourseFragment: LazyLoadBaseFragment() {
    /**
     * Read from the "url" argument; it is an empty string when the arguments or the key are
     * missing, and stays fixed after first access.
     */
    private val columnId: String by lazy {
        arguments?.getString("url", "") ?: ""
    }
    private var adapter: PubCourseFragmentAdapter? = null
    /**
     * Next page to request, counted from 1.
     */
    private var currentPage:Int = 1
    var items: MutableList<CourseBean> = mutableListOf()
    var empty_view: View? = null
    var error_view: View? = null


    override fun onFragmentFirstVisible() {

        // Inflated against the list's parent so the layout params fit, but not attached; the
        // adapter later shows one of them as its empty view.
        empty_view=this.layoutInflater.inflate(R.layout.empty_view,recyclerView.parent as ViewGroup,false)
        error_view=this.layoutInflater.inflate(R.layout.error_view,recyclerView.parent as ViewGroup,false)
        adapter = PubCourseFragmentAdapter(requireActivity(), items!!)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@PublicCourseFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@PublicCourseFragment.adapter
        }

        refreshLayout?.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(layout: RefreshLayout) {
                // Reset before the request so the success handler sees page 1 and clears the old
                // rows.
                currentPage = 1
                getData(1)
            }
        })

        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(layout: RefreshLayout) {
                getData(currentPage)
            }
        })

        // Load-more is not triggered automatically on reaching the bottom, so the next page is
        // requested only by the user's pull-up.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.autoRefresh()
        empty_view?.setOnClickListener {
            refreshLayout.autoRefresh()
        }
        error_view?.setOnClickListener {
            refreshLayout.autoRefresh()
        }
    }

    fun getSelectNewsPageData(columnId: String, page: Int) {
        var userId: String=""
        // The user id stays empty when no "user" JSON is saved; otherwise it is the id parsed from
        // that JSON.
        var userJson =SPUtils[activity!!, "user", ""].toString()
        if(userJson.length>0) {
             userId=userJson.let { Gson().fromJson(userJson, UserBean::class.java).id }
        }

        // Page size is 10; the success handler treats any shorter page as the last one.
        var requestCoursePageList= RequestCoursePageList(columnId, 10, page,userId)
        var json = Gson().toJson(requestCoursePageList)
        HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/cl/queryCLPages", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                logE( e)
                // Skips the UI updates if the view was destroyed while the request was in flight.
                if (this@PublicCourseFragment.view == null) return
                // When rows are already shown, a failed request keeps them and only ends the
                // spinner; when there are none, the error view is shown instead.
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
                if (this@PublicCourseFragment.view == null) return
                if(response.code==200){
                    var json = Gson().fromJson(response.data as String, ResponseColumnCourseDataBean::class.java)
                    items = json.data
                    if (items!!.size > 0) {
                        // Page 1 replaces the adapter's rows, and later pages are appended to
                        // them.
                        if (currentPage == 1) {
                            adapter?.data?.clear();
                            adapter?.addData(items)
                        } else {
                            adapter?.addData(items)
                        }
                        refreshLayout.finishRefresh()
                        // For example, a page of 7 rows ends loading with the no-more-data flag
                        // set, so further pull-ups stop, while a page of 10 rows leaves load-more
                        // available.
                        if(items!!.size<10){
                            refreshLayout.finishLoadMore(200,true,true)
                        }else {
                            refreshLayout.finishLoadMore()
                        }
                        // Advanced only after a non-empty page, so an empty result leads to the
                        // same page being requested again.
                        this@PublicCourseFragment.currentPage = currentPage + 1
                    } else {
                        adapter?.setEmptyView(empty_view)
                    }
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()

                }else{
                    // Any response code other than 200 is handled the same way as a network error.
                    adapter?.setEmptyView(error_view)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    ToastUtils.showShort("网络不给力")
                }

            }

        })

    }

    private fun getData(page: Int) {
        getSelectNewsPageData(columnId,page)
    }

    override fun getContentViewRes(): Int {
        return R.layout.pubfragment_refreshlayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    }
