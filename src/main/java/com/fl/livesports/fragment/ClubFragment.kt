/*
 * Shows a collapsing app bar above a tab strip and a ViewPager of ClubPageFragment pages, one per
 * entry in subjectColumnList. On first visibility it adds one fixed column and builds the pager.
 * getClubColumn instead posts a request, replaces the list with the server's columns and rebuilds
 * the pager, or shows the refresh view when there is no network, an error or a non-200 code. The
 * offset listener toggles the toolbar scrim, and the page listener makes the selected tab title
 * larger and bold.
 */
package com.fl.livesports.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseColumnBean
import com.fl.livesports.model.CourseColumnList
import com.fl.livesports.model.CourseColumnRequest
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.logE
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_club.*
import okhttp3.Request

class ClubFragment : LazyLoadBaseFragment(), AppBarLayout.OnOffsetChangedListener {

    /**
     * The adapter's getCount, getItem and getPageTitle all read this list. Reassigning it only
     * takes effect after initViewPage runs again.
     */
    private var subjectColumnList: MutableList<CourseColumnBean> = mutableListOf()

    override fun getContentViewRes(): Int = R.layout.fragment_club


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFragmentFirstVisible() {
        loading_layout.visibility = View.GONE
        // One column is added here, so the pager has a single page unless the list already held
        // entries.
        subjectColumnList.add(CourseColumnBean("", "", "乒乓球", "", 0))
        initViewPage()
        club_bar_view.addOnOffsetChangedListener(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // An offset of 0 means the app bar is fully expanded, so no scrim is drawn.
        if (verticalOffset == 0) {
            (club_toolbar as CollapsingToolbarLayout).setContentScrim(null);//设置滚动时toolbar的颜色
        } else {
            val absOffset = Math.abs(verticalOffset)
            // The scrim shows only when the bar is fully collapsed. With totalScrollRange 300, an
            // offset of -300 gives 300 >= 300 and sets the scrim, while -150 clears it. The !!
            // throws if the bar argument is null.
            if(absOffset >= appBarLayout!!.totalScrollRange){
                (club_toolbar as CollapsingToolbarLayout).setContentScrimResource(R.drawable.shape_bg);//设置滚动时toolbar的颜色
            }else{
                (club_toolbar as CollapsingToolbarLayout).setContentScrim(null);//设置滚动时toolbar的颜色
            }
        }
    }

    private fun initViewPage() {
        club_viewpage.adapter = object : FragmentStatePagerAdapter(childFragmentManager, 1) {
            override fun getItem(p0: Int): Fragment {
                val fragment = ClubPageFragment()
                val bundle = Bundle()
                // Each page gets its column's id under the "url" key.
                bundle.putString("url",subjectColumnList[p0].id)
                fragment.arguments = bundle
                return fragment
            }

            override fun getCount(): Int {
                return subjectColumnList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return subjectColumnList[position].name
            }
        }

        club_tabLayout.setViewPager(club_viewpage)

        // Setting the limit to the page count keeps every page alive off screen.
        club_viewpage.offscreenPageLimit = subjectColumnList.size

        club_viewpage.currentItem = 0

        club_viewpage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Only the selected title is set to 18.2 and bold; every other title is set to 15.4
            // and regular. Selecting 2 of 4 tabs styles tab 2 and resets tabs 0, 1 and 3.
            override fun onPageSelected(p0: Int) {
                val count = club_tabLayout.getTabCount()
                for (i in 0 until count) {
                    when (p0) {
                        i -> {
                            val tabAt = club_tabLayout.getTitleView(p0)
                            tabAt.textSize = 18.2f
                            tabAt.typeface = Typeface.DEFAULT_BOLD
                        }
                        else -> {
                            val tabAt = club_tabLayout.getTitleView(i)
                            tabAt.textSize = 15.4f
                            tabAt.typeface = Typeface.DEFAULT
                        }
                    }
                }
            }


        })
        // Selecting the starting item here does not invoke onPageSelected, so tab 0 is styled by
        // hand. The guard means an empty list never asks for tab 0.
        if (subjectColumnList.isNotEmpty()) {
            (club_tabLayout.getTitleView(0)).typeface = Typeface.DEFAULT_BOLD
            (club_tabLayout.getTitleView(0)).textSize = 18.2f
        }
    }


    fun getClubColumn() {
        // Without a network, no request is sent and the refresh view is shown instead.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            loading_progress.visibility = View.GONE
            loading_refresh.visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }
        var courseColumnRequest = CourseColumnRequest("")
        var gson = Gson()
        var json: String = gson.toJson(courseColumnRequest)
        HttpClient.instance.post("https://api.liveapp.example/sport-api/v2.3.0/cl/queryTypePages",
                json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                loading_progress.visibility = View.GONE
                loading_refresh.visibility = View.VISIBLE

                ToastUtils.showShort(R.string.no_net)
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    loading_layout.visibility = View.GONE
                    // The cast throws if data is not a String, and the string is parsed a second
                    // time into the column list.
                    var courseColumnListData: CourseColumnList = Gson().fromJson(response.data as String, CourseColumnList::class.java)
                    // The !! throws if the parsed list is null.
                    subjectColumnList = courseColumnListData.data!!
                    initViewPage()
                } else {
                    loading_progress.visibility = View.GONE
                    loading_refresh.visibility = View.VISIBLE

                    ToastUtils.showShort(R.string.no_net)
                    logE(response.code.toString())
                }
            }
        })
    }
}
