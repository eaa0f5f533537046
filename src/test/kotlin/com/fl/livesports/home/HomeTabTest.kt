package com.fl.livesports.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.MainAppActivity
import com.fl.livesports.R
import com.fl.livesports.fragment.ColumnNewsFragment
import com.fl.livesports.fragment.HomeSecondVersionFragment
import com.fl.livesports.fragment.PubWebViewFragment
import com.fl.livesports.fragment.PublicFragment
import com.fl.livesports.net.HttpClient
import com.fl.livesports.utils.SPUtils
import com.flyco.tablayout.SlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class HomeTabTest : NewsTestBase() {

    private fun tabs(home: HomeSecondVersionFragment) = home.requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)

    @Test
    fun theServersColumnsBecomeTheHomeTabsAndTheirPages() {
        // the main tabs as the start chain opens them (terms already agreed); home is the first tab
        SPUtils.put(stub.context, "FirstOpenApp", false)
        val main = Robolectric.buildActivity(MainAppActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeSecondVersionFragment>().single()
        waitUntil("columns") { tabs(home).tabCount == 5 }
        assertEquals("0", server.last("column/getColumn").bodyText)
        assertEquals(listOf("推荐", "新闻", "视频", "赛事", "直播"), (0 until 5).map { tabs(home).getTitleView(it).text.toString() })
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.loading_layout).visibility)

        // each page follows its column's pageType; the first shows the recommended feed
        val pager = home.requireView().findViewById<ViewPager>(R.id.viewpage)
        waitUntil("feed") { texts(pager).contains("国乒男团晋级决赛") }
        val pages = home.childFragmentManager.fragments.map { "${it.javaClass.simpleName} ${it.arguments?.getString("url")} ${it.arguments?.getString("type")}" }
        assertTrue(pages.toString(), pages.containsAll(listOf("${PublicFragment::class.simpleName} col-rec null",
            "${ColumnNewsFragment::class.simpleName} col-news null", "${ColumnNewsFragment::class.simpleName} col-video 08",
            "${PubWebViewFragment::class.simpleName} https://m.sports.example/h5/#/match null")))
        // the live column's id is kept for the live tab
        assertEquals("col-live", SPUtils[stub.context, "liveTabId", ""])
    }

    @Test
    fun failedColumnsLoadOffersRetry() {
        val gone = StubServer.start()
        System.setProperty(HttpClient.SERVER_PROPERTY, gone.url())
        gone.stop()
        val home = host(HomeSecondVersionFragment())
        val retry = home.requireView().findViewById<View>(R.id.loading_refresh)
        waitUntil("retry shown") { retry.visibility == View.VISIBLE }
        assertEquals(0, tabs(home).tabCount)

        System.setProperty(HttpClient.SERVER_PROPERTY, server.url())
        throttledClick(retry)
        waitUntil("columns") { tabs(home).tabCount == 5 }
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.loading_layout).visibility)
    }
}
