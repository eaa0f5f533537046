/*
 * Lists meet-ball projects created by the user given in the "userId" argument, ten per page, in a
 * MeetBallAdapter. Setup happens in onActivityCreated, not onFragmentFirstVisible, so loading
 * starts as soon as the activity is created. currentPage is the next page to fetch. Refresh resets
 * it to 1, load-more requests it as it stands, and each successful response advances it by one.
 * Opening a detail screen registers a callback that reloads from page 1 when that screen reports
 * an action.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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
import kotlinx.android.synthetic.main.gameball_fragment.*
import okhttp3.Request

/**
 * 我发起的约球 (我的约球第一页), 与 MyActionMeetBallFragment (我参与的) 同样分页
 */
class AttentionFragment : LazyLoadBaseFragment() {
    private var adapter: MeetBallAdapter? = null
    private var currentPage = 1
    private var emptyView: View? = null
    private var errorView: View? = null
    /**
     * If the argument is missing, the user id is empty text.
     */
    private val userId: String by lazy { arguments?.getString("userId", "") ?: "" }

    override fun getContentViewRes(): Int = R.layout.gameball_fragment

    /**
     * Left empty, because all setup is done in onActivityCreated.
     */
    override fun onFragmentFirstVisible() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        to_public.visibility = View.GONE
        // Both views are inflated against the list's parent, to get its layout params, but are not
        // attached. The adapter shows one of them through setEmptyView.
        emptyView = layoutInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
        errorView = layoutInflater.inflate(R.layout.error_view, recyclerView.parent as ViewGroup, false)
        adapter = MeetBallAdapter(requireContext(), mutableListOf())
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // Each row is cast to MeetBallBean. Its status value is passed as "state", and it is null
        // when status is null.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as MeetBallBean
            startActivity(Intent(requireContext(), MeetBallDetailActivity::class.java)
                .putExtra("projectId", bean.id).putExtra("state", bean.status?.value))
            // Set on every tap, so an action taken on the detail screen reloads this list from
            // page 1.
            MeetBallDetailActivity.setActionCallback(object : ActionCallback {
                override fun onAction() {
                    currentPage = 1
                    getData(1)
                }
            })
        }
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            getData(1)
        }
        // There is no reset here. currentPage was already advanced by the last successful load.
        refreshLayout.setOnLoadMoreListener { getData(currentPage) }
        // Automatic load-more is turned off, so more pages load only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.autoRefresh()
        emptyView?.setOnClickListener { refreshLayout.autoRefresh() }
        errorView?.setOnClickListener { refreshLayout.autoRefresh() }
    }

    private fun getData(page: Int) {
        val json = Gson().toJson(RequestPageList("", 10, page, userId))
        HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/myCenter/selectCreateActProjectList", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                e.logE()
                // If the fragment's view is gone, the callback stops before touching any views.
                if (view == null) return
                // The error view is set only when the list has no rows.
                if (adapter?.data.isNullOrEmpty()) adapter?.setEmptyView(errorView)
                // Finishing with false marks the attempt as failed. currentPage is unchanged, so a
                // retry asks for the same page.
                refreshLayout.finishRefresh(false)
                refreshLayout.finishLoadMore(false)
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (view == null) return
                // On a non-200 reply, the error view is set and the code is shown as a toast.
                // Load-more is not finished on this path.
                if (response.code != 200) {
                    adapter?.setEmptyView(errorView)
                    refreshLayout.finishRefresh()
                    ToastUtils.showShort(response.code.toString())
                    return
                }
                val items = Gson().fromJson(response.data, ResponseMeetBallDataBean::class.java).data
                // A page-1 result clears the existing rows before adding the new ones, so a
                // refresh replaces the list instead of extending it.
                if (currentPage == 1) {
                    adapter?.data?.clear()
                    adapter?.notifyDataSetChanged()
                    if (items.isEmpty()) adapter?.setEmptyView(emptyView)
                    refreshLayout.finishRefresh()
                }
                adapter?.addData(items)
                // Fewer than 10 items means the last page. For example, 7 items makes the footer
                // show no more data after 200 ms. Exactly 10 keeps load-more on, so the next pull
                // asks for a page that may turn out empty.
                if (items.size < 10) refreshLayout.finishLoadMore(200, true, true) else refreshLayout.finishLoadMore()
                // Advanced only after a success. For example, a successful page 1 sets this to 2,
                // which the next load-more asks for.
                currentPage++
            }
        })
    }
}
