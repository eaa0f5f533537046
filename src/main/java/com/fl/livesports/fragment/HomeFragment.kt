/*
 * Loads the home screen's column list from the server when the fragment first becomes visible,
 * then builds a swipeable tab pager with one child page per column. getSubjectColumn sends the
 * request and switches between the loading spinner and the retry text. On success it saves the
 * live column's id to preferences, drops that column, and hands the rest to initViewPage.
 * initViewPage reads subjectColumnList, so that list must be assigned before it runs. Any playing
 * video is released when the selected page changes or the fragment pauses.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.SearchActivity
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
import okhttp3.Request

class HomeFragment : LazyLoadBaseFragment() {

    /**
     * Backs the pager and is replaced as a whole on each successful load; the adapter reads it
     * live in getItem, getCount and getPageTitle.
     */
    private var subjectColumnList = mutableListOf<SubjectColumnBean>()

    override fun getContentViewRes(): Int {
        return R.layout.fragment_home_layout
    }
    //region 请求栏目列表

    fun getSubjectColumn() {
        // With no connection no request is sent: the spinner is hidden and the refresh text is
        // shown, and its click handler can start the load again.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }
        HttpClient.instance.post(
            "https://api.sports.example/sport-api/v2.3.0/column/getColumn",
            "0", object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    // The response may arrive after the view is destroyed, when requireView would
                    // throw IllegalStateException, so both callbacks return early in that case.
                    if (view == null) return
                    requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
                    ToastUtils.showShort(R.string.no_net)
                }

                override fun onSuccess(response: BaseData) {
                    if (view == null) return
                    // Any code other than 200 leaves the loading layout visible and only shows the
                    // code in a toast, so no tabs are built.
                    if (response.code == 200) {
                        requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
                        // The data field holds a JSON string that is parsed again into the column
                        // list; the cast throws if data is not a String, and data!! throws if the
                        // list is absent.
                        val columnList = Gson().fromJson(
                            response.data as String,
                            SubjectColumnList::class.java
                        )
                        subjectColumnList = columnList.data!!
                        // the live column's id is stored and the column itself is not shown as a tab
                        for (item in subjectColumnList) {
                            // If several columns have pageType 3, each put overwrites the previous
                            // one, so the id of the last such column is kept.
                            if (item.pageType == 3) {
                                SPUtils.put(activity, "liveTabId", item.id)
                            }
                        }
                        // Example: columns with pageTypes [1, 3, 2] become [1, 2], so tab 0 is the
                        // first non-live column.
                        subjectColumnList =
                            columnList.data!!.filter { it.pageType != 3 }.toMutableList()
                        initViewPage()
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }

            })
    }

    //endregion
    private fun initViewPage() {
        // A new adapter is built on every call, so a successful retry replaces the earlier pages;
        // the 1 is FragmentStatePagerAdapter's behaviour flag that resumes only the current page's
        // fragment.
        requireView().findViewById<ViewPager>(R.id.viewpage).adapter =
            object : FragmentStatePagerAdapter(childFragmentManager, 1) {
                override fun getItem(position: Int): Fragment {
                    // Each page gets the column id under "url", and every type except 0 also gets
                    // the name; any unlisted pageType gets the same page as type 1.
                    val fragment: Fragment = when (subjectColumnList[position].pageType) {
                        0 -> {
                            //课程
                            PingPongCourseFragment().apply {
                                arguments = Bundle().apply {
                                    putString("url", subjectColumnList[position].id)
                                }
                            }
                        }
                        1 -> {
                            //默认
                            PublicFragment().apply {
                                arguments = Bundle().apply {
                                    putString("url", subjectColumnList[position].id)
                                    putString("name", subjectColumnList[position].name)
                                }
                            }
                        }
                        2 -> {
                            //资讯
                            ColumnNewsFragment().apply {
                                arguments = Bundle().apply {
                                    putString("url", subjectColumnList[position].id)
                                    putString("name", subjectColumnList[position].name)
                                }
                            }
                        }
                        else -> {
                            PublicFragment().apply {
                                arguments = Bundle().apply {
                                    putString("url", subjectColumnList[position].id)
                                    putString("name", subjectColumnList[position].name)
                                }
                            }
                        }
                    }
                    return fragment
                }

                override fun getCount(): Int {
                    return subjectColumnList.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return subjectColumnList[position].name
                }
            }
        // The tab strip takes its titles from the adapter's getPageTitle, so it is bound after the
        // adapter is set.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpage))
        // A limit equal to the column count keeps every page alive, so switching tabs does not
        // recreate pages.
        requireView().findViewById<ViewPager>(R.id.viewpage).offscreenPageLimit =
            subjectColumnList.size
        requireView().findViewById<ViewPager>(R.id.viewpage).currentItem = 0
        // Tab 0 is styled as selected by hand because the page listener is added only afterwards;
        // its 18.2 bold style matches the one applied in onPageSelected.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).typeface =
            Typeface.DEFAULT_BOLD
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).setTextSize(18.2f)
        //Tablayout监听事件
        requireView().findViewById<ViewPager>(R.id.viewpage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Any playing video is stopped first. Then every tab is restyled: the selected tab
            // becomes 18.2 bold and all others 15.4 regular. For example, selecting tab 2 of 4
            // enlarges tab 2 and resets tabs 0, 1 and 3.
            override fun onPageSelected(position: Int) {
                Jzvd.releaseAllVideos()
                val tabCount = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).tabCount
                for (index in 0 until tabCount) {
                    if (position == index) {
                        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(position).setTextSize(18.2f)
                        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(position).typeface =
                            Typeface.DEFAULT_BOLD
                    } else {
                        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(index).setTextSize(15.4f)
                        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(index).typeface =
                            Typeface.DEFAULT
                    }
                }
            }

        })

    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the fragment leaves the foreground, in addition to the release
        // on each page change.
        Jzvd.releaseAllVideos()
    }

    /**
     * Runs once, on first visibility: it wires the search button and the retry text, then starts
     * the first load. A retry tap only triggers a load when ClickThrottle.isOneSecondElapsed
     * returns true.
     */
    override fun onFragmentFirstVisible() {
        requireView().findViewById<View>(R.id.go_search).setOnClickListener {
            activity?.apply {
                this@HomeFragment.apply {
                    val intent = Intent()
                    intent.setClass(requireContext(), SearchActivity::class.java)
                    activity?.startActivity(intent)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.loading_refresh).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                getSubjectColumn()
            }
        }
        getSubjectColumn()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
