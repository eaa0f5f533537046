/*
 * Shows a pull-to-refresh, load-more list of meet-ball activities for the city saved in
 * preferences, fetched ten per page by a JSON POST. On first visibility the fragment builds the
 * adapter, the empty and error views and the listeners, then starts a refresh. A refresh, the
 * detail screen's callback and the publish screen's listener all set currentPage to 1 and call
 * getData(1), while load-more requests currentPage. Each successful response replaces items with
 * the new page, then either resets the adapter or appends to it, and advances currentPage.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.MeetBallDetailActivity
import com.fl.livesports.activity.PublishGameBallActivity
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.activity.listener.NotifyListener
import com.fl.livesports.fragment.adapter.MeetBallAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MeetBallBean
import com.fl.livesports.model.RequestAreaPageList
import com.fl.livesports.model.ResponseMeetBallDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ValidationUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.gameball_fragment.*

import okhttp3.Request

class MeetBallFragment : LazyLoadBaseFragment() {
    private var adapter: MeetBallAdapter? = null
    /**
     * Next page to request. When it is 1, the next success clears the list first, and each success
     * increments it, so after a refresh it reads 2.
     */
    private var currentPage: Int = 1
    /**
     * Holds only the latest page returned by the server, not the whole list. onSuccess swaps in a
     * new list object and onError reads its size.
     */
    var items: MutableList<MeetBallBean> = mutableListOf()
    /**
     * Set on the adapter when page 1 comes back empty. error_view is set on failures instead.
     */
    var empty_view: View? = null
    var error_view: View? = null


    override fun getContentViewRes(): Int {
        return (R.layout.gameball_fragment)
    }

    fun autoRefresh() {
        refreshLayout.autoRefresh()
    }

    override fun onFragmentFirstVisible() {
        empty_view = layoutInflater.inflate(R.layout.empty_view,recyclerView.parent as ViewGroup,false)
        error_view = layoutInflater.inflate(R.layout.error_view,recyclerView.parent as ViewGroup,false)
        // The adapter starts with the initial items list. Later pages reach it through addData,
        // not through the items field.
        adapter = MeetBallAdapter(requireContext(),items)
        recyclerView?.apply{
            layoutManager = LinearLayoutManager(this@MeetBallFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@MeetBallFragment.adapter
        }
        // Clicks within a second of the last one are ignored. The callback is registered after the
        // detail screen starts, and it reloads from page 1 when the detail screen invokes it.
        adapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            if (ClickThrottle.isOneSecondElapsed()) {
                var bean = baseQuickAdapter.getData()[i] as MeetBallBean
                startActivity(Intent().apply {
                    setClass(requireContext(), MeetBallDetailActivity::class.java)
                    putExtra("projectId",bean.id)
                    putExtra("state",bean.status?.value)
                })
                MeetBallDetailActivity.setActionCallback(object : ActionCallback {
                    override fun onAction() {
                        currentPage = 1
                        getData(1)
                    }
                })
            }
        }
        refreshLayout
            ?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    currentPage = 1
                    getData(1)
                }
            })
        refreshLayout
            ?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    getData(currentPage)
                }
            })
        // Load-more runs only when the user pulls up, not automatically when the end of the list
        // scrolls into view.
        refreshLayout
            .setEnableAutoLoadMore(false)
        // Fires the refresh listener, so the first page loads as soon as the fragment first
        // becomes visible.
        refreshLayout.autoRefresh()

        // Tapping the empty or error placeholder retries by starting a refresh.
        empty_view?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                refreshLayout.autoRefresh()
            }
        })
        error_view?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                refreshLayout.autoRefresh()
            }
        })
        to_public.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (ClickThrottle.isOneSecondElapsed()) {
                    // Without a login, the login screen opens with a toast and the publish screen
                    // is not started.
                    if (!SportsApplication.isLogin()) {
                        startActivity(android.content.Intent().apply {
                            setClass(this@MeetBallFragment.activity!!, LoginActivity::class.java)
                        })
                        ToastUtils.showShort("登录后就可以发布活动了")
                        return
                    }
                    startActivity(android.content.Intent().apply {
                        setClass(this@MeetBallFragment.activity!!, PublishGameBallActivity::class.java)
                    })
                    // When the publish screen notifies, the list reloads from page 1 so the new
                    // activity can appear.
                    PublishGameBallActivity.setNotifyListener(object :NotifyListener{
                        override fun onNotify() {
                            currentPage = 1
                            getData(1)
                        }
                    })
                }
            }
        })
    }

    private fun getData(page: Int) {
       queryMeetBallByPages(page)
    }
    fun queryMeetBallByPages(page: Int) {
        // Reads the saved city with an empty-string default. The cast assumes the stored value is
        // a String.
        val cityName = SPUtils[this@MeetBallFragment.activity!!, "cityName", ""] as String

        // 标准化城市名称
        val normalizedCityName: String = ValidationUtils.toSearchCity(cityName)
        // Requests 10 records per page. This 10 must match the short-page check in onSuccess.
        val requestBody = RequestAreaPageList(normalizedCityName, 10,page,"")
        val gson = Gson()
        val jsonRequest = gson.toJson(requestBody)
        HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/act/queryByPages" ,jsonRequest,object : ResultCallback<BaseData>(){
            override fun onSuccess(response: BaseData) {
                if (response.code == 200){
                    // data arrives as a JSON string and is parsed a second time into the page
                    // wrapper.
                    var datas = response.data as String
                    var list = Gson().fromJson(datas, ResponseMeetBallDataBean::class.java)
                    this@MeetBallFragment.items = list.data
                    // Branches on the currentPage field, not on the page argument. When
                    // currentPage is 1 the adapter is cleared first, and an empty page shows
                    // empty_view.
                    if (currentPage == 1){
                        adapter?.data?.clear()
                        if (items.size > 0){
                            adapter?.addData(items)
                        }else{
                            adapter?.notifyDataSetChanged()
                            adapter?.setEmptyView(empty_view)
                        }
                        if (refreshLayout!= null){
                            refreshLayout.finishRefresh()
                        }
                    }else{
                        adapter?.addData(items)
                    }
                    // A page shorter than 10 is the last. For example, 7 items calls
                    // finishLoadMore with a 200 ms delay, success and no more data, which disables
                    // further load-more. A full page of 10 only ends the load-more animation.
                    if (items.size < 10){
                        if (refreshLayout!= null)
                        refreshLayout.finishLoadMore(200,true,true)
                               }else{
                        if (refreshLayout!= null)
                        refreshLayout.finishLoadMore()
                        }
                    // Incremented only after a 200 response, so a failed load-more retries the
                    // same page.
                    currentPage++
                }else{
                    // A non-200 code shows error_view and stops both the refresh and load-more
                    // animations.
                    adapter?.setEmptyView(error_view)
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    logE(response.code.toString())
                }

            }

            override fun onError(request: Request, e: Exception) {
                logE(e)
                // items holds the last page received. If it is non-empty, the shown list stays and
                // only the animation ends as failed. On page 1 the refresh fails, and load-more
                // finishes after 2000 ms as failed with more data still possible. With no items,
                // error_view is shown.
                if (items.size > 0){
                    if (currentPage > 1)
                        refreshLayout?.finishLoadMore(false)
                    else{
                        refreshLayout?.finishRefresh(false)
                        refreshLayout?.finishLoadMore(2000,false,false)
                    }
                }else{
                    adapter?.setEmptyView(error_view)
                    refreshLayout?.finishRefresh(false)
                }
                ToastUtils.showShort("网络不给力")
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
