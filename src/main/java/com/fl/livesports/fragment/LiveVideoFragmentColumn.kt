/*
 * Shows live-sports columns as tabs over a ViewPager, fetching them from the network and caching
 * them in shared preferences. On first visibility the fragment builds the tab helper and adapter.
 * It then fetches the columns for a stored live tab id, or first fetches all columns to find that
 * id. Successful fetches store the id under "liveTabId" and the raw column JSON under
 * "liveTabList", and each path passes the columns through the helper's getShowChannels into the
 * shared subjectColumnList handed to the adapter. When the helper reports a refresh through
 * updateData, the cached JSON is parsed again instead of refetched.
 */
package com.fl.livesports.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.adapter.TitleFragmentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.SubjectColumnBean
import com.fl.livesports.model.SubjectColumnList
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.lzy.okgo.utils.HttpUtils
import com.trs.channellib.channel.channel.helper.ChannelDataHelepr
import okhttp3.Request

//直播
class LiveVideoFragmentColumn : LazyLoadBaseFragment(), ChannelDataHelepr.ChannelDataRefreshListenter{
/**
 * Backing list for the adapter; the loaders reassign it, then clear and refill it in place before
 * calling setColumns.
 */
private var subjectColumnList: MutableList<SubjectColumnBean> = mutableListOf()
/**
 * Created in initViewPage and null before that, so every earlier ?. call on it is skipped.
 */
private var dataHelepr: ChannelDataHelepr<SubjectColumnBean>? = null
/**
 * Holds the position passed to onChannelSeleted when update is true; starts at -1.
 */
private var needShowPosition = -1
    internal var adapter: TitleFragmentAdapter? = null
    /**
     * Needs the fragment's view, so it runs in onFragmentFirstVisible before any fetch, which lets
     * later responses find dataHelepr and adapter already set.
     */
    private fun initViewPage(){

        dataHelepr = ChannelDataHelepr(requireActivity(), this, requireView().findViewById<TabLayout>(R.id.tab))
        dataHelepr?.setSwitchView(requireView().findViewById<ImageView>(R.id.column_more))
        adapter = TitleFragmentAdapter(childFragmentManager, subjectColumnList)
        requireView().findViewById<ViewPager>(R.id.vp_main)?.adapter = adapter
        // TabLayout fills its tabs from the pager adapter, so tabs follow every
        // notifyDataSetChanged on the adapter.
        requireView().findViewById<TabLayout>(R.id.tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_main))
    }

    /**
     * Rebuilds the tabs from the cached "liveTabList" JSON. Parsing runs on a new thread, and the
     * list swap and adapter update are posted to the UI thread. With an empty cache, the current
     * subjectColumnList goes to getShowChannels unchanged.
     */
    private fun loadData() {
        Thread {
            val tabList  = (SPUtils.get(activity!!, "liveTabList", "") as String)
            if (tabList.isNotEmpty()) {
                val subjectColumnListSp = Gson().fromJson(tabList, SubjectColumnList::class.java)

                subjectColumnList = (subjectColumnListSp.data!!)
                subjectColumnList.forEach { it.title = it.name }

                // Drops the column whose name equals this literal; getSubjectColumn applies the
                // same filter.
                subjectColumnList = subjectColumnList.filter { it.name!="我的预约" }.toMutableList()
            }
            val list2 = dataHelepr?.getShowChannels(subjectColumnList)
            // The adapter and pager must only be touched on the UI thread, hence the post.
            HttpUtils.runOnUiThread {
                subjectColumnList.clear()
                list2?.let { subjectColumnList.addAll(it) }
                adapter?.setColumns(subjectColumnList)
                adapter?.notifyDataSetChanged()
            }
        }.start()
    }

    /**
     * Sends "0" to the column endpoint to get the top-level columns. Without a network it shows
     * the retry text and returns without a request.
     */
    fun getAllSubjectColumn() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }
        HttpClient
            .post(
                "https://api.sports.example/sport-api/v2.3.0/column/getColumn",
                "0",
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        // A response can arrive after the view is destroyed; requireView would
                        // then throw, so the callback returns early.
                        if (view == null) return
                        logE(exception)
                        requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
                        ToastUtils.showShort(R.string.no_net)
                    }

                    override fun onSuccess(response: BaseData) {
                        if (view == null) return
                        if (response.code == 200) {
                            requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
                            // The cast throws ClassCastException if data is not a String.
                            val channelData = response.data as String
                            val channelList = Gson().fromJson(channelData, SubjectColumnList::class.java)
                            // the column with page type 3 holds the live tabs
                            channelList.data!!.forEach {
                                // Each pageType 3 entry is stored and fetched. With two such
                                // entries, both are requested and the later id stays in
                                // "liveTabId".
                                if (it.pageType==3){
                                    SPUtils.put(activity, "liveTabId", it.id)
                                    getSubjectColumn(it.id!!)}
                            }
                        } else {
                            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
                            ToastUtils.showShort(R.string.no_net)
                            logE(response.code.toString())
                        }
                    }
                }
            )
    }

    /**
     * With update false the pager jumps to the chosen position at once; otherwise the position is
     * only kept in needShowPosition.
     */
    override fun onChannelSeleted(update: Boolean, posisiton: Int) {
        if (!update) {
            requireView().findViewById<ViewPager>(R.id.vp_main)?.currentItem = posisiton
        } else {
            needShowPosition = posisiton
        }
    }

    /**
     * tabId is read once here, and the refresh listener below keeps that value. After
     * getAllSubjectColumn stores an id, retries from this view still start with
     * getAllSubjectColumn.
     */
    override fun onFragmentFirstVisible() {
        val tabId  = (SPUtils.get(requireContext(), "liveTabId", "") as String)
        initViewPage()
        if (tabId.isEmpty()) {
            logE("liveTabId isEmpty")
            getAllSubjectColumn()
        }else{
            logE("liveTabId isNotEmpty")
            getSubjectColumn(tabId)
        }
        requireView().findViewById<TextView>(R.id.loading_refresh).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // A click only acts when ClickThrottle reports that a second has passed.
                if (ClickThrottle.isOneSecondElapsed()){
                    if (tabId.isEmpty()) {
                        logE("liveTabId isEmpty")
                        getAllSubjectColumn()
                    }else{
                        logE("liveTabId isNotEmpty")
                        getSubjectColumn(tabId)
                    }
                }
            }
        })
    }

    /**
     * Called through the channel helper's refresh listener; rebuilds from the cache rather than
     * the network.
     */
    override fun updateData() {
        loadData()
    }

    /**
     * Fetches the columns under the given id. On success it hides the loading layout, applies the
     * same title copy and name filter as loadData(), caches the raw JSON for later loadData()
     * calls, and shows the result.
     */
    fun getSubjectColumn(id: String) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }
        HttpClient
            .post(
                "https://api.sports.example/sport-api/v2.3.0/column/getColumn",
                id,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        if (view == null) return
                        logE(exception)
                        requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
                        ToastUtils.showShort(R.string.no_net)
                    }

                    override fun onSuccess(response: BaseData) {
                        if (view == null) return
                        if (response.code == 200) {
                            requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
                            val channelData = response.data as String
                            val channelList = Gson().fromJson(channelData, SubjectColumnList::class.java)
                                subjectColumnList = channelList.data!!
                                subjectColumnList.forEach { it.title = it.name }
                                subjectColumnList = subjectColumnList.filter { it.name!="我的预约" }.toMutableList()
                                // The unfiltered JSON is cached, so the name filter runs again
                                // every time it is read.
                                SPUtils.put(activity, "liveTabList", channelData)

                            loadData(subjectColumnList)
                        } else {
                            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
                            ToastUtils.showShort(R.string.no_net)
                            logE(response.code.toString())
                        }
                    }
                }
            )
    }

    /**
     * Unlike the no-argument overload, it does no thread switch. From getSubjectColumn, data is
     * this same subjectColumnList, so the clear below also empties data. list2 must therefore be
     * computed before it.
     */
    private fun loadData(data: MutableList<SubjectColumnBean>) {
        val list2 = dataHelepr?.getShowChannels(data)

         this.subjectColumnList.clear()
        list2?.let { this.subjectColumnList.addAll(it) }
        adapter?.setColumns(this.subjectColumnList)
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getContentViewRes(): Int {
        return R.layout.fragment_live_video_column
    }
}
