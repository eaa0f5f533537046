/*
 * Shows a paged list of courses for one column in a pull-to-refresh list, set up the first time
 * the fragment becomes visible. Refresh and load-more both go through getData into a POST request
 * for ten items per page. The callback replaces or appends adapter rows, advances currentPage and
 * closes the refresh or load-more animation. currentPage is shared between the listeners and the
 * callback, and it only advances after a successful page that is not empty.
 */
package com.fl.livesports.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.SpecialTitleAdapter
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import okhttp3.Request

class PublicSpecialFragment: LazyLoadBaseFragment() {
    /**
     * Read once, on first access, from the "url" argument; a missing bundle or key gives an empty
     * string.
     */
    private val columnId: String by lazy {
        arguments?.getString("url","") ?: ""
    }
    private var adapter: SpecialTitleAdapter? = null
    var empty_view : View? = null
    var error_view : View? = null
    /**
     * Next page to request, starting at 1; pull-to-refresh resets it and each successful page that
     * is not empty increments it.
     */
    private var currentPage = 1
    /**
     * Each response replaces this with its own list, so it holds the last page received, not every
     * shown row.
     */
    var items: MutableList<CourseBean> = ArrayList()

    // Looked up on every access so callbacks always reach the current view
    private val refreshLayout: SmartRefreshLayout
        get() = requireView().findViewById(R.id.refreshLayout)

    override fun getContentViewRes(): Int {
        return R.layout.pubfragment_refreshlayout
    }

    override fun onFragmentFirstVisible() {
        val inflater = layoutInflater
        // Inflated against the RecyclerView's parent without attaching, so it gets fitting layout
        // params; setEmptyView attaches it later.
        empty_view = inflater.inflate(R.layout.empty_view,requireView().findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup,false)
        error_view = inflater.inflate(R.layout.error_view,requireView().findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup,false)
        adapter = SpecialTitleAdapter(requireActivity(), items)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = adapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            setOnRefreshListener (object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Reset before the request so the success callback sees page 1 and replaces
                    // old rows instead of appending.
                    currentPage = 1
                    getData(1)
                }
            })
            setOnLoadMoreListener (object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    getData(currentPage)
                }
            })
        }
        // Fires the refresh listener above, so the first page loads as soon as the fragment is
        // first visible.
        refreshLayout.autoRefresh()
        empty_view?.setOnClickListener {
            refreshLayout.autoRefresh()
        }
        error_view?.setOnClickListener {
            refreshLayout.autoRefresh()
        }

    }
    private fun getData(page: Int ){
        getSelectNewsPageData(columnId, page)
    }
    fun getSelectNewsPageData(columnId: String, page: Int){
        // When a user is saved, its JSON is decoded for the id; otherwise an empty id is sent.
        val userStr = SPUtils[activity!!, "user",""].toString()
        var user = ""
        if (userStr.isNotEmpty()){
            user  = Gson().fromJson(userStr,UserBean::class.java).id
        }
        // Page size is fixed at 10, which the callback compares against to detect the last page.
        val json = RequestCoursePageList(columnId,10,page,user)
        val jsonBody =Gson().toJson(json)
        HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/cl/queryCLPages", jsonBody,object : ResultCallback<BaseData>(){
            override fun onSuccess(response: BaseData) {
                // The response may arrive after the view is gone; refreshLayout calls requireView,
                // which throws then.
                if (view == null) return
                if (response.code ==200) {
                    val data = Gson().fromJson(response.data as String,ResponseColumnCourseDataBean::class.java)
                    items = data.data
                    if (items.size>0){
                        // Example: the first page returns 10 items, so old rows are replaced,
                        // currentPage becomes 2 and the next load-more asks for page 2.
                        if (currentPage == 1){
                            adapter?.data?.clear()
                            adapter?.addData(items)
                        } else {
                            adapter?.addData(items)
                        }
                        refreshLayout.finishRefresh()
                        // Fewer than 10 items means there is no further page; noMoreData true
                        // stops further load-more triggers after a 200 ms delay.
                        if (items.size<10) {
                            refreshLayout.finishLoadMore(200,true,true)
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        currentPage += 1
                    }else
                        adapter?.setEmptyView(empty_view)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }else{
                    adapter?.setEmptyView(error_view)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    ToastUtils.showShort("网络不给力")
                }
            }

            override fun onError(request: Request, e: Exception) {
                e.logE()
                if (view == null) return
                // If rows are already shown they are kept and only the running animation is closed
                // as failed; with no rows, the error view is shown.
                if (items.size>0) {

                        if (currentPage>1) {
                            refreshLayout.finishLoadMore(false)
                        } else{
                            refreshLayout.finishRefresh(false)
                            // Closes load-more as failed after 2000 ms, with noMoreData false so
                            // loading can be tried again.
                            refreshLayout.finishLoadMore(2000,false,false )
                        }

                } else {
                    adapter?.setEmptyView(error_view)
                    refreshLayout.finishRefresh(false)
                }
                ToastUtils.showShort("网络不给力")
            }

        })
    }
}
