/*
 * Shows a paged, filterable club list. prepareData fetches the distance, sort and three-group
 * filter options, preparePage posts the current filter state as JSON and renders the result page
 * by page, and prepareClick wires the search box, city picker and filter tabs. The filter choices
 * live in mutable fields (distanceValue, pxValue, vipValue, vipHave, vipScale, clubName,
 * localCity) that every list request reads. Each filter selection, search submit or city change
 * then calls HotClubSmart.autoRefresh to reload from page 1. The refresh and load-more listeners
 * drive currentPage, while actionList keeps the rows loaded so far for appending. Choices in the
 * three-group panel are read back from SPUtils under each group's title, and are cleared again on
 * destroy, on reset and on search.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager

import com.fl.livesports.R
import com.fl.livesports.activity.adapter.AboutVideoAdapter
import com.fl.livesports.activity.adapter.GoodClubAdapter
import com.fl.livesports.activity.adapter.TrainSwitchThreeAdapter
import com.fl.livesports.fragment.callback.StringCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubCreateTypeList
import com.fl.livesports.model.ClubListSX
import com.fl.livesports.model.HardClubList
import com.fl.livesports.model.HotClub
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.ValidationUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_good_club.*

import okhttp3.Request

class GoodClubActivity : AppCompatActivity() {
    /**
     * Sort option name from the "PX" extra. When it is present, the first list load waits for the
     * sort options so a matching option can be preselected; when absent, prepareSmart starts
     * loading at once.
     */
    private var PxCon: String? = null
    /**
     * Holds only the sort-panel adapter; the distance panel builds its own local adapter.
     */
    private var goodClubAdapter: GoodClubAdapter? = null
    /**
     * Both option lists are kept so that a search submit can uncheck every option in them.
     */
    private var clubPxList: ClubCreateTypeList? = null
    private var clubDsList: ClubCreateTypeList? = null

    /**
     * Read from SPUtils as Any; an empty string is replaced with "0.0" before a list request.
     */
    private var latitude: Any? = ""
    private var longitude: Any? = ""

    private var aboutVideoAdapter: AboutVideoAdapter? = null
    private var trainSwitchThreeAdapter: TrainSwitchThreeAdapter? = null
    /**
     * Replaced in prepareClick by the city derived from the stored cityName, and later by the city
     * picker result.
     */
    private var localCity: String = "北京"
    /**
     * 2 is the value sent when no has-venue choice is set; the has-venue options themselves carry
     * 1 and 0.
     */
    private var vipScale = 2
    private var vipValue = ""
    private var vipHave = ""
    private var distanceValue = ""
    private var pxValue = ""
    private var clubName = ""
    /**
     * Filter groups in the order they are fetched: member count, venue size, has venue. Code that
     * indexes 0 to 2 first checks size > 2, because a failed or empty response stops the chain and
     * leaves fewer groups.
     */
    private var placeList = ArrayList<ClubListSX>()
    /**
     * Rows loaded so far across pages; on load-more it is handed to the adapter as the full data
     * set.
     */
    private var actionList: ArrayList<HotClub.DataBean> = ArrayList()
    /**
     * Advanced by load-more and reset by refresh; preparePage's callbacks read this field rather
     * than their page argument.
     */
    private var currentPage = 1
    /**
     * prepareClick must run first because it reads the PX extra, which prepareSmart checks to
     * decide whether to load immediately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_club)
        prepareClick()
        prepareData()
        prepareSmart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the three stored group choices, only when all three groups were loaded, so that a
        // later instance does not read them back.
        if (placeList.size > 2) {
            SPUtils.put(this, placeList[0].title, "")
            SPUtils.put(this, placeList[1].title, "")
            SPUtils.put(this, placeList[2].title, "")
        }
    }

    private fun prepareSmart() {
        latitude = SPUtils.get(this, "latitude", "")
        longitude = SPUtils.get(this, "longitude", "")

        // Without a PX extra the list loads immediately; with one, the sort response in
        // prepareData triggers the first load instead.
        if (PxCon == null) {
            HotClubSmart.autoRefresh()
        }

        HotClubSmart.setOnRefreshListener(OnRefreshListener {
            currentPage = 1
            preparePage(currentPage)
        })

        HotClubSmart.setOnLoadMoreListener(OnLoadMoreListener {
            // Incremented before the request; onError steps it back if the page fails.
            currentPage++
            preparePage(currentPage)
        })


        // The error and empty views retry the current page without changing currentPage.
        HotCluberrow.setOnClickListener { view: View? ->
            preparePage(
                currentPage
            )
        }

        HotClubempty.setOnClickListener { view: View? ->
            preparePage(
                currentPage
            )
        }
    }

    /**
     * Sends the distance, sort and member-count requests one after another without waiting. The
     * member-count request starts the chain that builds placeList, and the three-group adapter is
     * attached at the end.
     */
    private fun prepareData() {
        HttpClient.get("https://api.sports.example/sport-api/v2.3.0/in/in-club/distance",
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    clubDsList = Gson().fromJson(response.data.toString(), ClubCreateTypeList::class.java)

                    if (response.code == 200) {
                        if (clubDsList != null) {
                            // A local adapter that shadows the field. Choosing a distance stores
                            // its value, closes the panel by unchecking its tab, reloads from page
                            // 1 and shows 全部 for an option with an empty name.
                            val goodClubAdapter = GoodClubAdapter(this@GoodClubActivity, clubDsList!!)
                            goodClubAdapter.setOnValueSelectedListener(object : GoodClubAdapter.OnValueSelectedListener {

                                override fun onSelected(value: String, name: String) {
                                    distanceValue = value
                                    checkTrainDF.isChecked = false
                                    HotClubSmart.autoRefresh()
                                    textTrainDF.text = if(name=="") "全部" else name
                                }


                            })
                            rGroupDistanceList.adapter = goodClubAdapter
                            rGroupDistanceList.layoutManager = LinearLayoutManager(
                                this@GoodClubActivity, LinearLayoutManager.VERTICAL, false
                            )
                        }
                    }
                }

                override fun onError(request: Request, exception: Exception) {

                }
            })
        //排序
        HttpClient.get("https://api.sports.example/sport-api/v2.3.0/in/in-club/sort",
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    clubPxList = Gson().fromJson(response.data.toString(), ClubCreateTypeList::class.java)
                    var matched = false
                    if (response.code == 200) {
                        if (clubPxList != null) {
                            // Preselects every option whose name contains the PX extra. Each match
                            // sets pxValue and the label and starts a refresh, so with several
                            // matches the last one wins. Without the extra, PxCon.toString() is
                            // the text "null", and names are matched against that.
                            val pxList = clubPxList!!.data
                            pxList?.forEach {
                                if (it.name!!.contains(PxCon.toString())) {
                                    pxValue = it.value.toString()
                                    textTrainPX.text = it.name
                                    it.checked = true
                                    matched = true
                                    HotClubSmart.autoRefresh()
                                }
                            }
                            goodClubAdapter = GoodClubAdapter(this@GoodClubActivity, clubPxList!!)
                            goodClubAdapter?.setOnValueSelectedListener(object : GoodClubAdapter.OnValueSelectedListener {

                                override fun onSelected(value: String, name: String) {
                                    pxValue = value
                                    checkTrainPX.isChecked = false
                                    HotClubSmart.autoRefresh()

                                    textTrainPX.text = if(name=="") "排序" else name
                                }


                            })
                            rGroupPxList.adapter = goodClubAdapter
                            rGroupPxList.layoutManager = LinearLayoutManager(
                                this@GoodClubActivity, LinearLayoutManager.VERTICAL, false
                            )
                        }
                    }
                    // Makes a PX-driven screen load once even when no option matched or the code
                    // was not 200; without the extra, prepareSmart already started the load.
                    if (!matched && PxCon != null) {
                        HotClubSmart.autoRefresh()
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                    // A failed sort request still gives a PX-driven screen its first load.
                    if (PxCon != null) {
                        HotClubSmart.autoRefresh()
                    }
                }
            })
        //会员人数
        HttpClient
            .get("https://api.sports.example/sport-api/v2.3.0/in/in-club/scales?clubScaleEnum=MEMBERNUM",
                object : ResultCallback<BaseData>() {
                    override fun onSuccess(response: BaseData) {
                        val dsList =
                            Gson().fromJson(response.data.toString(), ClubCreateTypeList::class.java)

                        // Each group's request is sent only after the previous group was added,
                        // which keeps placeList in the fixed order that the filter code indexes
                        // by.
                        if (response.code == 200) {
                            if (dsList != null) {
                                placeList.add(ClubListSX("会员人数", dsList))
                                //场馆大小
                                HttpClient
                                    .get("https://api.sports.example/sport-api/v2.3.0/in/in-club/scales?clubScaleEnum=SQUAREMETERS",
                                        object : ResultCallback<BaseData>() {
                                            override fun onSuccess(response: BaseData) {
                                                val responses = Gson().fromJson(
                                                    response.data.toString(),
                                                    ClubCreateTypeList::class.java
                                                )

                                                if (response.code == 200) {
                                                    // Venue size is added only when it has options; an
                                                    // empty list ends the chain, so the has-venue group
                                                    // is never requested.
                                                    if (responses.data!!.isNotEmpty()) {
                                                        placeList.add(ClubListSX("场馆大小", responses))
                                                        //有无场馆
                                                        HttpClient
                                                            .get("https://api.sports.example/sport-api/v2.3.0/in/in-club/scales?clubScaleEnum=TABLENUM",
                                                                object :
                                                                    ResultCallback<BaseData>() {
                                                                    override fun onSuccess(
                                                                        response: BaseData
                                                                    ) {
                                                                        val list = Gson().fromJson(
                                                                            response.data.toString(),
                                                                            ClubCreateTypeList::class.java
                                                                        )

                                                                        if (response.code == 200) {
                                                                            // The server's TABLENUM options only decide whether
                                                                            // this group appears. The entries shown are a fixed
                                                                            // pair, 有场馆 with value 1 and 无场馆 with value 0, which
                                                                            // rButtonTrainYes turns into vipScale.
                                                                            if (list.data!!
                                                                                    .isNotEmpty()
                                                                            ) {
                                                                                val changs =
                                                                                    Gson().fromJson(
                                                                                        "{\"ok\":true,\"msg\":\"success\",\"data\":[{\"name\":\"有场馆\",\"value\":\"1\"},{\"name\":\"无场馆\",\"value\":\"0\"}],\"code\":0}",
                                                                                        ClubCreateTypeList::class.java
                                                                                    )
                                                                                placeList.add(
                                                                                    ClubListSX(
                                                                                        "有无场馆", changs
                                                                                    )
                                                                                )
                                                                            }
                                                                        }
                                                                    }

                                                                    override fun onError(
                                                                        request: Request,
                                                                        exception: Exception
                                                                    ) {

                                                                    }
                                                                })
                                                    }
                                                }
                                            }

                                            override fun onError(request: Request, exception: Exception) {

                                            }
                                        })
                            }
                        }
                    }

                    override fun onError(request: Request, exception: Exception) {

                    }
                })
        // Receives placeList while prepareData runs; the groups are appended to that same list
        // object by the callbacks above.
        trainSwitchThreeAdapter = TrainSwitchThreeAdapter(this,
            placeList)
        recycleTrainSwitchList.adapter = trainSwitchThreeAdapter
        recycleTrainSwitchList.layoutManager = LinearLayoutManager(
            this@GoodClubActivity, LinearLayoutManager.VERTICAL, false
        )
    }

    /**
     * Posts the current filters for one page and either rebuilds the list (page 1) or appends to
     * it. Errors keep the rows already shown and only report failure through the refresh layout.
     */
    private fun preparePage(page: Int) {

        // Missing coordinates are sent as "0.0". The replacement is stored in the field, so later
        // pages reuse it.
        if (latitude == "") {
            latitude = "0.0"
        }
        if (longitude == "") {
            longitude = "0.0"
        }
        // Takes a snapshot of every filter field when the request is sent, so a change made while
        // a request is in flight applies only to the next request.
        val clubListPath =
            HardClubList(

                20, page, distanceValue, //距离
                latitude.toString(), longitude.toString(), pxValue, //排序
                vipValue, vipHave, vipScale, clubName, localCity

            )
        val toJson = Gson().toJson(clubListPath)
        HttpClient
            .post("https://api.sports.example/sport-api/v2.3.0/in/in-club/page",toJson,
                object : ResultCallback<BaseData>() {
                    override fun onSuccess(response: BaseData) {
                        if (response.code == 200) {
                            HotCluberrow.visibility = View.GONE
                            val res = Gson().fromJson(
                                response.data as String,
                                HotClub::class.java
                            )
                            //第一页时重建列表：有数据就显示列表并停止刷新动画，没有就显示无数据的View
                            //如果当前不是第一页 加载更多
                            if (currentPage == 1) {
                                // A fresh adapter is built from this response, and actionList is
                                // reset to the same rows so that load-more can append to it.
                                prepareAdapter(res)
                                actionList.clear()
                                if (res.data != null) {
                                    actionList.addAll(res.data!!)
                                }
                                if (res.data != null && res.data!!.isNotEmpty()) {
                                    HotClubempty.visibility = View.GONE
                                    recycleHotClub.visibility = View.VISIBLE
                                    HotClubSmart.finishRefresh()
                                    HotClubSmart.finishLoadMore()
                                    // Returns early once both animations have stopped; the empty
                                    // case falls through to the finish calls below.
                                    return
                                } else {
                                    HotClubempty.visibility = View.VISIBLE
                                    recycleHotClub.visibility = View.GONE
                                }
                            } else {
                                if (res.data != null) {
                                    actionList.addAll(res.data!!)
                                }
                                // Example: with 20 rows on page 1 and 15 on page 2, actionList
                                // holds 35 and res.data now points at it, so the adapter receives
                                // every row so far, not just page 2.
                                res.data = actionList
                                if (aboutVideoAdapter != null) {
                                    aboutVideoAdapter!!.updateData(res)
                                }
                            }
                        } else {
                            // A non-200 code shows the retry view in place of the list.
                            HotCluberrow.visibility = View.VISIBLE
                            recycleHotClub.visibility = View.GONE
                        }
                        HotClubSmart.finishRefresh()
                        HotClubSmart.finishLoadMore()
                    }

                    override fun onError(request: Request, exception: Exception) {
                        // When rows are already on screen, the list stays and only the animation
                        // reports the failure.
                        if (actionList.size > 0) {
                            if (currentPage > 1) {
                                // Steps back so the next load-more asks for the same page again.
                                // For example, a failed page 3 leaves currentPage at 2, and the
                                // next load-more requests 3.
                                currentPage--
                                HotClubSmart.finishLoadMore(false) //传入false表示加载失败
                            } else {
                                HotClubSmart.finishRefresh(false)
                                //延迟2000毫秒
                                HotClubSmart.finishLoadMore(2000, false, false)
                            }
                        } else {
                            //显示重新加载的布局
                            HotCluberrow.visibility = View.VISIBLE
                            // With nothing shown, the retry view replaces the list.
                            recycleHotClub.visibility = View.GONE
                            HotClubSmart.finishRefresh(false)
                        }
                    }
                })
    }

    /**
     * Replaces the list adapter with one built from the given page; only page 1 uses this, and
     * later pages go through updateData.
     */
    fun prepareAdapter(List: HotClub) {
        aboutVideoAdapter = AboutVideoAdapter(this@GoodClubActivity, List)
        recycleHotClub.adapter = aboutVideoAdapter
        recycleHotClub.layoutManager =
            LinearLayoutManager(this@GoodClubActivity, LinearLayoutManager.VERTICAL, false)
    }

    private fun prepareClick() {
        // Read here, before prepareSmart and the sort callback check it.
        PxCon = intent.getStringExtra("PX")

        // Tapping the collapsed search view expands it.
        ClubSearchInput.setOnClickListener { v: View? ->
            ClubSearchInput.isIconified = false
        }
        ClubSearchInput.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Submitting a search clears every other filter, unchecks all options, wipes the
            // stored group choices and reloads with only the query and the city applied. Returning
            // false leaves the SearchView's default submit handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                vipScale = 2
                vipValue = ""
                vipHave = ""
                distanceValue = ""
                pxValue = ""
                clubName = query
                if (clubDsList != null) {
                    val clubPxList1 = clubDsList!!.data
                    clubPxList1?.forEach { dataBean -> dataBean.checked = false }
                }
                if (clubPxList != null) {
                    val clubPxList1 = clubPxList!!.data
                    clubPxList1?.forEach { dataBean -> dataBean.checked = false }
                }
                placeList.forEach {
                    val dataList = it.data.data
                    dataList?.forEach { it.checked = false }
                    SPUtils.put(this@GoodClubActivity, it.title, "")
                }
                textTrainDF.text = "全部"
                textTrainPX.text = "排序"
                if (trainSwitchThreeAdapter != null) {
                    trainSwitchThreeAdapter!!.updateList(placeList)
                }
                if (trainSwitchThreeAdapter != null) {
                    trainSwitchThreeAdapter!!.notifyDataSetChanged()
                }
                HotClubSmart.autoRefresh()
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Only records the text. The next request of any kind, load-more included, sends
                // it as clubName even if it was never submitted.
                clubName = newText
                return false
            }
        })
        layoutCreateStudy.setOnClickListener { v: View? -> finish() }
        // localCity and the header label both use the city derived from the stored cityName.
        val cityName = SPUtils.get(this@GoodClubActivity, "cityName", "") as String
        localCity =
            ValidationUtils.toSearchCity(cityName)
        location_city.text =
            ValidationUtils.toSearchCity(cityName)
        // ClickThrottle gates repeated taps. The picker's result callback is registered on
        // LocationCityActivity after the picker starts, and it reloads the list for the chosen
        // city.
        location_layout.setOnClickListener { v: View? ->
            if (ClickThrottle.isOneSecondElapsed()) {
                val intent = Intent()
                intent.setClass(this@GoodClubActivity, LocationCityActivity::class.java)
                intent.putExtra("topTitle", "详细地址")
                startActivity(intent)
                LocationCityActivity.setLocationCallback(object : StringCallback {
                    override fun onResult(city: String) {
                        location_city.text = city
                        localCity = city
                        HotClubSmart.autoRefresh()
                    }
                })
            }
        }


        // The three tabs are mutually exclusive: checking one unchecks the others, and their own
        // listeners then hide their panels and blackView.
        checkTrainPX.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            if (b) {
                checkTrainDF.isChecked = false
                checkTrainSX.isChecked = false
                rGroupPxList.visibility = View.VISIBLE
                textTrainPX.setTextColor(resources.getColor(R.color.ball_red_txt_color))
                imageTrainPX.setImageResource(R.mipmap.arrow_little_on)
                // Set after the other tabs are unchecked, because their listeners hide blackView.
                // With the order reversed, switching straight from one tab to another would leave
                // blackView hidden.
                blackView.visibility = View.VISIBLE
            } else {
                blackView.visibility = View.GONE
                rGroupPxList.visibility = View.GONE
                textTrainPX.setTextColor(resources.getColor(R.color.colorBlack6))
                imageTrainPX.setImageResource(R.mipmap.arrow_little_under)
            }
        }
        checkTrainDF.setOnCheckedChangeListener { button: CompoundButton?, b: Boolean ->
            if (b) {
                checkTrainPX.isChecked = false
                checkTrainSX.isChecked = false
                rGroupDistanceList.visibility = View.VISIBLE
                textTrainDF.setTextColor(resources.getColor(R.color.ball_red_txt_color))
                imageTrainDF.setImageResource(R.mipmap.arrow_little_on)
                blackView.visibility = View.VISIBLE
            } else {
                blackView.visibility = View.GONE
                rGroupDistanceList.visibility = View.GONE
                textTrainDF.setTextColor(resources.getColor(R.color.colorBlack6))
                imageTrainDF.setImageResource(R.mipmap.arrow_little_under)
            }
        }
        checkTrainSX.setOnCheckedChangeListener { button: CompoundButton?, b: Boolean ->
            if (b) {
                checkTrainDF.isChecked = false
                checkTrainPX.isChecked = false
                layoutTrainSwitchThree.visibility = View.VISIBLE
                textTrainSX.setTextColor(resources.getColor(R.color.ball_red_txt_color))
                imageTrainSX.setImageResource(R.mipmap.arrow_little_on)
                blackView.visibility = View.VISIBLE
            } else {
                blackView.visibility = View.GONE
                textTrainSX.setTextColor(resources.getColor(R.color.colorBlack6))
                layoutTrainSwitchThree.visibility = View.GONE
                imageTrainSX.setImageResource(R.mipmap.arrow_little_under)
            }
        }
        // Applies the three-group panel. The choices stored under each group title become vipHave
        // (member count), vipValue (venue size) and vipScale (has venue).
        rButtonTrainYes.setOnClickListener { view: View? ->
            if (placeList.size > 2) {
                vipHave = SPUtils.get(
                    this@GoodClubActivity,
                    placeList[0].title,
                    ""
                ).toString() //会员人数
                vipValue =
                    SPUtils.get(this@GoodClubActivity, placeList[1].title, "")
                        .toString() //场馆大小
                // Example: a stored "1" gives vipScale 1 and "0" gives 0; nothing stored keeps 2.
                vipScale = 2
                val data =
                    SPUtils.get(this@GoodClubActivity, placeList[2].title, "")
                        .toString() //有无场馆
                if (data != "") {
                    vipScale = data.toInt()
                }
                // Unchecking the tab closes the panel before the reload.
                checkTrainSX.isChecked = false
                HotClubSmart.autoRefresh()
            }
        }
        // Resets the three-group panel: unchecks every option, redraws the panel, restores the
        // default values and clears the stored choices, then reloads.
        rButtonTrainNo.setOnClickListener { view: View? ->
            placeList.forEach {
                val dataList = it.data.data
                dataList?.forEach {
                    it.checked = false
                }
            }
            if (trainSwitchThreeAdapter != null) {
                trainSwitchThreeAdapter!!.updateList(placeList)
            }
            if (trainSwitchThreeAdapter != null) {
                trainSwitchThreeAdapter!!.notifyDataSetChanged()
            }
            vipValue = ""
            vipHave = ""
            vipScale = 2
            if(placeList.size>2) {
                SPUtils.put(this@GoodClubActivity, placeList[0].title, "")
                SPUtils.put(this@GoodClubActivity, placeList[1].title, "")
                SPUtils.put(this@GoodClubActivity, placeList[2].title, "")
            }
            HotClubSmart.autoRefresh()
        }
    }

}
