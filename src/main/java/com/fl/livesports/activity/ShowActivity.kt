/*
 * Shows a paged, pull-to-refresh list of action videos fetched from a JSON endpoint and opens a
 * detail screen when an item is tapped. onCreate wires the list and its click handlers, then sets
 * up the SmartRefreshLayout, whose refresh and load-more listeners both call prepareDate. The
 * callbacks in prepareDate merge results into actionList, hand them to the adapter, and switch
 * between the error view, the empty view and the list. They read currentPage, not the page
 * argument, so that shared field decides whether a response replaces or extends the list.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.ActionAdapter
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.ActionVideo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.libActionAo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import okhttp3.Request

class ShowActivity : BaseAppActivity() {
    private var videoAdapter: ActionAdapter? = null
    /**
     * Page last requested. At 1 the next result replaces the list, and above 1 it is appended.
     * Refresh resets it, load-more increments it, and a failed later page decrements it.
     */
    var currentPage: Int = 1
    /**
     * Every item loaded so far across pages. The whole list is handed to the adapter after each
     * later page.
     */
    var actionList: ArrayList<ActionVideo.DataBean> = ArrayList()
    /**
     * Empty model given to the adapter at construction. Real data arrives later through
     * updateData.
     */
    var action: ActionVideo = ActionVideo()
    /**
     * onCreate runs this before prepareSmartFresh so that videoAdapter exists when the first load
     * finishes. Otherwise the `?.` calls would skip the update.
     */
    fun prepareActionbar() {

        videoAdapter = ActionAdapter(this, action)
        val recyclerView = findViewById<RecyclerView>(R.id.recycleList)

        recyclerView.setAdapter(videoAdapter)

        // A tapped item passes its id, title and type id to LookVideoActivity under the extras
        // actionDetail, actionDetailName and actTypeId.
        videoAdapter?.setOnItemClickListener(object : ActionAdapter.OnItemClickListener {
            override fun onItemClick(
                id: String,
                title: String,
                actId: String
            ) {
                // The tap, including its analytics event, is handled only when
                // ClickThrottle.isOneSecondElapsed() returns true.
                if (ClickThrottle.isOneSecondElapsed()) {
                    val std = HashMap<String, Any>()
                    std["动作库视频详情点击"] = "1"
                    MobclickAgent.onEventObject(this@ShowActivity, "10027", std)
                    val deleteintent = Intent(this@ShowActivity, LookVideoActivity::class.java)
                    deleteintent.putExtra("actionDetail", id)
                    deleteintent.putExtra("actionDetailName", title)
                    deleteintent.putExtra("actTypeId", actId)
                    startActivity(deleteintent)
                }
            }
        })


        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycleList)
            .setLayoutManager(mLayoutManager)
        findViewById<TextView>(R.id.showTextTitle).setText(getString(R.string.course_action))

        findViewById<RelativeLayout>(R.id.showImageBack).setOnClickListener {
            val std = HashMap<String, Any>()
            std["动作库列表返回点击"] = "1"
            MobclickAgent.onEventObject(this@ShowActivity, "10028", std)
            finish()
        }
        findViewById<ImageView>(R.id.showImageSearch).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                val intent = Intent(this@ShowActivity, SearchNewsActivity::class.java)
                startActivity(intent)
            }
        }

        // The retry text in both the error view and the empty view calls autoRefresh, which fires
        // onRefresh and so restarts from page 1.
        findViewById<View>(R.id.show_errow).findViewById<TextView>(R.id.loading_refresh)
            .setOnClickListener {
                findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout).autoRefresh()
            }
        findViewById<View>(R.id.show_empty).findViewById<TextView>(R.id.loading_refresh)
            .setOnClickListener {
                findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout).autoRefresh()
            }
    }

    fun prepareSmartFresh() {
        findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout).setEnableLoadMore(true)
        // Pulling down reloads the first page
        findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                prepareDate(currentPage)
            }
        })
        // Loading more fetches the next page
        findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage += 1
                prepareDate(currentPage)
            }
        })
        // Starts the first load as soon as the screen is built, through the same onRefresh path as
        // a manual pull.
        findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
            .autoRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show)
        prepareActionbar()
        prepareSmartFresh()
    }

    override fun onResume() {
        super.onResume()
        val std = HashMap<String, Any>()
        std["动作库列表展示"] = "1"
        MobclickAgent.onEventObject(this, "10026", std)
    }

    /**
     * Sends libActionAo(10, page), serialized with Gson, as the POST body.
     */
    fun prepareDate(page: Int) {
        val action = libActionAo(10, page)
        val json = Gson().toJson(action)

        HttpClient.postJson(
            "https://api.app.example/sport-api/v2.3.0/lib/lib-action-type/page-detail",
            json,
            object : ResultCallback<BaseData>() {

                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                    // When items are already shown, a failure keeps them on screen and only ends
                    // the running refresh or load-more as failed.
                    if (actionList.size > 0) {
                        // A failed later page steps currentPage back, so the next load-more asks
                        // for the page that failed again.
                        if (currentPage > 1) {
                            currentPage -= 1
                            findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                                .finishLoadMore(false)
                        } else {
                            // Page 1 failed while older data is visible, so both indicators are
                            // closed as failed, the load-more one after 2000 ms.
                            findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                                .finishRefresh(false)
                            findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                                .finishLoadMore(2000, false, false)
                        }
                    } else {
                        // Nothing has loaded yet, so the error view with its retry button replaces
                        // the list.
                        findViewById<View>(R.id.show_errow).visibility =
                            View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycleList).visibility =
                            View.GONE
                        findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                            .finishRefresh(false)
                    }
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        findViewById<View>(R.id.show_errow).visibility =
                            View.GONE
                        // response.data holds the payload as a JSON string that is parsed a second
                        // time into ActionVideo. A null parse result throws at the !!.
                        var actionsInfo = response.data as String
                        val movierequest = Gson().fromJson(actionsInfo, ActionVideo::class.java)!!
                        // Page 1 replaces the list. Setting the list back to VISIBLE below also
                        // restores it after an earlier error hid it.
                        if (currentPage == 1) {
                            actionList.clear()
                            movierequest.data?.let { actionList.addAll(it) }
                            videoAdapter?.updateData(movierequest)
                            if (movierequest.data.isNullOrEmpty()) {
                                findViewById<View>(R.id.show_empty).visibility =
                                    View.VISIBLE
                                findViewById<RecyclerView>(R.id.recycleList).visibility =
                                    View.GONE
                            } else {
                                findViewById<View>(R.id.show_empty).visibility =
                                    View.GONE
                                findViewById<RecyclerView>(R.id.recycleList).visibility =
                                    View.VISIBLE
                            }
                        } else {
                            // Later pages are appended to actionList. The parsed object's data is
                            // then replaced with that whole list, so the adapter receives every
                            // item so far. For example, 10 items on page 1 and 4 on page 2 give
                            // the adapter 14.
                            movierequest.data?.let { actionList.addAll(it) }
                            movierequest.data = actionList
                            videoAdapter?.updateData(movierequest)
                        }
                    } else {
                        // Any code other than 200 shows the error view and a toast with the code.
                        findViewById<View>(R.id.show_errow).visibility =
                            View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycleList).visibility =
                            View.GONE
                        ToastUtils.showShort(response.code.toString())
                    }
                    // Both indicators are closed after every response that reaches onSuccess,
                    // whether refresh or load-more started it.
                    findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                        .finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                        .finishLoadMore()
                }
            })
    }

}
