/*
 * Shows a two-list screen of circles: a selectable parent list and a scrolling child list, both
 * built from one CircleList fetched over HTTP. onFragmentFirstVisible installs a scroll listener
 * on the child list, then calls prepareData, which posts the user id and, on success, builds both
 * adapters over the same CircleList object. Tapping a parent row scrolls the child list to that
 * index. Scrolling the child list moves the parent selection to the first visible child index. The
 * fields positions and fromUser are shared between the tap handler and the scroll listener so that
 * scrolls started by a tap do not change the selection midway.
 */
package com.fl.livesports.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.SquareFatherAdapter
import com.fl.livesports.activity.adapter.SquareSonAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CircleList
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserIdC
import com.fl.livesports.net.ApiPaths
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.SportsApplication
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class ComThirdFragment : LazyLoadBaseFragment() {

    /**
     * Shared by both adapters and the scroll listener; stays null until the first successful
     * response.
     */
    private var circleLists: CircleList? = null
    private var squareFatherAdapter: SquareFatherAdapter? = null
    override fun getContentViewRes(): Int {
        return R.layout.fragment_com_third
    }

    /**
     * Parent index last tapped; the scroll listener compares it with the child list's first
     * visible index.
     */
    private var positions: Int = 0
    /**
     * True while child scrolls come from the user; false from a parent tap until the child list
     * reaches the tapped index.
     */
    private var fromUser = true

    /**
     * 准备数据
     */
    fun prepareData() {
        // Filled from the stored user JSON only when logged in; otherwise UserIdC is built with
        // this initial value.
        var id = ""
        if (SportsApplication.isLogin()) {
            val aboutString = SPUtils.get(activity!!, "user", "").toString()
            val bean = Gson().fromJson(aboutString, UserBean::class.java)
            id = bean.id
        }
        val json = Gson().toJson(UserIdC(id))
        val url: String = "https://api.sports.example/sport-api/v2.3.0/" + ApiPaths.circleAppListPath

        HttpClient.post(url, json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                logE(e)
                ToastUtils.showShort(R.string.no_net)
            }

            override fun onSuccess(response: BaseData) {
                // The response can arrive after the fragment is detached or its view destroyed,
                // when requireView would throw.
                if (!this@ComThirdFragment.isAdded || this@ComThirdFragment.view == null) return
                if (response.code == 200) {
                    // The payload is turned back into a string and parsed again as CircleList.
                    circleLists = Gson().fromJson(response.data.toString(), CircleList::class.java)
                    if (circleLists!!.ok) {
                        requireView().findViewById<RecyclerView>(R.id.squareFather).layoutManager =
                            LinearLayoutManager(context)
                        requireView().findViewById<RecyclerView>(R.id.squareSon).layoutManager =
                            LinearLayoutManager(context)
                        if (circleLists!!.data != null && circleLists!!.data!!.isNotEmpty()) {
                            // The first entry starts selected so the parent list opens with a
                            // highlighted row.
                            circleLists!!.data!![0].select = true
                        }
                        squareFatherAdapter = SquareFatherAdapter(activity!!, circleLists!!)
                        squareFatherAdapter!!.setOnItemClickListener(object :
                            SquareFatherAdapter.OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                // Clearing fromUser stops the scroll listener from re-selecting
                                // rows while this scroll passes through other indices.
                                this@ComThirdFragment.positions = position
                                fromUser = false
                                requireView().findViewById<RecyclerView>(R.id.squareSon)
                                    .scrollToPosition(position)
                            }
                        })
                        // Both adapters hold the same CircleList, so select flags changed in the
                        // scroll listener are seen by the parent adapter on updateData.
                        val squareSonAdapter = SquareSonAdapter(activity!!, circleLists!!)
                        requireView().findViewById<RecyclerView>(R.id.squareFather).adapter =
                            squareFatherAdapter
                        requireView().findViewById<RecyclerView>(R.id.squareSon).adapter =
                            squareSonAdapter
                    } else {
                        ToastUtils.showShort(circleLists!!.msg)
                    }
                }
            }
        })
    }

    override fun onFragmentFirstVisible() {
        // The listener is set before prepareData runs, so it must cope with circleLists still
        // being null.
        requireView().findViewById<RecyclerView>(R.id.squareSon).setOnScrollChangeListener(
            View.OnScrollChangeListener { _, _, _, _, oldScrollY ->
                val scrollY =
                    if (oldScrollY < 0) {
                        (requireView().findViewById<RecyclerView>(R.id.squareSon).layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                    } else {
                        // Index 0 is used only when it is fully visible; otherwise the first
                        // partly visible index is used, so scrollY is an item index, not pixels.
                        if ((requireView().findViewById<RecyclerView>(R.id.squareSon).layoutManager as LinearLayoutManager)
                                .findFirstCompletelyVisibleItemPosition() == 0
                        ) {
                            (requireView().findViewById<RecyclerView>(R.id.squareSon).layoutManager as LinearLayoutManager)
                                .findFirstCompletelyVisibleItemPosition()
                        } else {
                            (requireView().findViewById<RecyclerView>(R.id.squareSon).layoutManager as LinearLayoutManager)
                                .findFirstVisibleItemPosition()
                        }
                    }
                if (fromUser) {
                    if (circleLists != null && circleLists!!.data != null && circleLists!!.data!!.isNotEmpty()) {
                        for (index in circleLists!!.data!!.indices) {
                            // Example: entry 0 selected and scrollY 2 clears every flag, selects
                            // entry 2 and refreshes the parent adapter.
                            if (circleLists!!.data!![index].select && index != scrollY) {
                                if (circleLists != null && circleLists!!.data != null && circleLists!!.data!!.isNotEmpty()) {
                                    for (entity in circleLists!!.data!!) {
                                        entity.select = false
                                    }
                                }
                                if (circleLists != null && circleLists!!.data != null && circleLists!!.data!!.isNotEmpty()) {
                                    circleLists!!.data!![scrollY].select = true
                                }
                                if (squareFatherAdapter != null) {
                                    squareFatherAdapter!!.updateData(circleLists!!)
                                }
                            }
                        }
                    }
                } else {
                    // Example: after tapping 3, selection sync stays off until the first visible
                    // child index becomes 3.
                    if (positions == scrollY) {
                        fromUser = true
                    }
                }
            })
        // Data is requested only on first visibility, after the listener is in place.
        prepareData()

    }
}
