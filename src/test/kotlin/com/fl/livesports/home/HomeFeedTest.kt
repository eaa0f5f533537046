/*
 * Robolectric tests for the home news feeds, the recommended feed and a column's news list, hosted
 * as fragments against the base class's server. Each test hosts a fragment with a column id, waits
 * for the adapter count of the first page, then checks what is shown, what was sent in the request
 * bodies and what the db holds. The recommended feed's paging is driven by pullUp; the video like
 * is followed both on the row and in the stored count; and the error, empty and ad-dislike paths
 * are checked by stopping the server, clearing the news table, or adding an ad row directly to the
 * adapter.
 */
package com.fl.livesports.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.fragment.ColumnNewsFragment
import com.fl.livesports.fragment.PublicFragment
import com.fl.livesports.fragment.adapter.NewsListAdapter
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.TypeBean
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import org.junit.Assert.assertFalse
import com.fl.livesports.net.HttpClient
import com.fl.livesports.pullUp
import com.fl.livesports.texts
import com.tmall.ultraviewpager.UltraViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class HomeFeedTest : NewsTestBase() {

    /**
     * The column id goes in the "url" argument, as the home tabs pass it.
     */
    private fun args(column: String) = Bundle().apply { putString("url", column); putString("name", "栏目") }

    @Test
    fun recommendedFeedShowsBannerAndNewsAndLoadsMore() {
        val fragment = host(PublicFragment().apply { arguments = args("col-rec") })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The first page gives 11 adapter items.
        waitUntil("first page") { (list.adapter?.itemCount ?: 0) == 11 }
        assertTrue(texts(list).contains("国乒男团晋级决赛"))
        waitUntil("banner") { list.findViewById<UltraViewPager>(R.id.ultra_viewpager).viewPager.adapter?.count == 2 }
        // The first request sends recomType 0, and the load-more request below sends 1.
        assertEquals(0, server.last("news/recommend").body().get("recomType").asInt)

        // pullUp scrolls to the last row and drags the layout up 400 pixels to ask for the next
        // page.
        pullUp(fragment.requireView().findViewById(R.id.refreshLayout), list)
        // The second page adds three items.
        waitUntil("second page") { list.adapter!!.itemCount == 14 }
        assertEquals(1, server.last("news/recommend").body().get("recomType").asInt)
        list.scrollToPosition(13)
        // Row 13 is the last item; its text carries the spaces shown before and after the label.
        assertTrue(texts(list).contains("  专题   年终盘点专题"))
    }

    // v1 (a video, 5 likes) first in the feed and in the 新闻 column
    private fun videoFirst() {
        val v1 = server.db.find("news", "v1")
        // Moves v1 to the front of the table and into the 新闻 column.
        server.db.table("news").run { remove(v1); add(0, v1) }
        v1.addProperty("columnId", "col-news")
    }

    /**
     * !! fails if the position has no laid-out holder.
     */
    private fun row(list: RecyclerView, at: Int) = list.findViewHolderForAdapterPosition(at)!!.itemView

    // like then unlike the video row: the stored count and the row go 5 -> 6 (liked icon) -> 5
    private fun likeThenUnlike(list: RecyclerView, at: Int) {
        // The count stored on the server, read fresh on each call.
        fun likes() = server.db.find("news", "v1").get("likeAmount").asInt
        fun shown() = row(list, at).findViewById<TextView>(R.id.itemVideoGoodNum).text.toString()
        row(list, at).findViewById<View>(R.id.itemVideoGood).performClick()
        // Both the stored count and the row text must reach 6.
        waitUntil("liked") { likes() == 6 && shown() == "6" }
        // The liked state also swaps the row's icon.
        assertEquals(R.mipmap.liked_small, shadowOf(row(list, at).findViewById<ImageView>(R.id.itemVideoGoodImg).drawable).createdFromResId)
        row(list, at).findViewById<View>(R.id.itemVideoGood).performClick()
        waitUntil("unliked") { likes() == 5 && shown() == "5" }
    }

    @Test
    fun feedVideoRowLikesAndUnlikesAndOpensItsDetail() {
        videoFirst()
        val fragment = host(PublicFragment().apply { arguments = args("col-rec") })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("first page") { (list.adapter?.itemCount ?: 0) == 11 }
        // a guest goes to login
        row(list, 1).findViewById<View>(R.id.itemVideoGood).performClick()
        // A guest's like tap opens login and sends no like.
        assertEquals(LoginActivity::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)

        login()
        likeThenUnlike(list, 1)
        // the answers and the detail tap redraw the row; the page is not fetched and appended again
        throttledClick(row(list, 1).findViewById(R.id.news_title1))
        assertEquals(VideoDetailActivity::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)
        // The item count stays at 11 after the likes and the tap.
        assertEquals(11, list.adapter!!.itemCount)
        // Only one recommend request was made, so nothing was fetched again.
        assertEquals(1, server.received.count { it.path.endsWith("news/recommend") })
    }

    @Test
    fun columnVideoRowLikesAndUnlikes() {
        videoFirst()
        login()
        val fragment = host(ColumnNewsFragment().apply { arguments = args("col-news") })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The column's first page gives 10 items.
        waitUntil("column page") { (list.adapter?.itemCount ?: 0) == 10 }
        likeThenUnlike(list, 0)
    }

    @Test
    fun failedFeedShowsErrorView() {
        val gone = StubServer.start()
        System.setProperty(HttpClient.SERVER_PROPERTY, gone.url())
        // The server is started and stopped, so its url points at nothing and the feed request
        // fails.
        gone.stop()
        val fragment = host(PublicFragment().apply { arguments = args("col-rec") })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The error row shows the retry text.
        waitUntil("error view") { texts(list).contains("加载失败，点击重试") }
    }

    @Test
    fun columnListsItsNewsAndOpensTheArticle() {
        val fragment = host(ColumnNewsFragment().apply { arguments = args("col-news") })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("column page") { (list.adapter?.itemCount ?: 0) == 10 }
        // The column id is sent in the page request's body.
        assertEquals("col-news", server.last("news/selectNewsPage").body().get("columnId").asString)
        // The row shows the comment and like counts as text.
        assertTrue(texts(list).containsAll(listOf("国乒男团晋级决赛", "2评 • 1赞")))

        throttledClick(list.findViewHolderForAdapterPosition(0)!!.itemView)
        val opened: Intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(WebNewsDetailActivity5::class.java.name, opened.component!!.className)
        // The article is opened by its id in the "id" extra.
        assertEquals("n1", opened.getStringExtra("id"))
    }

    @Test
    fun emptyColumnShowsEmptyView() {
        server.db.table("news").clear()
        val fragment = host(ColumnNewsFragment().apply { arguments = args("col-news") })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("empty view") { texts(list).contains("暂无数据") }
        // Even an empty column is asked for page 1.
        assertEquals(1, server.last("news/selectNewsPage").body().get("pageNum").asInt)
    }

    @Test
    fun notInterestedOnAnAdRowRemovesThatRow() {
        val fragment = host(ColumnNewsFragment().apply { arguments = args("col-news") })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("column page") { (list.adapter?.itemCount ?: 0) == 10 }
        // an express ad row as the ad SDK fills one (the SDK stand-in never fills); its dislike picker reports to the row
        var dislike: TTAdDislike.DislikeInteractionCallback? = null
        val adView = TextView(fragment.requireContext()).apply { text = "广告" }
        // Implements only the members the ad row uses; the ad view is a plain TextView, so it can
        // be found by its text.
        val ad = object : TTNativeExpressAd {
            override fun getExpressAdView() = adView
            override fun getImageMode() = 2
            override fun getFilterWords(): MutableList<FilterWord>? = null
            override fun setExpressInteractionListener(listener: TTNativeExpressAd.ExpressAdInteractionListener) {}
            override fun render() {}
            override fun destroy() {}
            override fun setDislikeDialog(dialog: Dialog) {}
            override fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback) { dislike = callback }
        }
        val adapter = list.adapter as NewsListAdapter
        // Type value 9 marks an ad row, which carries the ad in its csj list.
        adapter.addData(listOf(NewsBean().apply { type = TypeBean().apply { value = 9 }; csj = listOf(ad) }))
        // Position 10 is the added ad row; scrolling there lets it bind.
        list.scrollToPosition(10)
        waitUntil("ad shown") { texts(list).contains("广告") }
        // Choosing the first dislike option must remove the row.
        dislike!!.onSelected(0, "不感兴趣")
        // Back to the ten news rows.
        assertEquals(10, adapter.itemCount)
        assertFalse(texts(list).contains("广告"))
    }
}
