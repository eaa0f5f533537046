/*
 * Shows a paged list of applications for one circle, loaded from the server into a view that
 * supports pull-to-refresh and load-more. onCreate reads the circle id from the intent, then
 * prepareSmart attaches the adapter and both listeners and starts an automatic refresh. Each
 * listener sets currentPage and calls prepareData, which posts the page request as JSON. The
 * callback either replaces actionList (page 1) or appends to it, then hands the result to the
 * adapter. currentPage and actionList are shared by all requests, so page 1 has to load before
 * later pages append to it.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.PlateApplyAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.PlateApplyList
import com.fl.livesports.model.PlateApplyListAo
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_apply_list.*
import okhttp3.Request

class ApplyListActivity : AppCompatActivity() {
    private lateinit var cicrleId: String
    private var currentPage = 1
    private var actionList: ArrayList<PlateApplyList.DataBean> = ArrayList()
    private var plateApplyAdapter: PlateApplyAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the extra is missing, getStringExtra gives null and toString turns it into the text
        // "null", which is then sent as the circle id.
        cicrleId = intent.getStringExtra("cicrleId").toString()
        setContentView(R.layout.activity_apply_list)
        prepareSmart()

        applyImageBack.setOnClickListener {
            this.finish()
        }
    }

    private fun prepareSmart() {
        plateApplyAdapter = PlateApplyAdapter(this)
        applyList.adapter = plateApplyAdapter
        applyList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        applyListSmart.setOnLoadMoreListener {
            // The page number goes up before the request, so after page 1 a swipe up asks for page
            // 2.
            currentPage += 1
            prepareData()
        }

        applyListSmart.setOnRefreshListener {
            currentPage = 1
            prepareData()
        }

        // autoRefresh fires the refresh listener, which loads page 1 without a separate call.
        applyListSmart.autoRefresh()
    }

    private fun prepareData() {
        // The user id stays empty when nobody is logged in, and the request is sent with it
        // anyway.
        var userId = ""
        if (SportsApplication.isLogin()) {
            val userStr = SPUtils.get(this, "user", "").toString()
            val gson = com.google.gson.Gson()
            val thisUser = gson.fromJson(userStr, UserBean::class.java)
            userId = thisUser.id
        }
        // Pages hold 10 items, and the page number comes from whichever listener ran last.
        val plateApplyListAo = PlateApplyListAo(cicrleId, userId, currentPage, 10)

        val gson = Gson()
        val plateAo = gson.toJson(plateApplyListAo)

        HttpClient.postJson("https://api.service.example/sport-api/v2.3.0/co/circle/master/apply/app/page",
            plateAo,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showShort("网络不给力")
                    applyListSmart.finishRefresh()
                    applyListSmart.finishLoadMore()
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val gson = Gson()
                        // The payload is turned back into a string and parsed again as
                        // PlateApplyList. Its own code field must be 0 to count as success,
                        // separate from the outer HTTP-level code.
                        val placeList = gson.fromJson(response.data.toString(), PlateApplyList::class.java)
                        if (placeList.code == 0) {
                            applyListErrow.visibility = View.GONE
                            if (currentPage == 1) {
                                actionList.clear()
                                placeList.data?.let { actionList.addAll(it) }
                                plateApplyAdapter?.setAdapterAdata(placeList)
                                // A null data list on the first page is treated as empty.
                                if (placeList.data.isNullOrEmpty()) {
                                    applyListEmpty.visibility = View.VISIBLE
                                    applyList.visibility = View.GONE
                                } else {
                                    applyListEmpty.visibility = View.GONE
                                    applyList.visibility = View.VISIBLE
                                }
                            } else {
                                // Later pages are appended to the items already loaded
                                placeList.data?.let { actionList.addAll(it) }
                                // The parsed response object is reused: its data is replaced by
                                // the whole accumulated list, so the adapter gets every item
                                // loaded so far and not just the new page.
                                placeList.data = actionList
                                plateApplyAdapter?.setAdapterAdata(placeList)
                            }
                        } else {
                            applyListErrow.visibility = View.VISIBLE
                            applyListEmpty.visibility = View.GONE
                            ToastUtils.showShort(response.code.toString())
                        }
                        // Both spinners are stopped whichever action started the request.
                        applyListSmart.finishRefresh()
                        applyListSmart.finishLoadMore()
                    } else {
                        // A non-200 outer code is treated like a network failure, and both
                        // spinners are still stopped.
                        ToastUtils.showShort("网络不给力")
                        applyListSmart.finishRefresh()
                        applyListSmart.finishLoadMore()
                    }
                }
            })
    }
}
