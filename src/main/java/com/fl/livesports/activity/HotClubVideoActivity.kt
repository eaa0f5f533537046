/*
 * Shows a paged list of club videos inside a pull-to-refresh layout, asking the server for one
 * page at a time. onCreate wires the back button and the refresh and load-more listeners, then
 * autoRefresh triggers the first load. Refresh resets currentPage to 1 and load-more increments
 * it, and both call prepareDate. On success, page 1 rebuilds the adapter, while later pages append
 * to actionList and push the whole accumulated list into the adapter. currentPage and actionList
 * are shared between the listeners and the network callbacks, so a failed load-more rolls
 * currentPage back.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.ClubVideoAdapter
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubVideoList
import com.fl.livesports.model.HotClubList
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import okhttp3.Request
import java.util.ArrayList

class HotClubVideoActivity : AppCompatActivity() {
    /**
     * Page number of the latest request. It starts at 1, is reset by refresh or by the detail
     * screen's callback, and is decremented when a load-more fails, so the next attempt asks for
     * the same page again.
     */
    var currentPage=1
    /**
     * Holds every item loaded so far: page 1 replaces its contents and later pages append to it.
     * Its size decides whether a network error shows the error view or only ends the loading
     * animation.
     */
    var actionList=ArrayList<ClubVideoList.DataBean>()
    /**
     * Created on each successful page-1 response and null until then, so a load-more that succeeds
     * before any page 1 has loaded updates nothing.
     */
    private var videoAdapter:ClubVideoAdapter ?= null
    fun prepareSmartFresh(){
        findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).setEnableLoadMore(true)
        // 设置下拉刷新监听器
        findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The reset makes onSuccess take the page-1 branch, which rebuilds the list
                // instead of appending to it.
                currentPage = 1
                prepareDate(currentPage)
            }
        })
        // 设置上拉加载更多监听器
        findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is raised before the request is sent; onError lowers it again if items
                // are already shown.
                currentPage += 1
                prepareDate(currentPage)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_club_video)
        //返回
        findViewById<RelativeLayout>(R.id.ClubHotVideoBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        // 准备上下拉
        prepareSmartFresh()
        // autoRefresh fires the refresh listener installed just above, and that gives the initial
        // page-1 load, so prepareSmartFresh must run first.
        findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).autoRefresh()
    }
    fun prepareDate(page:Int){
        // The request body is built from the value 10 and the requested page, then serialized to
        // JSON with Gson.
        var HotClubList = HotClubList(10,page)
        var gson = Gson()
        var sendJson = gson.toJson(HotClubList)
        HttpClient.postJson("https://api.sportsdata.example/sport-api/v2.3.0/in/in-club/videos/page",sendJson,object :
            ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
                // When items are already shown, an error keeps them visible. For example, if
                // load-more for page 3 fails, currentPage goes back to 2 and the next pull asks
                // for page 3 again.
                if (actionList.size > 0) {
                    if (currentPage > 1) {
                        currentPage -= 1
                        findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).finishLoadMore(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).finishRefresh(false)
                        // After a failed refresh with data on screen, any load-more is also ended
                        // after a 2000 ms delay, marked as failed but not as out of data.
                        findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).finishLoadMore(2000,false,false)
                    }
                } else {
                    // When nothing has loaded yet, the error view takes the place of the list.
                    findViewById<View>(R.id.hot_video_errow).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.hotvideoList).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).finishRefresh(false)
                }
            }

            override fun onSuccess(response: BaseData) {
                logE(response.data)
                // Only code 200 is parsed. Any other code shows the error view, hides the list and
                // toasts the numeric code, even when earlier pages are on screen.
                if (response.code == 200) {
                    findViewById<View>(R.id.hot_video_errow).visibility = View.GONE
                    var gson = Gson()
                    // The data field is cast to String before Gson parses it, so it must arrive as
                    // a JSON string.
                    var json = response.data as String
                    var clubVideoList=gson.fromJson(json,
                        ClubVideoList::class.java)
                    if (currentPage == 1) {
                        // The new adapter is built from this response itself, before actionList is
                        // refilled with the same items.
                        prepareAdapter(clubVideoList)
                        actionList.clear()
                        if(clubVideoList.data?.isNotEmpty() ==true)
                            actionList.addAll(clubVideoList.data!!)
                        // A page-1 response whose data is null is treated as empty.
                        if(clubVideoList.data.isNullOrEmpty()){
                            // 没有搜索到数据
                            findViewById<View>(R.id.hot_video_empty).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.hotvideoList).visibility = View.GONE
                        }else{
                            // 有搜索到数据
                            findViewById<View>(R.id.hot_video_empty).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.hotvideoList).visibility = View.VISIBLE
                        }
                    } else {
                        if(clubVideoList.data?.isNotEmpty() ==true)
                            actionList.addAll(clubVideoList.data!!)
                        // The response's data is replaced with the whole accumulated list, so the
                        // adapter receives every loaded item. For example, with 10 items shown and
                        // 10 more arriving, it gets 20.
                        clubVideoList.data = actionList
                        videoAdapter?.updateData(clubVideoList)
                    }
                }else {
                    findViewById<View>(R.id.hot_video_errow).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.hotvideoList).visibility = View.GONE
                    ToastUtils.showShort(response.code.toString())
                }
                // Both finish calls run whichever gesture started the request, so the animation
                // ends for either one.
                findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.hot_video_smart_refresh_layout).finishLoadMore()
            }
        })
    }
    fun prepareAdapter(clubVideoList: ClubVideoList){
        // Every page-1 load replaces the adapter and its click listener with new ones.
        videoAdapter = ClubVideoAdapter(this,clubVideoList)
        findViewById<RecyclerView>(R.id.hotvideoList).adapter = videoAdapter
        videoAdapter?.setOnVideoClickListener(object : ClubVideoAdapter.OnVideoClickListener {
            override fun onVideoClick(title: String, videoUrl: String, id: String, userId:String,img:String) {
                // The detail screen opens only when ClickThrottle.isOneSecondElapsed() returns
                // true; otherwise the tap does nothing.
                if(ClickThrottle.isOneSecondElapsed()){
                    var intent = Intent(this@HotClubVideoActivity, ClubVideoDetailActivity::class.java)
                    intent.putExtra("title", title)
                    intent.putExtra("videoUrl", videoUrl)
                    intent.putExtra("videoId", id)
                    intent.putExtra("videoUserId", userId)
                    intent.putExtra("videoImgUrl", img)
                    startActivity(intent)
                    // The detail screen reloads the list from page 1 through this callback.
                    ClubVideoDetailActivity.setCallback(object : ActionCallback {
                        override fun onAction() {
                            currentPage = 1
                            prepareDate(currentPage)
                        }
                    })
                }
            }
        })
        // The list is laid out vertically and not reversed.
        findViewById<RecyclerView>(R.id.hotvideoList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
    }
}
