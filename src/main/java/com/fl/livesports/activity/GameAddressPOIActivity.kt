/*
 * Searches the AMap POI service for places matching a typed keyword within a chosen city, and
 * hands the tapped place back through a static listener. A search starts when the keyboard's
 * search or Enter key is pressed with non-empty text, or when a city comes back from
 * LocationCityActivity. resetAndSearch builds a fresh query at page 1. onPoiSearched appends each
 * accepted page and advances currentPage. Pulling up calls loadMore, which re-runs the same search
 * with the next page number. A caller must set addressRefreshListener through setAddressRefresh
 * before opening this screen, because a selection is delivered only while that listener is set.
 */
package com.fl.livesports.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.PoiItemAdapter
import com.fl.livesports.activity.listener.PoiItemListener
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.callback.StringCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.MyClearEditText
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ValidationUtils
import com.fl.livesports.utils.logE
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 赛事地址 POI 搜索
 *
 */
class GameAddressPOIActivity : BaseAppActivity(), PoiSearch.OnPoiSearchListener {
    private var poiResult: PoiResult? = null // poi返回的结果
    /**
     * onPoiSearched compares each response's query with this field and ignores any that are not
     * equal, so replies to an earlier search are dropped.
     */
    private var query: PoiSearch.Query? = null// Poi查询条件类
    private var poiSearch: PoiSearch? = null
    /**
     * The next page to request. It is set to 1 by resetAndSearch and is incremented only when a
     * page returns at least one POI.
     */
    private var currentPage = 1
    /**
     * The page count of the last accepted result. loadMore stops once currentPage passes it: with
     * a pageCount of 3, after pages 1 to 3 are loaded currentPage is 4, so no further request is
     * made.
     */
    private var totalCount = 0
    private var poiItemAdapter: PoiItemAdapter? = null
    /**
     * This starting value is replaced in onCreate by the saved "cityName" and later by the city
     * picker. It is the city passed to every query.
     */
    private var defaultCity = "深圳"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.game_address_poi_layout)
        val topTitle = intent.getStringExtra("topTitle")
        if (topTitle != null) {
            findViewById<TextView>(R.id.top_title).text = topTitle
        }
        // The raw saved value is used for queries, while the label shows its toSearchCity form.
        defaultCity = SPUtils.get(this, "cityName", "") as String
        findViewById<TextView>(R.id.location_city).text =
            ValidationUtils.toSearchCity(defaultCity) //读取保存的城市

        findViewById<LinearLayoutCompat>(R.id.location_layout).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                //跳转城市选择
                startActivity(Intent().apply {
                    setClass(this@GameAddressPOIActivity, LocationCityActivity::class.java)
                })
                // The callback is registered statically after the picker is launched. When a city
                // arrives, the label and the query city are updated and the search is rerun with
                // whatever text is in the box, without the empty-text check.
                LocationCityActivity
                    .setLocationCallback(object : StringCallback {
                        override fun onResult(city: String) {
                            findViewById<TextView>(R.id.location_city).text =
                                city
                            defaultCity = city
                            resetAndSearch()
                        }
                    })

            }
        }
        //返回
        findViewById<ImageView>(R.id.nav_back).setOnClickListener { finish() }
        findViewById<MyClearEditText>(R.id.search_edt).imeOptions = EditorInfo.IME_ACTION_SEARCH
        findViewById<MyClearEditText>(R.id.search_edt).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // This handles both the IME search action and a hardware Enter key. Returning true
                // consumes the event whether or not a search ran; empty text only shows a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (findViewById<MyClearEditText>(R.id.search_edt).text.toString().isEmpty()) {
                        ToastUtils.showShort("搜索内容 不能为空")
                    } else
                        resetAndSearch()
                    return true
                }
                return false
            }
        })
        findViewById<MyClearEditText>(R.id.search_edt).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {

                } else {

                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        poiItemAdapter = PoiItemAdapter(this)
        findViewById<RecyclerView>(R.id.address_recyclerview)?.apply {
            layoutManager = LinearLayoutManager(this@GameAddressPOIActivity)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(this@GameAddressPOIActivity, DividerItemDecoration.VERTICAL))
            adapter = poiItemAdapter
        }
        // A tap does nothing but log unless a listener is set. The listener is cleared after it
        // receives the item, so only one selection is delivered per setAddressRefresh call, and
        // then the screen closes.
        poiItemAdapter?.setRecyclerItemClick(object : PoiItemAdapter.RecyclerItemClick {
            override fun onItemClick(position: Int, data: List<PoiItem>) {
                logE(position)
                logE("${data[position].provinceName}${data[position].cityName}${data[position].adName}${data[position].snippet}")
                if (addressRefreshListener != null) {
                    addressRefreshListener?.onPoiSelected(data[position])
                    addressRefreshListener = null
                    finish()
                }
            }
        })
        // Pull-to-refresh is off and auto load-more is disabled, so further pages load only when
        // the user pulls up.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshListener(NoopRefreshListener)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // currentPage already points at the page after the last one that loaded.
                    loadMore(currentPage)
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The box is made unfocusable and the keyboard is hidden as the screen is torn down.
        findViewById<MyClearEditText>(R.id.search_edt).isFocusable = false //执行这段代码后就点击外部不能获取焦点了
        hideInput()
    }

    override fun onPause() {
        super.onPause()
        hideInput()
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
    }


    /**
     * Any status other than 1000 shows the empty view and ends the load-more spinner without
     * touching the list.
     */
    override fun onPoiSearched(poiResult: PoiResult?, i: Int) {
        if (i == 1000) {
            // A missing result or query ends loading and shows a toast, leaving existing rows as
            // they are.
            if (poiResult == null || poiResult.query == null) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                ToastUtils.showShort("对不起，没有搜索到相关数据！")
                return
            }
            //处理搜索结果
            if (poiResult?.query != null) {
                if (poiResult?.query == query) {
                    this.poiResult = poiResult
                    this.totalCount = poiResult.pageCount

                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    val poiList = this.poiResult?.pois
                    val suggestionCities = this.poiResult?.searchSuggestionCitys
                    // A page with POIs is appended and currentPage advances. Suggested cities
                    // alone only hide the empty view, adding no rows and keeping the page number.
                    // Otherwise the empty view and a toast are shown.
                    if (poiList != null && poiList.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.study_empty).visibility = View.GONE;
                        poiItemAdapter?.addData(poiList)
                        currentPage++
                    } else if (suggestionCities != null && suggestionCities.size > 0) {
                        findViewById<LinearLayout>(R.id.study_empty).visibility =
                            View.GONE;
                    } else {
                        findViewById<LinearLayout>(R.id.study_empty).visibility =
                            View.VISIBLE;
                        ToastUtils.showShort("对不起，没有搜索到相关数据！")
                    }
                }
            }


        } else {
            findViewById<LinearLayout>(R.id.study_empty).visibility = View.VISIBLE;
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    /**
     * 重新搜索
     */
    private fun resetAndSearch() {
        currentPage = 1
        // This re-enables load-more after an earlier search was marked as having no more data.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        // The query is built from the keyword, an empty category and the current city, with 20
        // results per page starting at page 1.
        query =
            PoiSearch.Query(
                findViewById<MyClearEditText>(R.id.search_edt).text.toString(),
                "", defaultCity
            )
        query?.pageSize = 20 // 设置每页最多返回多少条poiitem
        query?.pageNum = currentPage // 设置查第一页
        // A new PoiSearch is bound to the new query. loadMore later changes pageNum on this same
        // query object and calls this instance again.
        poiSearch = PoiSearch(this, query)
        poiSearch?.setOnPoiSearchListener(this)
        poiSearch?.searchPOIAsyn()
        // The old rows are cleared right after the asynchronous search is started. The response
        // arrives later, so its page is appended to an empty list.
        if (poiItemAdapter?.data?.size!! > 0) {
            poiItemAdapter?.refreshData(emptyList())
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideInput() {
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view may not exist yet; in that case there is no window token and nothing is
        // hidden.
        val v: View? = this@GameAddressPOIActivity.window?.peekDecorView()
        if (null != v) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }


    private fun loadMore(currentPage: Int) {
        // The spinner ends after 200 ms and is marked as having no more data. Before any result
        // arrives, totalCount is 0 and currentPage is 1, so this branch is taken and no request is
        // sent.
        if (totalCount < currentPage) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(
                200, true, true
            )
        } else {
            query?.pageSize = 20
            query?.pageNum = currentPage
            poiSearch?.searchPOIAsyn()
        }
    }

    companion object {
        /**
         * This listener is static, shared by every instance, and set by the caller before this
         * screen opens. The item click clears it after one delivery.
         */
        var addressRefreshListener: PoiItemListener? = null

        /**
         * 设置选中地址的回调
         *
         * @param addressRefresh
         */
        fun setAddressRefresh(addressRefresh: PoiItemListener) {
            addressRefreshListener = addressRefresh
        }
    }


    /**
     * This listener is empty because refresh is disabled on the layout.
     */
    private object NoopRefreshListener : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
        }
    }
}
