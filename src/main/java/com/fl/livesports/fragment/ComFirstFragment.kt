/*
 * Shows a paged, pull-to-refresh list of recommended community posts beside a horizontal strip of
 * top circles, both fetched from the server once the fragment first becomes visible. prepareSmart
 * wires the list and the refresh layout, then starts a refresh. A refresh resets currentPage to 1
 * and calls prepareData and prepareHot, while load-more advances currentPage and calls only
 * prepareData. The listeners and the network callbacks share currentPage and actionList, so the
 * page counter must change before each request is sent.
 */
package com.fl.livesports.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.ComPostAdapter
import com.fl.livesports.activity.adapter.HotPlateAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.HotPlate
import com.fl.livesports.model.NewsFirst
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserVideoList
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import okhttp3.Request

/**
 * Lazily loaded fragment whose setup waits for onFragmentFirstVisible, so every view lookup below
 * assumes the content view already exists.
 */
class ComFirstFragment : LazyLoadBaseFragment() {

    private var userPostAdapter: ComPostAdapter? = null

    /**
     * One-based page number sent with each post request; refresh sets it to 1, load-more adds 1,
     * and a failed request steps it back.
     */
    private var currentPage = 1
    /**
     * Holds every post loaded so far across pages; the adapter is always given this whole list
     * rather than just the newest page.
     */
    private var actionList = ArrayList<NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean>()

    /**
     * Requests one page of 10 posts for currentPage and, in the callback, merges it into
     * actionList and updates the empty and error views.
     */
    private fun prepareData() {
        var userId = ""
        if (SportsApplication.isLogin()) {
            // The stored user is read as JSON and parsed for its id only when logged in; otherwise
            // userId stays as initialised.
            val s = SPUtils[activity!!, "user", ""].toString()
            userId = Gson().fromJson(s, UserBean::class.java).id
        }
        val userVideoList = UserVideoList(userId, 10, currentPage)
        val paramsJson = Gson().toJson(userVideoList)
        HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/co/posts/recommend", paramsJson, object : ResultCallback<BaseData>() {

            override fun onSuccess(response: BaseData) {
                // The response can arrive after the fragment's view is gone; returning here keeps
                // the requireView calls below from throwing.
                if (view == null) return
                if (response.code==200){
                    val newsFirst = Gson().fromJson(response.data.toString(), NewsFirst::class.java)
                    if (newsFirst.code==0){
                        requireView().findViewById<View>(R.id.show_errow).visibility = View.GONE
                        // Page 1 replaces the list, so a refresh drops posts from earlier pages.
                        // Later pages append and keep them.
                        if (currentPage==1){
                            actionList.clear()
                            newsFirst.data?.detailDtoList?.forEach {
                                actionList.add(it.coPostDto!!)
                            }
                            userPostAdapter?.setAdapterAdata(actionList)

                            // Only page 1 can switch to the empty view; an empty later page just
                            // leaves the list unchanged.
                            if (newsFirst.data!!.detailDtoList!!.isEmpty()) {
                                requireView().findViewById<View>(R.id.show_empty).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            } else {
                                requireView().findViewById<View>(R.id.show_empty).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            }
                        }else{
                            newsFirst.data?.detailDtoList?.forEach {
                                actionList.add(it.coPostDto!!)
                            }
                            userPostAdapter?.setAdapterAdata(actionList)
                        }
                    }else{
                        requireView().findViewById<View>(R.id.show_errow).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

                        ToastUtils.showShort(response.code.toString())
                    }

                }else{
                    ToastUtils.showShort("网络不给力")
                }

                // Both animations are closed here; onError shows a message and closes them too.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()//关闭刷新动画
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()  //关闭加载更多动画
            }

            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
                // Undoes the load-more increment. For example, if page 3 is shown, load-more asks
                // for 4, and on failure the counter returns to 3, so the next pull asks for 4
                // again.
                if (currentPage > 1) currentPage -= 1
                // Uses safe calls because the view may already be destroyed when the error
                // arrives.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()//关闭刷新动画
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()  //关闭加载更多动画
            }
        })
    }
    /**
     * Fetches the top circles and shows them in a horizontal list, hiding that list when the
     * server returns none; errors are ignored and leave the strip as it was.
     */
    private fun prepareHot() {
        HttpClient.instance.get("https://api.sports.example/sport-api/v2.3.0/co/circle/top", object : ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) {
                if (view == null) return
                if (response.code==200){
                    // The payload is expected to be a JSON string; any other type makes this cast
                    // throw.
                    val s = response.data as String

                    val hotPlate = Gson().fromJson(s, HotPlate::class.java)
                    // When ok is false nothing changes, so a strip from an earlier load stays
                    // visible.
                    if (hotPlate.ok){
                        if (hotPlate.data!!.isNotEmpty()){
                            // A new adapter is built on each successful load rather than updating
                            // an existing one.
                            val hotPlateAdapter = HotPlateAdapter(activity!!, hotPlate)
                            requireView().findViewById<RecyclerView>(R.id.hotPlate).adapter = hotPlateAdapter
                            requireView().findViewById<RecyclerView>(R.id.hotPlate).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                            requireView().findViewById<RecyclerView>(R.id.hotPlate).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<RecyclerView>(R.id.hotPlate).visibility = View.GONE
                        }
                    }
                }
            }
            override fun onError(request: Request, exception: Exception) {
            }
        })
    }


    /**
     * Must run after the view is created, because it attaches the adapter and listeners that
     * prepareData relies on.
     */
    private fun prepareSmart() {
        userPostAdapter = ComPostAdapter(activity!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = userPostAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage += 1
                currentPage
                prepareData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                prepareData()
                prepareHot()
            }
        })
        // Tapping the empty or error view starts a refresh, which retries from page 1.
        requireView().findViewById<View>(R.id.show_empty).setOnClickListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
        requireView().findViewById<View>(R.id.show_errow).setOnClickListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }

        // Starts the first load by running the refresh listener, which loads page 1 and the top
        // circles.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun getContentViewRes(): Int {
        return R.layout.fragment_com_first
    }

    /**
     * Runs once, on first visibility, so the list setup and first refresh are not repeated when
     * the user returns.
     */
    override fun onFragmentFirstVisible() {
        prepareSmart()
        prepareHot()
    }
}
