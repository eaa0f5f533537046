/*
 * Shows the user's courses in a paged list with pull-to-refresh and pull-up loading. A refresh
 * resets currentPage to 1; each successful response either replaces the list (page 1) or appends
 * to it, then advances currentPage. Pages hold 10 rows, and a shorter page tells the refresh
 * layout no more data remains. Empty and error views are swapped into the adapter, and tapping
 * either starts a new refresh.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.adapter.PubCourseFragmentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseBean
import com.fl.livesports.model.RequestPageList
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

class MyCourseActivity : BaseAppActivity() {
    /**
     * Holds only the rows of the last successful response, not the whole list; the adapter keeps
     * the accumulated rows. onError reads its size.
     */
    var items: MutableList<CourseBean> = mutableListOf()
    var empty_view: View? = null
    var error_view: View? = null
    /**
     * Next page to request: reset to 1 by refresh and advanced after every successful response.
     */
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_live_book_layout)

        findViewById<TextView>(R.id.top_title).text = "我的课程"
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.nav_back).setOnClickListener { finish() }

        // Inflated against the list's parent without attaching, so layout params resolve while the
        // adapter decides when to show them.
        empty_view = layoutInflater.inflate(R.layout.empty_view, findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup, false)
        error_view = layoutInflater.inflate(R.layout.error_view, findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup, false)
        // Must be set before the RecyclerView block, which reads this field.
        adapter = PubCourseFragmentAdapter(this, items)

        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(this@MyCourseActivity)
            itemAnimator = DefaultItemAnimator()
            adapter = this@MyCourseActivity.adapter
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
            // 下拉时从第一页重新加载
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    currentPage = 1
                    getData(1)
                }
            })

            // 上拉时加载下一页
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    getData(currentPage)
                }
            })
        }

        // Loading more then happens only on an explicit pull-up, not when the list is scrolled to
        // the end.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        // Triggers the refresh listener, which performs the first page-1 load.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        empty_view?.setOnClickListener{
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
        error_view?.setOnClickListener{
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }


    /**
     * An empty column id is always sent.
     */
    private fun getData(page: Int) {
        getSelectNewsPageData("", page)
    }

    private var adapter: PubCourseFragmentAdapter? = null

    /**
     * Logged-in users send their stored id; others send an empty id. Page size is fixed at 10,
     * matching the size check below.
     */
    fun getSelectNewsPageData(columnId: String, page: Int){
        val queryBean: RequestPageList = if(SportsApplication.isLogin()){
            val str = SPUtils.get(this@MyCourseActivity, "user", "").toString()
            val userBean = Gson().fromJson(str, UserBean::class.java)
            RequestPageList("",10, page, userBean.id)
        } else {
            RequestPageList("",10, page, "")
        }
        val json = Gson().toJson(queryBean)
        HttpClient.post("https://api.backend.example/sport-api/v2.3.0/myCenter/selectCurriculumList", json, object : ResultCallback<BaseData>() {
            override fun onSuccess(obj: BaseData) {
                // The payload arrives as a JSON string inside data and is parsed a second time.
                if(obj.code == 200){
                    val responseColumnBean: ResponseColumnCourseDataBean =
                            Gson().fromJson(
                                    obj.data as String,
                                    ResponseColumnCourseDataBean::class.java
                            )
                    items = responseColumnBean.data
                    // Page 1 comes from a refresh, so old rows are cleared before the new ones are
                    // added or the empty view shown.
                    if(currentPage == 1){
                        adapter?.data?.clear()

                        if(items.size > 0){
                            adapter?.addData(items)
                        } else {
                            adapter?.setEmptyView(empty_view)
                        }

                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                    } else {
                        adapter?.addData(items)
                    }

                    // Example: a page with 7 rows stops loading after 200 ms and marks no more
                    // data; a full page of 10 leaves load-more enabled.
                    if(items.size < 10){
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200, true, true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    // After a full first page currentPage becomes 2, so the next pull-up asks for
                    // page 2.
                    currentPage++

                } else {
                    // A non-200 code shows the error view, stops both indicators and toasts the
                    // numeric code.
                    adapter?.setEmptyView(error_view)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                    ToastUtils.showShort(obj.code.toString())
                }
            }

            override fun onError(request: Request, e: Exception) {
                e.logE()
                // Existing rows are kept on failure. A currentPage above 1 means a load-more
                // failed; otherwise the refresh itself failed.
                if(items.size > 0){
                    if(currentPage > 1){
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000,false, false)
                    }
                } else {
                    // With no rows loaded, the error view replaces the list so the user can tap to
                    // retry.
                    adapter?.setEmptyView(error_view)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                }

                ToastUtils.showShort("网络不给力")
            }

        })
    }

}
