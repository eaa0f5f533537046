/*
 * Shows a vertical list of clubs: the user's own clubs when the launching intent carries a
 * "userId" extra, or a paged list of hot clubs otherwise. initView reads that extra before
 * prepareDate and prepareSmart run, so the URL, request body and paging setup all follow the
 * chosen mode. Each response carries a JSON string in BaseData.data that is parsed into ClubList.
 * A first page rebuilds the adapter and resets actionList, while later pages append to actionList
 * and hand the whole accumulated list to the adapter.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.activity.adapter.HotClubAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubList
import com.fl.livesports.model.HotClubList
import com.fl.livesports.model.MyClub
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_hot_club_list.*

import okhttp3.Request

class HotClubListActivity : AppCompatActivity() {


    var userId: String? = null
    private var videoAdapter: HotClubAdapter? = null
    var actionList: java.util.ArrayList<ClubList.DataBean> =
        java.util.ArrayList<ClubList.DataBean>()
    var url: String? = null
    /**
     * Shared by the listeners and the response callback: refresh resets it to 1, and load-more
     * increments it before the request is sent.
     */
    var currentPage = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.fl.livesports.R.layout.activity_hot_club_list)
        // Must run before the next two calls, because both branch on userId.
        initView()
        prepareDate(currentPage)
        prepareSmart()
    }

    private fun prepareSmart() {
        // Own-club mode is fetched in one request with no page number, so only pull-to-refresh is
        // offered; hot-club mode also pages.
        if (userId != null) {
            HotClubSmart.setEnableRefresh(true)
            HotClubSmart.setEnableLoadMore(false)
        } else {
            HotClubSmart.setEnableRefresh(true)
            HotClubSmart.setEnableLoadMore(true)
        }
        HotClubSmart.setOnRefreshListener(OnRefreshListener { refreshlayout ->
            currentPage = 1
            prepareDate(currentPage)
        })
        HotClubSmart.setOnLoadMoreListener(OnLoadMoreListener { refreshlayout ->
            currentPage++
            prepareDate(currentPage)
        })
    }

    fun prepareDate(page: Int) {
        var appendixJson: String? = null
        url = if (userId != null) {
            "in/in-club/own"
        } else {
            "in/in-club/page"
        }
        if (userId != null) {
            HotClubTitle.text = "我的俱乐部"
            val myClub = MyClub(userId.toString())
            appendixJson = Gson().toJson(myClub)
        } else {
            // Sends a fixed 10 together with the requested page number; own-club mode sends only
            // the user id.
            val hotClubList = HotClubList(10, page)
            appendixJson = Gson().toJson(hotClubList)
        }
        HttpClient.post(
            "https://api.service.example/sport-api/v2.3.0/" + url,
            appendixJson,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        HotCluberrow.visibility = View.GONE
                        // data is expected to be a JSON string that is parsed a second time; any
                        // other type makes this cast throw.
                        val jsonData = response.data as String
                        val clubListengine = Gson().fromJson(jsonData, ClubList::class.java)
                        // Reads the field at response time rather than the page argument, so a
                        // refresh that resets the page during a pending load-more changes how that
                        // response is handled.
                        if (currentPage == 1) {
                            // A fresh adapter and click listener are created on every first-page
                            // load, replacing the previous ones.
                            prepareAdapter(clubListengine)
                            actionList.clear()
                            if (clubListengine.data != null) {
                                actionList.addAll(clubListengine.data!!)
                            }
                            if (clubListengine.data != null && !clubListengine.data!!.isEmpty()) {
                                HotClubempty.visibility = View.GONE
                                recycleHotClub.visibility = View.VISIBLE
                            } else {
                                HotClubempty.visibility = View.VISIBLE
                                recycleHotClub.visibility = View.GONE
                            }
                        } else {
                            if (clubListengine.data != null) {
                                actionList.addAll(clubListengine.data!!)
                            }
                            // Puts the accumulated rows into the response object so the adapter
                            // receives every page. For example, two pages of 10 give 20 rows.
                            clubListengine.data = actionList
                            videoAdapter?.updateData(clubListengine)
                        }

                    } else {
                        HotCluberrow.visibility = View.VISIBLE
                        recycleHotClub.visibility = View.GONE
                    }
                    // Both are finished whichever gesture started the request, so neither
                    // indicator is left spinning.
                    HotClubSmart.finishRefresh()
                    HotClubSmart.finishLoadMore()

                }

                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                    // When rows are already shown, they stay visible and only the indicator
                    // reports failure. With no rows, the error view replaces the list.
                    if (actionList.size > 0) {
                        // Load-more advanced currentPage before the request, so it is stepped back
                        // after the failure and the next load-more asks for the failed page again.
                        if (currentPage > 1) {
                            currentPage--
                            HotClubSmart.finishLoadMore(false)
                        } else {
                            HotClubSmart.finishRefresh(false)
                            HotClubSmart.finishLoadMore(2000, false, false)
                        }
                    } else {
                        HotCluberrow.visibility = View.VISIBLE
                        recycleHotClub.visibility = View.GONE
                        HotClubSmart.finishRefresh(false)
                    }

                }
            })
    }

    private fun initView() {
        userId = intent.getStringExtra("userId")
        HotClubBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Binds the adapter and a vertical layout manager, then opens ClubDetailActivity with the
     * tapped item's id under the "clubId" extra.
     */
    fun prepareAdapter(List: ClubList) {
        videoAdapter = HotClubAdapter(this, List)
        recycleHotClub.adapter = videoAdapter
        recycleHotClub.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        videoAdapter?.setItemOnclickListener(object : HotClubAdapter.OnItemClickListener {
            override fun onItemClick(id: String) {
                startActivity(
                    Intent(
                        this@HotClubListActivity,
                        ClubDetailActivity::class.java
                    ).putExtra("clubId", id)
                )
            }
        })
    }
}
