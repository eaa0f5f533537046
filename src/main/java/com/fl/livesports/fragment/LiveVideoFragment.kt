/*
 * Shows live-sports columns as swipeable pages under a sliding tab strip, loading the column list
 * from the server when the fragment first becomes visible. A cached tab id decides the path:
 * without one, loadColumns posts "0" to the column endpoint, stores the id of the pageType 3 entry
 * and hands it to loadData; with one, loadData runs directly. loadData parses the columns, saves
 * the raw JSON, lets setupChannels reduce them to the channel helper's shown set inside
 * subjectColumnList, and then initViewPage binds that list to the pager and tabs. Both requests
 * share one loading overlay: success hides it, while failures and non-200 codes show the refresh
 * button and a no-network toast.
 */
package com.fl.livesports.fragment

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.adapter.ColumnPagerAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.SubjectColumnBean
import com.fl.livesports.model.SubjectColumnList
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.trs.channellib.channel.channel.helper.ChannelDataHelepr
import okhttp3.Request

class LiveVideoFragment : LazyLoadBaseFragment(), ChannelDataHelepr.ChannelDataRefreshListenter {
    /**
     * Replaced in both setupChannels and initViewPage; the instance attached to the pager is the
     * one built in initViewPage.
     */
    internal var adapter: ColumnPagerAdapter? = null;
    private var channelHelper: ChannelDataHelepr<SubjectColumnBean>? = null
    /**
     * Backs the pager. loadData assigns a new list here, and setupChannels then clears and refills
     * that same object in place.
     */
    private var subjectColumnList: MutableList<SubjectColumnBean> = ArrayList()
    /**
     * Assigned by reference in loadData, so it is the same list object as subjectColumnList and
     * also sees the in-place refill done by setupChannels.
     */
    private var allSubjectColumnList: MutableList<SubjectColumnBean> = ArrayList()
    /**
     * -1 means no pending tab. onChannelSeleted sets it on an update, and the end of initViewPage
     * consumes it.
     */
    private var needShowPosition = -1

    override fun getContentViewRes(): Int {
        return R.layout.fragment_live_video
    }


    override fun onFragmentFirstVisible() {
        // An empty string, the default passed here, means no column id has been stored yet.
        val tabId = SPUtils.get(requireContext(), "liveTabId", "") as String

        if (tabId.isEmpty()) {
            logE("liveTabId isEmpty")
            loadColumns()
        } else {
            logE("liveTabId isNotEmpty")
            loadData(tabId)
        }
        // The retry button repeats the branch chosen with the tabId read above; it does not read
        // the stored id again.
        requireView().findViewById<TextView>(R.id.loading_refresh)
            .setOnClickListener {
                if (ClickThrottle.isOneSecondElapsed()) {
                    if (tabId.isEmpty()) {
                        logE("liveTabId isEmpty")
                        loadColumns()
                    } else {
                        logE("liveTabId isNotEmpty")
                        loadData(tabId)
                    }
                }
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun loadColumns() {
        // When offline, this skips the request and shows the retry state and the toast right away.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }
        // Uses the same endpoint as loadData, but with "0" as the body where loadData sends a
        // stored column id.
        HttpClient.instance.post(
            "https://api.sportsapp.example/sport-api/v2.3.0/column/getColumn",
            "0",
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    // Callbacks may arrive after the view is destroyed, in which case there is
                    // nothing left to update.
                    if (this@LiveVideoFragment.view == null) return
                    requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.loading_refresh).visibility =
                        View.VISIBLE
                    ToastUtils.showShort(R.string.no_net)
                }

                override fun onSuccess(response: BaseData) {
                    if (this@LiveVideoFragment.view == null) return

                    if (response.code == 200) {
                        requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility =
                            View.GONE
                        // response.data carries the column list as a JSON string, which is parsed
                        // into SubjectColumnList.
                        val data = response.data as String
                        val subjectColumnList =
                            Gson().fromJson(data, SubjectColumnList::class.java).data!!
                        // Each entry with pageType 3 has its id stored as liveTabId and starts its
                        // own loadData call.
                        for (s in subjectColumnList) {
                            if (s.pageType == 3) {
                                SPUtils.put(activity, "liveTabId", s.id)
                                loadData(s.id!!)
                            }
                        }
                    } else {
                        requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.loading_refresh).visibility =
                            View.VISIBLE
                        ToastUtils.showShort(R.string.no_net)
                        logE(response.code.toString())
                    }


                }
            })
    }

    override fun updateData() {
        // Unlike the first-visible path, this reads the stored id on every call, so once
        // loadColumns has saved one, updates go straight to loadData.
        val tabId = SPUtils.get(requireContext(), "liveTabId", "") as String
        if (tabId.isEmpty()) {
            loadColumns()
        } else {
            loadData(tabId)
        }
        // Runs right away, before the asynchronous request returns; the pages themselves are
        // rebuilt later in initViewPage.
        requireView().findViewById<SlidingTabLayout>(R.id.stl_main).notifyDataSetChanged()
    }

    fun loadData(id: String) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }
        HttpClient.instance.post(
            "https://api.sportsapp.example/sport-api/v2.3.0/column/getColumn",
            id,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    if (this@LiveVideoFragment.view == null) return
                    requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.loading_refresh).visibility =
                        View.VISIBLE
                    ToastUtils.showShort(R.string.no_net)
                }

                override fun onSuccess(response: BaseData) {
                    if (this@LiveVideoFragment.view == null) return

                    if (response.code == 200) {
                        requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility =
                            View.GONE
                        val data = response.data as String
                        val subjectColumnList = Gson().fromJson(
                            data, SubjectColumnList::class.java
                        )
                        subjectColumnList.let {
                            this@LiveVideoFragment.subjectColumnList =
                                subjectColumnList.data!!
                            // Every column's title is copied from its name before filtering and
                            // channel setup.
                            for (s in this@LiveVideoFragment.subjectColumnList) {
                                s.title = s.name
                            }
                            // Removes the column whose name equals this literal from the list
                            // passed on to setupChannels.
                            this@LiveVideoFragment.subjectColumnList =
                                this@LiveVideoFragment.subjectColumnList.filter {
                                    it.name != "我的预约"
                                }
                                    .toMutableList()
                            allSubjectColumnList = this@LiveVideoFragment.subjectColumnList
                            // Saves the raw response JSON, not the filtered list.
                            SPUtils.put(activity, "liveTabList", data)
                            // Must run before initViewPage, because it fills subjectColumnList,
                            // which initViewPage gives to the adapter and uses for the page limit.
                            setupChannels(this@LiveVideoFragment.subjectColumnList)
                            initViewPage()
                        }
                    } else {
                        requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.loading_refresh).visibility =
                            View.VISIBLE
                        ToastUtils.showShort(R.string.no_net)
                        logE(response.code.toString())
                    }


                }
            })
    }

    /**
     * Binds a ChannelDataHelepr to the tab strip and the column_more switch view, flags the fixed
     * columns and keeps only the helper's shown channels. When called from loadData, the argument
     * is the subjectColumnList field itself.
     */
    private fun setupChannels(
        subjectColumnList: List<SubjectColumnBean>
    ) {
        channelHelper = ChannelDataHelepr(requireActivity(), this, view?.findViewById<SlidingTabLayout>(R.id.stl_main)!!)
        channelHelper?.setSwitchView(view?.findViewById<ImageView>(R.id.column_more));
        adapter = ColumnPagerAdapter(childFragmentManager, this.subjectColumnList)
        // mark the built-in columns as fixed
        for (i in subjectColumnList.indices) {

            val bean = subjectColumnList[i]

            if (bean.name == "热门直播") {
                bean.fix = 1
            } else if (bean.name == "我的预约") {
                bean.fix = 1
            }else{
                bean.fix = 0
            }
        }
        // Computed before clear(): the argument is the same list as the field, so clearing first
        // would hand getShowChannels an empty list.
        val showChannels = channelHelper?.getShowChannels(subjectColumnList)
        this.subjectColumnList.clear()
        showChannels?.let { this.subjectColumnList.addAll(it) }

    }

    /**
     * Rebuilds the helper and the adapter over subjectColumnList, links the pager to the tab
     * strip, and styles the selected tab large and bold while the others stay smaller and regular.
     */
    private fun initViewPage() {
        channelHelper = ChannelDataHelepr(requireActivity(), this, view?.findViewById<SlidingTabLayout>(R.id.stl_main)!!)
        channelHelper?.setSwitchView(view?.findViewById<ImageView>(R.id.column_more))

        adapter = ColumnPagerAdapter(childFragmentManager, subjectColumnList)
        view?.findViewById<ViewPager>(R.id.vp_main)?.adapter=adapter
        view?.findViewById<SlidingTabLayout>(R.id.stl_main)?.setViewPager(view?.findViewById<ViewPager>(R.id.vp_main))
        //keep all pages loaded
        view?.findViewById<ViewPager>(R.id.vp_main)?.offscreenPageLimit = subjectColumnList.size
        //first fragment show

        view?.findViewById<ViewPager>(R.id.vp_main)?.currentItem=0
        // The page listener is only attached below, after currentItem is set, so tab 0 is given
        // its selected style here directly.
        view?.findViewById<SlidingTabLayout>(R.id.stl_main)?.getTitleView(0)?.setTypeface(Typeface.DEFAULT_BOLD)
        view?.findViewById<SlidingTabLayout>(R.id.stl_main)?.getTitleView(0)?.setTextSize(18.2F)
        view?.findViewById<ViewPager>(R.id.vp_main)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    arg0: Int,
                    arg1: Float,
                    arg2: Int
                ) {
                }

                // Restyles every tab on each selection. With 4 tabs and page 2 selected, tab 2
                // gets 18.2 and bold, while tabs 0, 1 and 3 get 15.4 and regular.
                override fun onPageSelected(arg0: Int) {
                    val intValue = view?.findViewById<SlidingTabLayout>(R.id.stl_main)?.tabCount!!
                    for (i in 0 until intValue) {
                        if (arg0 == i) {
                            view?.findViewById<SlidingTabLayout>(R.id.stl_main)?.getTitleView(arg0)
                                ?.setTextSize(18.2F)
                            view?.findViewById<SlidingTabLayout>(R.id.stl_main)?.getTitleView(arg0)
                                ?.setTypeface(
                                    Typeface.DEFAULT_BOLD
                                )
                        } else {
                            view?.findViewById<SlidingTabLayout>(R.id.stl_main)?.getTitleView(i)
                                ?.setTextSize(15.4F)
                            view?.findViewById<SlidingTabLayout>(R.id.stl_main)?.getTitleView(i)
                                ?.setTypeface(Typeface.DEFAULT)
                        }
                    }
                }

                override fun onPageScrollStateChanged(arg0: Int) {
                }
            })
        // Applied after the listener is attached, so the selected-tab style follows the pending
        // position. It is then reset to -1 so it is used only once.
        if (needShowPosition >= 0) {
            view?.findViewById<ViewPager>(R.id.vp_main)?.currentItem = needShowPosition
            needShowPosition = -1
        }
    }

    /**
     * ChannelDataHelepr listener callback; selectedMpos is used as a pager index.
     */
    override fun onChannelSeleted(isUpdate: Boolean, selectedMpos: Int) {
        if (isUpdate) {
            // On an update the position is remembered and applied once the refreshed pages are
            // set up. Otherwise the pager jumps straight to the chosen tab.
            needShowPosition = selectedMpos
        } else {
            view?.findViewById<ViewPager>(R.id.vp_main)?.currentItem = selectedMpos
        }
    }
}
