/*
 * Shows a paged, pull-to-refresh list of training items loaded from a server, with four mutually
 * exclusive filter toggles above it. onCreate wires the toggles, the confirm and reset buttons and
 * the title bar, builds the horizontal option grid, requests page 1 and then attaches the refresh
 * listeners. loadPage posts a page request. On page 1 its callback replaces the list by building a
 * new TrainVideoAdapter; on later pages it appends to actionList and pushes the merged data into
 * the existing adapter. currentPage is shared by the refresh listeners, the retry buttons and the
 * callback, which steps it back when a later page fails. The confirm button reads the filter
 * selections from adapter state, shows them in a toast and clears them.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.TrainSwitchFunAdapter
import com.fl.livesports.activity.adapter.TrainSwitchThreeAdapter
import com.fl.livesports.activity.adapter.TrainVideoAdapter
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LibTrainDto
import com.fl.livesports.model.libTrainAo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_train.*
import okhttp3.Request

class TrainActivity : BaseAppActivity() {

    /**
     * Backs the vertical option list shown while checkTrainSX is checked; it is created in
     * onCreate with an empty list, and the confirm and reset buttons read its switch states.
     */
    private var threeAdapter: TrainSwitchThreeAdapter? = null
    /**
     * Replaced every time initAdapter runs, so earlier checks are lost whenever checkTrainDF or
     * checkTrainND is turned on.
     */
    private var funAdapter: TrainSwitchFunAdapter? = null
    /**
     * Stays null until the first successful page-1 load, so the safe calls on later pages do
     * nothing before then.
     */
    private var videoAdapter: TrainVideoAdapter? = null

    /**
     * Both this list and screenSelected are filled, shown and cleared within one confirm click, so
     * they are empty between clicks.
     */
    var funSelected: ArrayList<String> = ArrayList()
    var threeSelected: ArrayList<String> = ArrayList()

    var screenSelected: ArrayList<String> = ArrayList()

    /**
     * Collects every item loaded so far across pages; a successful page-1 response clears it
     * first.
     */
    var actionList: ArrayList<LibTrainDto.DataBean> = ArrayList()

    /**
     * Assigned only when checkTrainSX becomes checked, which is the only state in which the
     * confirm button reads it with !!.
     */
    private var switchStates: ArrayList<HashMap<String, Boolean>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train)
        prepareCheckBoxes()
        prepareFilterButtons()
        prepareActionbar()
        initAdapter()
        // Built after prepareCheckBoxes, which is safe because its listeners only use this adapter
        // when the user toggles a filter.
        threeAdapter = TrainSwitchThreeAdapter(this, ArrayList())
        loadPage(currentPage)
        prepareSmartFresh()
    }

    private var actionNames: ArrayList<String>? = null

    fun initAdapter() {
        actionNames = ArrayList()
        // Twenty labels are built, each the fixed prefix followed by an index from 0 to 19.
        for (i in 0 until 20) {
            actionNames!!.add("打法$i")
        }
        funAdapter = TrainSwitchFunAdapter(this, actionNames!!)
        recycleTrainSwitchList.adapter = funAdapter
        // A horizontal grid with span 2 lays the items out in two rows that scroll sideways, so 20
        // labels fill 10 columns.
        recycleTrainSwitchList.layoutManager = GridLayoutManager(this,2,RecyclerView.HORIZONTAL,false)
    }

    fun prepareSmartFresh() {
        train_smart_refresh_layout.setEnableRefresh(true)
        train_smart_refresh_layout.setEnableLoadMore(true)
        train_smart_refresh_layout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting to 1 makes the callback take the replace branch rather than the append
                // branch.
                currentPage = 1
                loadPage(currentPage)
            }
        })
        train_smart_refresh_layout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page number is incremented before the request; onError steps it back on
                // failure, so a failed page 3 leaves currentPage at 2.
                currentPage++
                loadPage(currentPage)
            }
        })
        // Giving the panel a click listener makes it consume taps, so they do not reach the views
        // behind it.
        layoutTrainSwitchThree.setOnClickListener { }
    }

    var currentPage = 1

    /**
     * The parameter shadows the field; the callback reads the field through this@TrainActivity,
     * which the refresh and retry paths set before calling.
     */
    private fun loadPage(currentPage: Int) {
        val libTrain = libTrainAo(10, currentPage)
        val gson = Gson()
        // The request body is serialized with Gson and sent as JSON.
        val data = gson.toJson(libTrain)
        HttpClient.postJson("https://api.sports-app.example/sport-api/v2.3.0/lib/lib-train/page", data, object : ResultCallback<BaseData>(){
            override fun onError(request: Request, e: Exception) {
                ToastUtils.showShort("网络不给力")
                // When items are already shown, the list is kept and only the indicator is
                // finished; with no items, the error view replaces the list.
                if (actionList.size > 0) {
                    if (this@TrainActivity.currentPage > 1) {
                        // Stepping back lets the next load-more request the same page again.
                        this@TrainActivity.currentPage--
                        train_smart_refresh_layout.finishLoadMore(false)
                    } else {
                        train_smart_refresh_layout.finishRefresh(false)
                        // SmartRefreshLayout's finishLoadMore(delay, success, noMoreData) ends the
                        // footer after 2000 ms as failed, without marking the end of the data.
                        train_smart_refresh_layout.finishLoadMore(2000, false, false)
                    }
                } else {
                    // The error view holds a retry button, wired in prepareActionbar, that reloads
                    // page 1.
                    train_errow.visibility = View.VISIBLE
                    recycleTrainVideoList.visibility = View.GONE
                    train_smart_refresh_layout.finishRefresh(false)
                }
            }

            override fun onSuccess(response: BaseData) {
                logE(response.data)
                if (response.code == 200) {
                    train_errow.visibility = View.GONE
                    // The payload arrives as a JSON string and is parsed a second time into
                    // LibTrainDto; the cast throws if data is not a String.
                    val t = response.data as String
                    val gson = Gson()
                    val libTrainDto = gson.fromJson(t, LibTrainDto::class.java)
                    if (this@TrainActivity.currentPage == 1) {
                        // Page 1 always gets a fresh adapter, bound to this response's data.
                        showVideoList(libTrainDto)
                        actionList.clear()
                        libTrainDto.data?.let { actionList.addAll(it) }
                        // An empty view is shown when page 1 returns null or no items.
                        if (libTrainDto.data.isNullOrEmpty()) {
                            train_empty.visibility = View.VISIBLE
                            recycleTrainVideoList.visibility = View.GONE
                        } else {
                            train_empty.visibility = View.GONE
                            recycleTrainVideoList.visibility = View.VISIBLE
                        }
                    } else {
                        libTrainDto!!.data?.let { actionList.addAll(it) }
                        // The adapter receives the whole accumulated list rather than just the new
                        // page, for example 10 + 10 = 20 items, and this is the same list object
                        // as actionList.
                        libTrainDto.data = actionList
                        videoAdapter?.updateData(libTrainDto)
                    }
                } else {
                    train_errow.visibility = View.VISIBLE
                    recycleTrainVideoList.visibility = View.GONE
                    ToastUtils.showShort(response.code.toString())
                }
                // Both finish calls run whichever indicator is active, and the inactive one has
                // nothing to end.
                train_smart_refresh_layout.finishRefresh()
                train_smart_refresh_layout.finishLoadMore()
            }

        })
    }

    /**
     * Each call replaces the adapter and the layout manager, so any scroll position is reset.
     */
    fun showVideoList(libTrainDto: LibTrainDto) {
        videoAdapter = TrainVideoAdapter(this,libTrainDto)
        recycleTrainVideoList.adapter = videoAdapter
        recycleTrainVideoList.layoutManager = LinearLayoutManager(this,LinearLayout.VERTICAL,false)
        videoAdapter?.let {
            it.setOnVideoItemListener(object : TrainVideoAdapter.VideoItemListener {
                override fun onItemClick(id: String) {
                    // A tap opens the detail screen only when ClickThrottle.isOneSecondElapsed()
                    // returns true, which guards against repeated taps.
                    if (ClickThrottle.isOneSecondElapsed()) {
                        val intent = Intent(this@TrainActivity,TrainDetailActivity::class.java)
                        // The item id is passed under the key "train".
                        intent.putExtra("train",id)
                        startActivity(intent)
                    }
                }
            })
        }
    }

    private fun prepareActionbar() {
        trainTextTitle.text = "系统训练"
        trainImageBack.setOnClickListener {
            finish()
        }
        // The error and empty layouts each contain a retry text with the same id, and both restart
        // from page 1.
        train_errow.findViewById<TextView>(R.id.loading_refresh).setOnClickListener {
            currentPage = 1
            loadPage(1)
        }
        train_empty.findViewById<TextView>(R.id.loading_refresh).setOnClickListener {
            currentPage = 1
            loadPage(1)
        }
    }

    /**
     * A listener that ignores changes, so picking a sort option has no effect on the list.
     */
    private class EmptyRadioListener : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        }
    }

    fun prepareFilterButtons() {
        rGroupTrainPx.setOnCheckedChangeListener(EmptyRadioListener())

        // The branch follows checkTrainSX: when it is checked, selections come from switchStates;
        // otherwise they come from funAdapter's check states.
        rButtonTrainYes.setOnClickListener {

            // show the checked options of the active filter

            if (checkTrainSX.isChecked) {
                // Every key whose value is true, in any map of the list, is collected.
                switchStates!!.forEach { hashMap ->
                    hashMap.forEach { (key, value) ->
                        if (value) {
                            screenSelected.add(key)
                        }
                    }
                }
                Toast.makeText(this@TrainActivity, screenSelected.toString(), Toast.LENGTH_SHORT).show()
                // Clearing right after the toast means no selection is kept between presses.
                screenSelected.clear()
            } else {
                funAdapter?.let { adapter ->
                    adapter.getCheckStates()?.forEach { (key, value) ->
                        if (value) {
                            funSelected.add(key)
                        }
                    }
                }
                Toast.makeText(this@TrainActivity, funSelected.toString(), Toast.LENGTH_SHORT).show()
                funSelected.clear()
            }
        }

        rButtonTrainNo.setOnClickListener {

            // reset the checked options of the active filter

            if (checkTrainSX.isChecked) {
                screenSelected.clear()
                // The switch-state list is emptied in place, and notifyDataSetChanged redraws the
                // now-unswitched rows.
                threeAdapter?.getSwitchStates()?.clear()
                threeAdapter?.notifyDataSetChanged()
            } else {
                funSelected.clear()
                // The check states and the checked positions are both replaced with empty
                // collections before the redraw.
                funAdapter?.setCheckStates(hashMapOf())  // 使用 setCheckStates 方法设置新的状态
                funAdapter?.setCheckedPositions(arrayListOf())  // 使用 setCheckedPositions 方法设置新的位置
                funAdapter?.notifyDataSetChanged()  // 在修改状态后，通知适配器数据已更改
            }
        }
    }

    fun prepareCheckBoxes() {
        // When one toggle becomes checked it unchecks the other three, which runs their else
        // branches to hide their panels and restore their colors.
        checkTrainPX.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkTrainDF.isChecked = false
                checkTrainND.isChecked = false
                checkTrainSX.isChecked = false
                rGroupTrainPx.visibility = View.VISIBLE
                textTrainPX.setTextColor(resources.getColor(R.color.ball_red_txt_color))
                imageTrainPX.setImageResource(R.mipmap.image_red_arrow)
            } else {
                rGroupTrainPx.visibility = View.GONE
                textTrainPX.setTextColor(resources.getColor(R.color.colorBlack6))
                imageTrainPX.setImageResource(R.mipmap.image_black_arrow)
            }
        }
        checkTrainDF.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkTrainPX.isChecked = false
                checkTrainND.isChecked = false
                checkTrainSX.isChecked = false
                // The other toggles are unchecked first because checkTrainND and checkTrainSX hide
                // this same shared panel in their else branches; setting it visible afterward
                // keeps it shown.
                layoutTrainSwitchThree.visibility = View.VISIBLE
                textTrainDF.setTextColor(resources.getColor(R.color.ball_red_txt_color))
                imageTrainDF.setImageResource(R.mipmap.image_red_arrow)
                // Rebuilding the option grid discards earlier checks and replaces threeAdapter if
                // checkTrainSX had installed it.
                initAdapter()
            } else {
                layoutTrainSwitchThree.visibility = View.GONE
                textTrainDF.setTextColor(resources.getColor(R.color.colorBlack6))
                imageTrainDF.setImageResource(R.mipmap.image_black_arrow)
            }
        }
        checkTrainND.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkTrainSX.isChecked = false
                checkTrainDF.isChecked = false
                checkTrainPX.isChecked = false
                layoutTrainSwitchThree.visibility = View.VISIBLE
                textTrainND.setTextColor(resources.getColor(R.color.ball_red_txt_color))
                imageTrainND.setImageResource(R.mipmap.image_red_arrow)
                initAdapter()
            } else {
                layoutTrainSwitchThree.visibility = View.GONE
                imageTrainND.setImageResource(R.mipmap.image_black_arrow)
                textTrainND.setTextColor(resources.getColor(R.color.colorBlack6))
            }
        }

        checkTrainSX.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkTrainND.isChecked = false
                checkTrainDF.isChecked = false
                checkTrainPX.isChecked = false
                // As with checkTrainDF, the panel is made visible only after the others are
                // unchecked.
                layoutTrainSwitchThree.visibility = View.VISIBLE
                textTrainSX.setTextColor(resources.getColor(R.color.ball_red_txt_color))
                imageTrainSX.setImageResource(R.mipmap.image_train_screen_red)
                switchStates = threeAdapter!!.getSwitchStates()
                // The shared RecyclerView switches to threeAdapter with a vertical layout;
                // initAdapter switches it back to the grid.
                recycleTrainSwitchList.adapter = threeAdapter
                recycleTrainSwitchList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            } else {
                textTrainSX.setTextColor(resources.getColor(R.color.colorBlack6))
                imageTrainSX.setImageResource(R.mipmap.image_train_screen)
                layoutTrainSwitchThree.visibility = View.GONE
                textTrainSX.setTextColor(resources.getColor(R.color.colorBlack6))
            }
        }
    }

}
