/*
 * Shows a paged list of meet-ball entries for the given userId inside a pull-to-refresh layout,
 * loading rows from a POST endpoint ten at a time. onActivityCreated builds the adapter and the
 * empty and error views, wires the refresh, load-more and item-click listeners, then calls
 * autoRefresh, which fires onRefresh and loads page 1. currentPage is the state these paths share:
 * refresh and detail-page actions reset it to 1, load-more requests it, and each response with
 * code 200 advances it.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.MeetBallDetailActivity
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.fragment.adapter.MeetBallAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MeetBallBean
import com.fl.livesports.model.RequestPageList
import com.fl.livesports.model.ResponseMeetBallDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.gameball_fragment.*
import okhttp3.Request

class MyActionMeetBallFragment : LazyLoadBaseFragment() {
    private var adapter: MeetBallAdapter? = null
    var items: MutableList<MeetBallBean> = mutableListOf()
    var empty_view: View? = null
    var error_view: View? = null
    /**
     * Page number of the next request, not of the last page loaded, because onSuccess increments
     * it after every accepted page.
     */
    private var currentPage = 1

    /**
     * Read on first use from the fragment arguments; an absent bundle or key yields an empty
     * string.
     */
    private val userId: String by lazy {
        arguments?.getString("userId", "") ?: ""
    }

    override fun onFragmentFirstVisible() {

    }

    override fun getContentViewRes(): Int {
        return R.layout.gameball_fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The button bound to to_public is hidden in this list.
        val add = to_public
        add.visibility= View.GONE
        // 设置适配器
        empty_view = getLayoutInflater().inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
        error_view = getLayoutInflater().inflate(R.layout.error_view, recyclerView.parent as ViewGroup, false)
        adapter = MeetBallAdapter(requireContext(),items)

        val mRecyclerView = recyclerView
        // 设置列表的一些属性
        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = DefaultItemAnimator()
            adapter = this@MyActionMeetBallFragment.adapter
        }
        // The detail screen gets the row's id and status value. The callback registered here
        // resets paging and reloads page 1 when that screen reports an action, so the list
        // reflects the change.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MeetBallBean
            // 跳转
            startActivity(Intent().apply {
                setClass(requireContext(), MeetBallDetailActivity::class.java)
                putExtra("projectId", bean.id)
                putExtra("state", bean.status?.value)
            })
            // 详情页操作后回到第一页重新加载
            MeetBallDetailActivity.setActionCallback(object : ActionCallback {
                override fun onAction() {
                    currentPage = 1
                    getData(1)
                }
            })
        }
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {


            override fun onRefresh(it: RefreshLayout) {
                currentPage = 1
                getData(1)
            }

        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {


            override fun onLoadMore(it: RefreshLayout) {
                // currentPage already points one past the last loaded page, so this fetches the
                // following page.
                getData(currentPage)
            }

        })
        // With auto load-more off, the next page loads only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.autoRefresh()
        // Tapping the empty or error placeholder retries through a full refresh.
        empty_view?.setOnClickListener {
            refreshLayout.autoRefresh()
        }
        error_view?.setOnClickListener {
            refreshLayout.autoRefresh()
        }
    }

    private fun getData(page: Int) {
        queryMeetBallByPages(page)
    }

    fun queryMeetBallByPages(page: Int) {
        // The 10 here must match the items.size < 10 check in onSuccess, which uses a short page
        // to detect the end of the list.
        var json = RequestPageList("", 10, page,userId)
        var strs = Gson().toJson(json)
        HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/myCenter/selectJoinActProjectList", strs, object : ResultCallback<BaseData>() {

            override fun onError(request: Request, e: Exception) {
                e.logE()
                // The response can arrive after the fragment's view is destroyed; the layout views
                // would then be unavailable, so the callback stops here.
                if (view == null) return
                // If rows are already shown, only the active spinner is closed as failed. If the
                // list is empty, the error placeholder takes its place.
                if (items.size > 0) {
                    if (currentPage > 1) {
                        refreshLayout.finishLoadMore(false)
                    } else {
                        refreshLayout.finishRefresh(false)
                        refreshLayout.finishLoadMore(2000, false,false)
                    }
                } else {
                    adapter?.setEmptyView(error_view)
                    refreshLayout.finishRefresh(false)
                }
                ToastUtils.showShort( "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (view == null) return
                if (response.code == 200) {
                    // The data field holds a JSON string, which is parsed a second time into the
                    // page bean.
                    var dataObj = response.data as String
                    var indexBean = Gson().fromJson(dataObj, ResponseMeetBallDataBean::class.java)
                    // items now holds only the received page; the adapter keeps the accumulated
                    // rows.
                    items = indexBean.data
                    // On page 1, old rows are cleared before the new ones are added; an empty
                    // first page shows the empty placeholder instead.
                    if (currentPage == 1) {
                        if (adapter?.data != null) {
                            if (adapter?.data!!.size > 0) {
                                adapter?.data?.clear()
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        if (indexBean.data.size > 0) {
                            adapter?.addData(items)

                        } else {
                            adapter?.setEmptyView(empty_view)
                        }
                        refreshLayout.finishRefresh()

                    } else {
                        adapter?.addData(items)

                    }
                    // A short page ends paging. For example, 7 rows on page 2 close load-more
                    // after 200 ms with no more data, and currentPage becomes 3.
                    if (items.size < 10) {
                        refreshLayout.finishLoadMore(200, true,true)
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    currentPage++
                } else {
                    // A code other than 200 shows the error placeholder, closes both spinners and
                    // toasts the code, leaving currentPage unchanged.
                    adapter?.setEmptyView(error_view)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    ToastUtils.showShort( response.code.toString())
                }
            }
        })
    }
}
