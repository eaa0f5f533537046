/*
 * Shows integral shop items in a paged two-column grid, with pull-to-refresh, load-more and a
 * drop-down list of sort options. onCreate binds the click listeners, requests the sort
 * categories, then sets up the refresh layout and starts an automatic refresh, which loads page
 * one through prepareDate. Picking a sort stores its value in integralShopSortEnum, closes the
 * drop-down and refreshes, so every later page request carries that value. currentPage and
 * actionList are shared between the refresh listeners and the network callbacks, and actionList
 * collects rows across pages.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.IntegralShopAdapter
import com.fl.livesports.activity.adapter.IntegralSortAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubCreateTypeList
import com.fl.livesports.model.PageTools
import com.fl.livesports.model.integralShopList
import com.fl.livesports.model.integralShopSort
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_intergal_shop.*
import okhttp3.Request

class IntergalShopActivity : AppCompatActivity() {
    private var integralShopAdapter: IntegralShopAdapter? = null
    /**
     * A 1-based page index. Refresh resets it to 1 and load-more raises it. The callbacks lower it
     * again only if it still equals the page that failed.
     */
    private var currentPage = 1
    /**
     * Holds every row loaded so far. A successful page-one response clears it, and on error its
     * size decides whether to keep the grid or show the error view.
     */
    private var actionList = ArrayList<integralShopList.DataBean>()
    /**
     * An empty model handed to the adapter at creation, and the adapter receives real rows later
     * through setData.
     */
    private var actionLists = integralShopList()
    /**
     * The sort value sent with each page request. It starts as "00" and is replaced by the value
     * passed to onSelect.
     */
    private var integralShopSortEnum = "00"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intergal_shop)
        bindClickListeners()
        prepareSort()
        prepareSmartFresh()
    }

    /**
     * 获取分类
     */
    private fun prepareSort() {
        HttpClient.get(
            "https://api.sports.example/sport-api/v2.3.0/intrgral/shop/sort",
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {}

                override fun onSuccess(response: BaseData) {
                    // Only a 200 code builds the drop-down. Other codes, an empty category list
                    // and network errors all leave sortList without an adapter.
                    if (response.code == 200) {
                        val sb = Gson().fromJson(
                            response.data as String,
                            ClubCreateTypeList::class.java
                        )
                        if (sb.data!!.isNotEmpty()) {
                            val integralSortAdapter = IntegralSortAdapter(this@IntergalShopActivity, sb)
                            integralSortAdapter.setSortSelectListener(object :
                                IntegralSortAdapter.SortSelectListener {
                                override fun onSelect(value: String, name: String) {
                                    integralShopSortEnum = value
                                    // Unchecking fires shopTuiJian's checked-change listener,
                                    // which hides sortList and blackView before the refresh
                                    // starts.
                                    shopTuiJian.isChecked = false
                                    show_smart_refresh_layout.autoRefresh()
                                    // An empty name falls back to the default label "综合排序".
                                    shopTuiJian.text =
                                        if (name == "") "综合排序" else name
                                }
                            })

                            sortList.adapter = integralSortAdapter
                            sortList.layoutManager = LinearLayoutManager(
                                this@IntergalShopActivity,
                                LinearLayoutManager.VERTICAL,
                                false
                            )
                        }
                    }
                }
            })
    }

    private fun prepareSmartFresh() {
        integralShopAdapter = IntegralShopAdapter(this, actionLists)
        recycleList.adapter = integralShopAdapter
        recycleList.layoutManager = GridLayoutManager(this, 2)

        show_smart_refresh_layout.setEnableRefresh(true)

        show_smart_refresh_layout.setEnableLoadMore(true)
        show_smart_refresh_layout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Restarting at page one makes a successful response replace the accumulated rows
                // instead of appending to them.
                currentPage = 1
                prepareDate(currentPage)
            }
        })
        show_smart_refresh_layout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page is advanced before the request and is rolled back on failure, so a
                // failed load-more retries that page on the next attempt.
                currentPage += 1
                prepareDate(currentPage)
            }
        })

        //自动刷新
        show_smart_refresh_layout.autoRefresh()

    }

    private fun bindClickListeners() {
        integralShopBack.setOnClickListener { finish() }

        shopTuiJian.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                imageTrainPX.setImageResource(R.mipmap.image_orange_arrow)
                sortList.visibility = View.VISIBLE
                blackView.visibility = View.VISIBLE
            } else {
                imageTrainPX.setImageResource(R.mipmap.image_black_arrow)
                sortList.visibility = View.GONE
                blackView.visibility = View.GONE
            }

        }
    }

    private fun prepareDate(page: Int) {
        // The request body is the JSON of PageTools(10, page) together with the current sort
        // value, so a sort change takes effect on the next request.
        val integralShopSort = integralShopSort(PageTools(10, page), integralShopSortEnum)
        val jsonObject = Gson().toJson(integralShopSort);
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/intrgral/shop/page",
            jsonObject,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                    // Example: a failed load of page 3 sets currentPage back to 2, and the next
                    // load-more asks for page 3 again. The equality check stops a late failure
                    // from overwriting currentPage after a refresh has already reset it to 1.
                    if (page > 1 && currentPage == page) currentPage = page - 1
                    // When rows are already shown they stay visible and only the spinners end. A
                    // failed page one also ends load-more after 2000 ms without marking that there
                    // is no more data.
                    if (actionList.size > 0) {
                        if (page > 1) {
                            show_smart_refresh_layout.finishLoadMore(false)
                        } else {
                            show_smart_refresh_layout.finishRefresh(false)
                            show_smart_refresh_layout.finishLoadMore(2000, false, false)
                        }
                    } else {
                        // With nothing loaded, the error view replaces the grid.
                        show_errow.visibility = View.VISIBLE
                        recycleList.visibility = View.GONE
                        show_smart_refresh_layout.finishRefresh(false)
                    }
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        show_errow.visibility = View.GONE
                        val isv = Gson().fromJson(
                            response.data as String,
                            integralShopList::class.java
                        )
                        // Page one replaces the list, and any later page appends to it.
                        if (page == 1) {
                            actionList.clear()

                            if (isv.data != null) {
                                actionList.addAll(isv.data!!)
                            }

                            integralShopAdapter?.setData(isv)

                            // A page-one response without a data field is treated as empty and
                            // shows the empty view.
                            if (isv.data.isNullOrEmpty()) {
                                show_empty.visibility = View.VISIBLE
                                recycleList.visibility = View.GONE
                            } else {
                                show_empty.visibility = View.GONE
                                recycleList.visibility = View.VISIBLE
                            }
                        } else {
                            if (isv.data != null) {
                                actionList.addAll(isv.data!!)
                            }

                            // The adapter always receives the full accumulated list. For example,
                            // 10 rows already held plus 10 new ones give it 20 rows, not just the
                            // new page.
                            isv.data = actionList
                            integralShopAdapter?.setData(isv)
                        }
                    } else {
                        // A non-200 code hides the grid even when rows are already loaded, and the
                        // code itself is shown in a toast.
                        show_errow.visibility = View.VISIBLE
                        recycleList.visibility = View.GONE
                        ToastUtils.showShort(response.code.toString())
                        if (page > 1 && currentPage == page) currentPage = page - 1
                    }
                    //刷新完成
                    show_smart_refresh_layout.finishRefresh();
                    //加载完成
                    show_smart_refresh_layout.finishLoadMore();
                }
            })
    }

}
