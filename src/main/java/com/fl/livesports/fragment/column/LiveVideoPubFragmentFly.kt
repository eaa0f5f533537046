/*
 * Shows live-sports columns as tabs over a pager of child pages, fetching the column list from the
 * server and caching it in shared preferences. On first visibility it uses a saved column id if
 * there is one. Otherwise it first requests the top-level columns with id "0", saves the id of the
 * column whose pageType is 3, and then fetches that column's children. Each fetched list gets
 * title copied from name, is stored as JSON under liveTabList, and is filtered by the channel
 * helper before the adapter and tab strip are rebound. updateData rebuilds from that cached JSON
 * on a background thread, and initViewPage must run before either loading path because both use
 * the dataHelepr, adapter and tab views it sets up.
 */
package com.fl.livesports.fragment.column

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.LazyLoadBaseFragment
import com.fl.livesports.fragment.adapter.TitleFragmentAdapter as MyOpenPagerAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.SubjectColumnBean
import com.fl.livesports.model.SubjectColumnList
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.logE
import com.fl.livesports.utils.ScreenUtils2
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.lzy.okgo.utils.HttpUtils
import com.trs.channellib.channel.channel.helper.ChannelDataHelepr
import kotlinx.android.synthetic.main.fragment_live_video_pub_fly.*
import okhttp3.Request

class LiveVideoPubFragmentFly : LazyLoadBaseFragment(), ChannelDataHelepr.ChannelDataRefreshListenter {
    /**
     * Created in initViewPage; while it is null, getShowChannels yields null, so both loaders end
     * with an empty tab list.
     */
    private var dataHelepr: ChannelDataHelepr<SubjectColumnBean>? = null

    /**
     * loadData() replaces it with a new instance on every call, while loadData(list) keeps the
     * current one and only calls setColumns.
     */
    private var adapter: MyOpenPagerAdapter? = null

    /**
     * Holds the position that onChannelSeleted receives when update is true; -1 means no position
     * has been stored.
     */
    private var needShowPosition: Int = -1

    /**
     * Shared with the adapter and cleared and refilled in place, though loadData() and
     * getSubjectColumn also point it at a freshly parsed list.
     */
    private var subjectColumnList: MutableList<SubjectColumnBean> = mutableListOf()

    override fun getContentViewRes(): Int {
        return R.layout.fragment_live_video_pub_fly;
    }

    override fun updateData() {
        loadData()
    }


    override fun onFragmentFirstVisible() {
        // Read only once; the retry listener below captures this value rather than reading the
        // preference again.
        val liveTabId = SPUtils.get(requireContext(), "liveTabId", "") as String
        // Must come before the requests, because their callbacks use dataHelepr, adapter and tab.
        initViewPage()
        if (liveTabId.isEmpty()) {
            logE("liveTabId isEmpty")
            getAllSubjectColumn()
        } else {
            logE("liveTabId isNotEmpty")
            getSubjectColumn(liveTabId)
        }

        // Because liveTabId is captured, a retry after getAllSubjectColumn has saved an id still
        // takes the all-columns path.
        loading_refresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //防止快速重复点击
                if (ClickThrottle.isOneSecondElapsed()) {
                    //处理正常点击事件
                    if (liveTabId.isEmpty()) {
                        logE("liveTabId isEmpty")
                        getAllSubjectColumn()
                    } else {
                        logE("liveTabId isNotEmpty")
                        getSubjectColumn(liveTabId)
                    }
                }
            }
        })
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Gives frameLayout a top margin equal to the status bar height; for example, a 72 px
        // status bar yields a 72 px margin.
        val statusHeight: Int = ScreenUtils2.getStatusBarHeight();
        val rlp = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rlp.setMargins(0, statusHeight, 0, 0);
        frameLayout.layoutParams = rlp
    }


    private fun initViewPage() {

        val activity = requireActivity()
        // tab!! throws if the layout's tab view is not bound yet.
        dataHelepr = ChannelDataHelepr<SubjectColumnBean>(
            activity,
            this,
            tab!!
        )
        dataHelepr?.setSwitchView(column_more)

        // The adapter shares subjectColumnList, which is still empty at this point.
        adapter = MyOpenPagerAdapter(childFragmentManager, subjectColumnList)
        vp_main?.adapter = adapter
        tab?.setViewPager(vp_main)
        // 设置缓存页数
        vp_main.offscreenPageLimit = subjectColumnList.size

        vp_main?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Restyles every tab. For example, with 4 tabs and position 2, tab 2 becomes 18.2 and
            // bold, and tabs 0, 1 and 3 become 15.4 and regular.
            override fun onPageSelected(position: Int) {
                // The !! throws if tab is null.
                val count: Int = tab?.getTabCount()!!
                for (i in 0 until count) {
                    if (position == i) {
                        tab?.getTitleView(position)?.setTextSize(18.2f)
                        tab?.getTitleView(position)?.setTypeface(Typeface.DEFAULT_BOLD)
                    } else {
                        tab?.getTitleView(i)?.setTextSize(15.4f)
                        tab?.getTitleView(i)?.setTypeface(Typeface.DEFAULT)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        vp_main?.setCurrentItem(0)


    }

    private fun loadData() {
        // Reading and parsing the cache run off the main thread, and all view changes are posted
        // back through HttpUtils.runOnUiThread.
        val thread = Thread(Runnable {
            run {
                // activity!! throws if the fragment is detached by the time the thread runs.
                val columnJson =
                    SPUtils.get(activity!!, "liveTabList", "") as String
                // An empty cache leaves the current list unchanged, and that list is what gets
                // filtered below.
                if (columnJson.length > 0) {
                    val subjectColumnList =
                        Gson().fromJson<SubjectColumnList>(columnJson, SubjectColumnList::class.java)
                    this.subjectColumnList =
                        subjectColumnList.data!!
                    for (subjectColumn in this.subjectColumnList) {
                        subjectColumn.title = subjectColumn.name
                    }
                }
                // Computed on the background thread from the current list before the UI block
                // clears that list.
                val showChannels = dataHelepr?.getShowChannels(this.subjectColumnList)
                HttpUtils.runOnUiThread(Runnable {
                    run {
                        this.subjectColumnList.clear()
                        if (showChannels != null) {
                            this.subjectColumnList.addAll(showChannels);
                        }
                        // A new adapter is built on each call instead of calling setColumns on the
                        // existing one alone.
                        adapter = MyOpenPagerAdapter(
                            childFragmentManager,
                            this.subjectColumnList
                        )
                        adapter?.setColumns(this.subjectColumnList)

                        vp_main?.adapter = adapter

                        vp_main.offscreenPageLimit =
                            this.subjectColumnList.size
                        tab?.setViewPager(vp_main)

                        // Styles the title of whichever page is current after the rebind; tab is
                        // used here without a null check.
                        if (this.subjectColumnList.size > 0) {
                            var index = vp_main.currentItem
                            tab.getTitleView(index)
                                .setTypeface(Typeface.DEFAULT_BOLD)
                            tab.getTitleView(index).setTextSize(18.2f)
                        }
                    }
                })
            }
        })
        thread.start()
    }

    /**
     * When update is false the pager jumps to the position; otherwise the position is only
     * recorded.
     */
    override fun onChannelSeleted(update: Boolean, posisiton: Int) {
        if (update.not()) {
            vp_main?.setCurrentItem(posisiton)
        } else {
            needShowPosition = posisiton
        }
    }

    /**
     * Fetches the child columns of the given id, then caches them and rebinds the pager through
     * loadData(list).
     */
    fun getSubjectColumn(id: String) {
        // When offline, the spinner is hidden, the retry view is shown, a toast appears and no
        // request is sent.
        if (NetworkUtils.isNetworkAvailable(getActivity()).not()) {
            loading_progress.visibility = View.GONE
            loading_refresh.visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }

        var httpClient = HttpClient
        httpClient.post(
            "https://api.sportsapp.example/sport-api/v2.3.0/column/getColumn",
            id,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    // A null view means the fragment's views are gone, so the whole response is
                    // ignored.
                    if (view == null) return
                    if (response.code == 200) {
                        loading_layout.visibility =
                            View.GONE
                        // The payload must be a JSON string; any other type makes this cast throw.
                        var data = response.data as String

                        val subjectColumnList =
                            Gson().fromJson<SubjectColumnList>(
                                data,
                                SubjectColumnList::class.java
                            )


                        // getSubjectColumn passes this same list object to loadData(list) below,
                        // which depends on that method computing showChannels before clearing.
                        this@LiveVideoPubFragmentFly.subjectColumnList =
                            subjectColumnList.data!!
                        for (subjectColumn in this@LiveVideoPubFragmentFly.subjectColumnList) {
                            subjectColumn.title = subjectColumn.name
                        }
                        // Caches the raw JSON so updateData can rebuild the tabs without a network
                        // call.
                        SPUtils.put(
                            getActivity(),
                            "liveTabList",
                            data
                        )
                        loadData(this@LiveVideoPubFragmentFly.subjectColumnList)
                    } else {
                        // Any code other than 200 shows the same retry state as being offline.
                        loading_progress.visibility =
                            View.GONE
                        loading_refresh.visibility =
                            View.VISIBLE
                        ToastUtils.showShort(R.string.no_net)
                        logE(response.code.toString())
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                    // The error is logged before the view check, so it is recorded even after the
                    // view is gone.
                    logE(exception)
                    if (view == null) return
                    loading_progress.visibility = View.GONE
                    loading_refresh.visibility = View.VISIBLE
                    ToastUtils.showShort(R.string.no_net)
                }
            }
        )
    }

    /**
     * Works out which column id to load by asking for the top-level columns with id "0".
     */
    fun getAllSubjectColumn() {
        if (NetworkUtils.isNetworkAvailable(getActivity()).not()) {
            loading_progress.visibility = View.GONE
            loading_refresh.visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }
        var httpClient = HttpClient
        httpClient.post(
            "https://api.sportsapp.example/sport-api/v2.3.0/column/getColumn",
            "0",
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (view == null) return
                    if (response.code == 200) {
                        loading_layout.visibility =
                            View.GONE
                        var data = response.data as String

                        val subjectColumnList =
                            Gson().fromJson<SubjectColumnList>(
                                data,
                                SubjectColumnList::class.java
                            )


                        // Every column with pageType 3 saves its id and starts its own fetch, so
                        // with two matches the later id stays saved; with none, the loader hides
                        // and no tabs appear.
                        subjectColumnList.data!!.forEach { subjectColumn ->
                            if (subjectColumn.pageType == 3) {
                                SPUtils.put(
                                    getActivity(),
                                    "liveTabId",
                                    subjectColumn.id
                                )
                                // The id!! throws if a matching column has no id.
                                getSubjectColumn(subjectColumn.id!!)
                            }
                        }

                    } else {
                        loading_progress.visibility =
                            View.GONE
                        loading_refresh.visibility =
                            View.VISIBLE
                        ToastUtils.showShort(R.string.no_net)
                        logE(response.code.toString())
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    if (view == null) return
                    loading_progress.visibility = View.GONE
                    loading_refresh.visibility = View.VISIBLE
                    ToastUtils.showShort(R.string.no_net)
                }
            }
        )
    }

    /**
     * Filters the list through the channel helper and rebinds the existing adapter and tab strip,
     * then returns to page 0.
     */
    private fun loadData(data: MutableList<SubjectColumnBean>) {
        var showChannels: List<SubjectColumnBean>? = null
        // Must run before the clear below, because data can be the same object as
        // subjectColumnList.
        showChannels = dataHelepr?.getShowChannels(data)
        this.subjectColumnList.clear()
        showChannels?.let { this.subjectColumnList.addAll(it) }
        adapter?.setColumns(this.subjectColumnList)
        vp_main.offscreenPageLimit =
            this.subjectColumnList.size
        tab?.setViewPager(vp_main)
        // Bolds tab 0 to match the setCurrentItem(0) at the end.
        if (this.subjectColumnList.size > 0) {
            tab.getTitleView(0)
                .setTypeface(Typeface.DEFAULT_BOLD)
            tab.getTitleView(0).setTextSize(18.2f)
        }
        // Every call adds another listener next to the one from initViewPage. Listeners added
        // later run after it, so on a page change their 19 and 15 sizes override 18.2 and 15.4.
        vp_main?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val count: Int = tab?.getTabCount()!!
                for (i in 0 until count) {
                    if (position == i) {
                        tab?.getTitleView(position)
                            ?.setTextSize(19.0f)
                        tab?.getTitleView(position)
                            ?.setTypeface(Typeface.DEFAULT_BOLD)
                    } else {
                        tab?.getTitleView(i)?.setTextSize(15.0f)
                        tab?.getTitleView(i)
                            ?.setTypeface(Typeface.DEFAULT)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        vp_main?.setCurrentItem(0)
    }
}
