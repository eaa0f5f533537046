/*
 * Shows a paged list of club training items that loads through a pull-to-refresh layout. Pull-down
 * or the automatic refresh at start calls prepareDate for page 1, and pull-up calls it for the
 * next page. The response callback reads the shared currentPage field to decide how to apply the
 * result. On page 1 it builds a fresh adapter, and on later pages it appends to actionList and
 * hands the combined rows to the existing adapter. Errors and non-200 codes switch the error and
 * empty views and stop the refresh or load-more animation.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.ClubStudyAdapter
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.HotClubList
import com.fl.livesports.model.StudyList
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_hot_club_study.*
import okhttp3.Request

class HotClubStudyActivity : AppCompatActivity() {
    /**
     * Null until the first page-1 success; prepareAdapter then creates a new instance every time
     * page 1 loads again.
     */
    private var videoAdapter: ClubStudyAdapter? = null
    /**
     * Shared by the listeners and the response callbacks; onSuccess and onError read this field,
     * not the page argument, so it must already hold the requested page when the response arrives.
     */
    var currentPage = 1
    /**
     * Every row loaded so far across pages; it is cleared only when a page-1 response succeeds.
     */
    var actionList = ArrayList<StudyList.DataBean>()

    private fun initSmartRefresh() {
        HotClubStudySmart.setEnableRefresh(true)
        HotClubStudySmart.setEnableLoadMore(true)
        // 下拉刷新：回到第一页
        HotClubStudySmart.setOnRefreshListener(OnRefreshListener {
            currentPage = 1
            prepareDate(currentPage)
        })
        // 上拉加载：请求下一页
        HotClubStudySmart.setOnLoadMoreListener(OnLoadMoreListener {
            // The page number is incremented before the request and is rolled back on error,
            // so the next load-more after a failure asks for the page that failed again.
            currentPage++
            prepareDate(currentPage)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_club_study)


        HotClubStudyBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        initSmartRefresh()
        // autoRefresh fires the refresh listener above, so the first load goes through the page-1
        // path.
        HotClubStudySmart.autoRefresh()
    }

    fun prepareDate(page: Int) {
        // The request body is the Gson JSON of a HotClubList built from 10 and the page number.
        val hotClubList = HotClubList(10, page)
        val gson = Gson()
        val hotClubListJson = gson.toJson(hotClubList)
        HttpClient.post("https://api.sportsdata.example/sport-api/v2.3.0/in/in-club/trains/page", hotClubListJson, object :
            ResultCallback<BaseData>() {

            override fun onError(request: Request, e: Exception) {
                ToastUtils.showShort("网络不给力")
                // With rows already shown, a failure keeps the list visible; the full-screen error
                // view is used only when nothing has loaded yet.
                if (actionList.size > 0) {
                    if (currentPage > 1) {
                        HotClubStudySmart.finishLoadMore(false) // 加载失败
                        currentPage--
                    } else {
                        HotClubStudySmart.finishRefresh(false) // 传入false表示刷新失败
                        HotClubStudySmart.finishLoadMore(2000, false, false) // 延迟2000毫秒后结束, false表示失败
                    }
                } else {
                    HotClubStudyerrow.visibility = View.VISIBLE
                    recycleHotClubStudy.visibility = View.GONE
                    HotClubStudySmart.finishRefresh(false) // 传入false表示刷新失败
                }
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    HotClubStudyerrow.visibility = View.GONE
                    // The data field holds a JSON string, which is parsed a second time into
                    // StudyList.
                    var str = response.data as String
                    var studyList: StudyList = Gson().fromJson(str, StudyList::class.java)
                    if (currentPage == 1) {
                        // The adapter is given studyList itself, while actionList receives a
                        // separate copy of its rows for later appends.
                        prepareAdapter(studyList)
                        actionList.clear()
                        studyList.data?.let { actionList.addAll(it) }
                        if (studyList.data.isNullOrEmpty()) {
                            HotClubStudyempty.visibility = View.VISIBLE
                            recycleHotClubStudy.visibility = View.GONE
                        } else {
                            HotClubStudyempty.visibility = View.GONE
                            recycleHotClubStudy.visibility = View.VISIBLE
                        }
                    } else {
                        // For example, with 10 rows shown and 10 new rows on page 2, actionList
                        // grows to 20, and that whole list is given to the adapter as
                        // studyList.data.
                        studyList.data?.let { actionList.addAll(it) }
                        studyList.data = actionList
                        if (videoAdapter != null) {
                            videoAdapter?.updateData(studyList)
                        }
                    }
                } else {
                    HotClubStudyerrow.visibility = View.VISIBLE
                    recycleHotClubStudy.visibility = View.GONE
                    // Only the numeric code is shown to the user.
                    ToastUtils.showShort(response.code.toString())
                }
                // Both animations are finished whichever gesture started the request, so the
                // layout does not stay stuck in either state.
                HotClubStudySmart.finishRefresh()
                HotClubStudySmart.finishLoadMore()

            }

        })
    }

    /**
     * Runs on each page-1 success and replaces the adapter and the click handling on the
     * RecyclerView.
     */
    private fun prepareAdapter(result: StudyList) {

        videoAdapter = ClubStudyAdapter(this, result)
        videoAdapter!!.setOnItemClickListener(object : ClubStudyAdapter.OnItemClickListener {
            override fun onItemClick(id: String) {
                startActivity(
                    Intent(
                        this@HotClubStudyActivity,
                        ClubStudyDetailActivity::class.java
                    ).putExtra("studyId", id)
                )
                // After the detail screen reports an action, the list is reloaded from page 1,
                // replacing the rows shown.
                ClubStudyDetailActivity.setActionCallback(object : ActionCallback {
                    override fun onAction() {
                        // Setting currentPage before the call matters, because the response
                        // handler checks it to take the clear-and-rebuild branch.
                        currentPage = 1
                        prepareDate(currentPage)
                    }
                })
            }

        })

        recycleHotClubStudy.setAdapter(videoAdapter)

        recycleHotClubStudy.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL, false
            )
        )
    }

}
