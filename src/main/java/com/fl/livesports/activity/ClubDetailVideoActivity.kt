/*
 * Shows a club's videos, or a general list when no club id is passed, in a two-column grid with
 * pull-to-refresh and paged load-more. The refresh layout's listeners call prepareDate with the
 * page to fetch. On success, prepareDate either rebuilds the adapter (page 1) or appends to
 * actionList and hands the merged list to the adapter. currentPage and actionList are shared
 * between the listeners and the network callbacks, so each response is read against the page
 * counter as it stands when the callback runs. Tapping an item opens FullVideoActivity and
 * registers a callback that reloads this screen.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.ClubDetailConVideoAdapter
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubVideoList
import com.fl.livesports.model.HotClubList
import com.fl.livesports.model.TeamMemberAO
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_club_detail_video.*
import okhttp3.Request

class ClubDetailVideoActivity : AppCompatActivity() {
    private var videoAdapter: ClubDetailConVideoAdapter? = null
    /**
     * Read from the "clubId" intent extra; when it is absent, requests are built from HotClubList
     * instead of TeamMemberAO.
     */
    private var clubId: String? = null
    /**
     * 1-based index of the last page requested; the value 1 makes the next successful response
     * replace the list instead of appending to it.
     */
    var currentPage: Int = 1
    /**
     * Holds every item loaded since the last page-1 success; later pages are merged into it before
     * reaching the adapter.
     */
    var actionList: ArrayList<ClubVideoList.DataBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_detail_video)
        clubId = intent.getStringExtra("clubId")
        video_smart_refresh_layout.setEnableRefresh(true)
        video_smart_refresh_layout.setEnableLoadMore(true)
        // Starts a refresh as soon as the screen opens; the load itself happens in the refresh
        // listener registered below.
        video_smart_refresh_layout.autoRefresh()
        video_smart_refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts paging at page 1, so its response takes the replace
                // branch in onSuccess.
                currentPage = 1
                prepareDate(currentPage)
            }
        })
        video_smart_refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number goes up before the request and is rolled back when the
                // request fails.
                currentPage += 1
                prepareDate(currentPage)
            }
        })
        noticeImageBack.setOnClickListener {
            finish()
        }
        // Tapping the empty placeholder retries through the same refresh path.
        video_empty.setOnClickListener {
            video_smart_refresh_layout.autoRefresh()
        }
        video_errow.setOnClickListener {
            video_smart_refresh_layout.autoRefresh()
        }

    }

    /**
     * 接口请求
     */
    fun prepareDate(page: Int) {
        // Chooses the request body. With clubId "7" and page 3, the body is TeamMemberAO("7", 10,
        // 3); without a club id it is HotClubList(10, 3).
        var json = ""
        if (clubId != null) {
            json = Gson().toJson(TeamMemberAO(clubId.toString(), 10, page))
        } else {
            json = Gson().toJson(HotClubList(10, page))
        }
        HttpClient.post("https://api.sports-app.example/sport-api/v2.3.0/in/in-club/videos/page", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: java.lang.Exception) {
                ToastUtils.showShort("网络不给力")
                // When items are already shown, the list stays visible and only the spinner is
                // stopped. A failed load-more of page 3 drops currentPage back to 2, so the next
                // load-more asks for page 3 again.
                if (actionList.isNotEmpty()) {
                    if (currentPage > 1) {
                        currentPage -= 1
                        video_smart_refresh_layout.finishLoadMore(false)
                    } else {
                        video_smart_refresh_layout.finishRefresh(false)
                        // Finishes load-more after a 2000 ms delay with noMoreData false, so
                        // paging stays enabled after a failed refresh.
                        video_smart_refresh_layout.finishLoadMore(2000, false, false)
                    }
                } else {
                    // With nothing loaded yet, the error view replaces the list, and tapping it
                    // retries.
                    video_errow.visibility = View.VISIBLE
                    videoList.visibility = View.GONE
                    video_smart_refresh_layout.finishRefresh(false)
                }
            }


            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    video_errow.visibility = View.GONE
                    // The payload's data field holds a JSON string, which is parsed a second time
                    // into ClubVideoList.
                    val json = response.data as String
                    val homepageBean = Gson().fromJson(json, ClubVideoList::class.java)
                    homepageBean.data?.forEach {
                        // Tags each item with the page it came from; this value later reaches
                        // FullVideoActivity as pagePos.
                        it.page = currentPage
                    }
                    if (currentPage == 1) {
                        prepareAdapter(homepageBean)
                        actionList.clear()
                        homepageBean.data?.let { actionList.addAll(it) }
                        if (homepageBean.data.isNullOrEmpty()) {
                            video_empty.visibility = View.VISIBLE
                            videoList.visibility = View.GONE
                        } else {
                            video_empty.visibility = View.GONE
                            videoList.visibility = View.VISIBLE
                        }
                    } else {
                        homepageBean.data?.let { actionList.addAll(it) }
                        // Replaces the response's data with the full accumulated list. With 10
                        // items shown and 10 new ones, updateList receives 20.
                        homepageBean.data = actionList
                        videoAdapter?.updateList(homepageBean)
                    }
                } else {
                    video_errow.visibility = View.VISIBLE
                    videoList.visibility = View.GONE
                    // A non-200 code hides the list even if items were already loaded, and shows
                    // the code itself as the toast text.
                    ToastUtils.showShort(response.code.toString())
                }
                // Both finish calls run for every response, whichever gesture started it.
                video_smart_refresh_layout.finishRefresh()
                video_smart_refresh_layout.finishLoadMore()
            }
        })
    }

    /**
     * 加载视频Adapter
     */
    fun prepareAdapter(homepageBean: ClubVideoList) {
        videoAdapter = ClubDetailConVideoAdapter(this@ClubDetailVideoActivity, homepageBean)
        videoList.adapter = videoAdapter
        videoList.layoutManager =
            GridLayoutManager(this@ClubDetailVideoActivity, 2)
        videoAdapter?.setOnVideoItemClickListener(object :
            ClubDetailConVideoAdapter.OnVideoItemClickListener {
            override fun onItemClick(
                title: String,
                videoUrl: String,
                id: String,
                userId: String,
                img: String,
                position: Int,
                pagePos: Int
            ) {
                if (ClickThrottle.isOneSecondElapsed()) {
                    // Passes the adapter position shifted to 1-based, together with the item's
                    // page and the clubId.
                    startActivity(
                        Intent(this@ClubDetailVideoActivity, FullVideoActivity::class.java)
                            .putExtra("page", pagePos)
                            .putExtra("position", position + 1)
                            .putExtra("clubId", clubId)
                    )
                    // The listener is registered on FullVideoActivity itself; when it fires, this
                    // screen reloads from page 1.
                    FullVideoActivity.setRefreshListener(object : ActionCallback {
                        override fun onAction() {
                            video_smart_refresh_layout.autoRefresh()
                        }
                    })
                }
            }
        })
    }

    /**
     * 分割线
     */
    class HDHeadItemDecoration(val leftSpace: Int, val topSpace: Int, val rightSpace:Int) : RecyclerView.ItemDecoration() {
        /**
         * Even adapter positions, the left column of the two-span grid, get leftSpace on the left;
         * odd positions get rightSpace on the right. Position 4 gets a left inset, and position 5
         * a right one.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)

            if (position % 2 == 0) {
                outRect.left = leftSpace
            } else {
                outRect.right = rightSpace
            }
        }
    }
}
