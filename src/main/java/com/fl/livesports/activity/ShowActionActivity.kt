/*
 * Shows a paged list of action details for the action id passed in the launch intent, fetching 10
 * items per request by posting a JSON body. onCreate sets up the title bar and retry buttons,
 * requests page 1, then enables pull-to-refresh and load-more, which both call prepareDate through
 * the shared currentPage. On page 1 the adapter is rebuilt and actionList replaced. Later pages
 * append to actionList and hand the whole accumulated list to the adapter. Tapping an item opens
 * LookVideoActivity with that item's id and title.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.ActionDetailAdapter
import com.fl.livesports.model.ActionDetailList
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.libActionTypeRelationAo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_show_action.*

import okhttp3.Request

class ShowActionActivity : AppCompatActivity() {
    /**
     * Recreated by prepareAdapter on each first-page success and null until then, so later-page
     * updates before that are skipped by the safe call.
     */
    private var videoAdapter: ActionDetailAdapter? = null
    /**
     * Holds every item loaded so far across pages, and later pages pass this whole list to the
     * adapter.
     */
    var actionList = ArrayList<ActionDetailList.DataBean>()
    /**
     * Shared by the listeners and both callbacks; the callbacks branch on this value rather than
     * on their own request's page.
     */
    var currentPage = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_action)
        prepareActionbar()
        // The first page is requested before prepareSmart attaches the refresh and load-more
        // listeners.
        prepareDate(currentPage)
        prepareSmart()
    }

    private fun prepareSmart() {
        show_action_smart_refresh_layout.setEnableRefresh(true)
        show_action_smart_refresh_layout.setEnableLoadMore(true)
        // Pull down: reload from the first page
        show_action_smart_refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                prepareDate(currentPage)
            }
        })
        // Pull up: load the next page
        show_action_smart_refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number is raised before the request and is lowered again if it
                // fails.
                currentPage++
                prepareDate(currentPage)
            }
        })
    }

    fun prepareActionbar() {
        showActionImageSearch.visibility = View.GONE
        showActionTextTitle.text = getString(R.string.course_action_detail)
        showActionImageBack.setOnClickListener { finish() }
        // The error view and the empty view each contain a loading_refresh text, and either one
        // restarts from page 1 so a success rebuilds the adapter.
        action_errow.findViewById<TextView>(R.id.loading_refresh).setOnClickListener {
            currentPage = 1
            prepareDate(1)
        }
        action_empty.findViewById<TextView>(R.id.loading_refresh).setOnClickListener {
            currentPage = 1
            prepareDate(1)
        }
    }

    private fun prepareDate(page: Int) {
        // The title and action id are read from the intent on every call; with no "action" extra,
        // no request is sent and no refresh state is finished.
        val action = intent.getStringExtra("action")
        val actionName = intent.getStringExtra("actionName")
        showActionTextTitle.text = actionName
        action?.let {
            val relationAo = libActionTypeRelationAo(it, 10, page)
            val json = Gson().toJson(relationAo)
            HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/lib/lib-action/page-relation", json
                    , object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                    // If items are already shown, only the gesture is ended as failed; a failed
                    // page 3 ends load-more, while a failed refresh also ends load-more after 2000
                    // ms without marking no more data.
                    if (actionList.size > 0) {
                        if (currentPage > 1) show_action_smart_refresh_layout.finishLoadMore(false) else {
                            show_action_smart_refresh_layout.finishRefresh(false)
                            show_action_smart_refresh_layout.finishLoadMore(2000, false, false)
                        }
                    } else {
                        action_errow.visibility = View.VISIBLE
                        recycleShowAction.visibility = View.GONE
                        show_action_smart_refresh_layout.finishRefresh(false)
                    }
                    // Undoes the increment only if currentPage still equals this request's page; a
                    // failed page 3 leaves it at 2, so the next pull-up asks for page 3 again.
                    if (page > 1 && currentPage == page) currentPage--
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        action_errow.visibility = View.GONE
                        // The payload is a JSON string inside data and is parsed a second time
                        // into ActionDetailList, and the cast requires data to be a String.
                        val data = response.data as String
                        val actionDetailList: ActionDetailList = Gson().fromJson(data, ActionDetailList::class.java)
                        if (currentPage == 1) {
                            // First page: rebuild the adapter and replace the list
                            prepareAdapter(actionDetailList)
                            actionList.clear()
                            actionDetailList.data?.let { actionList.addAll(it) }
                            if (actionDetailList.data.isNullOrEmpty()) {
                                action_empty.visibility = View.VISIBLE
                                recycleShowAction.visibility = View.GONE
                            } else {
                                action_empty.visibility = View.GONE
                                recycleShowAction.visibility = View.VISIBLE
                            }
                        } else {
                            // Later pages: append to the accumulated list
                            actionDetailList.data?.let { actionList.addAll(it) }
                            // Swaps in the accumulated list so updateData gets every item so far;
                            // after page 2 that is 10 plus 10 items.
                            actionDetailList.data = actionList
                            videoAdapter?.updateData(actionDetailList)
                        }
                    } else {
                        // Any non-200 code hides the list and shows the error view, even when
                        // items were already loaded, and toasts the numeric code.
                        action_errow.visibility = View.VISIBLE
                        recycleShowAction.visibility = View.GONE
                        ToastUtils.showShort(response.code.toString())
                    }
                    // Both calls run after every success, ending whichever gesture is active.
                    show_action_smart_refresh_layout.finishRefresh()
                    show_action_smart_refresh_layout.finishLoadMore()
                }
            })
        }
    }

    fun prepareAdapter(actionDetailList: ActionDetailList) {
        videoAdapter = ActionDetailAdapter(this, actionDetailList)
        recycleShowAction.adapter = videoAdapter
        videoAdapter?.setItemClickListener(object : ActionDetailAdapter.ItemClickListener {
            override fun onItemClick(id: String, title: String) {
                val intent = Intent(this@ShowActionActivity, LookVideoActivity::class.java)
                intent.putExtra("actionDetail", id)
                intent.putExtra("actionDetailName", title)
                startActivity(intent)
            }
        })
        // Each rebuild also sets a vertical, non-reversed layout manager.
        recycleShowAction.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }
}
