/*
 * Robolectric tests of the collection pages: the news and video pages, the collections screen
 * opened from the mine tab, and how a page handles a delete, an empty list, a failed request and
 * an answer that arrives after it closed. Each page is built the way the collections screen builds
 * it, with the user id in its arguments, and hosted through the base class. Tests wait on the
 * list's adapter count or texts, since the stub server answers off the main thread.
 */
package com.fl.livesports.mine

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.MyCollectionActivity
import com.fl.livesports.fragment.LazyLoadBaseFragment
import com.fl.livesports.fragment.MineFragment
import com.fl.livesports.fragment.MyNewsFragment
import com.fl.livesports.fragment.MyVideosFragment
import com.fl.livesports.net.HttpClient
import com.fl.livesports.texts
import com.fl.livesports.toast
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollectionTest : MineTestBase() {

    // a page as MyCollectionActivity makes it: the stored user's id under "userId"
    private fun <F : LazyLoadBaseFragment> page(fragment: F, userId: String): F {
        // The arguments are set before hosting so the page already has the user id when it loads.
        fragment.arguments = Bundle().apply { putString("userId", userId) }
        return host(fragment)
    }

    private fun list(f: LazyLoadBaseFragment) = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun newsAndVideoPagesListTheUsersCollections() {
        stub.login("2")
        val news = page(MyNewsFragment(), "2")
        stub.waitUntil { list(news).adapter!!.itemCount == 2 }
        // The request carries the id from the arguments, here "2".
        assertEquals("2", stub.server.last("myCenter/selectNewsCollectList").str("userId"))
        // The second title is matched with its leading spaces exactly as the list renders it.
        assertTrue(texts(list(news)).containsAll(listOf("女单世界排名更新", "           年终盘点专题")))

        val videos = page(MyVideosFragment(), "2")
        stub.waitUntil { list(videos).adapter!!.itemCount == 1 }
        assertTrue(texts(list(videos)).contains("世界杯决胜局精彩回放"))
    }

    @Test
    fun aCollectedVideoWithAnEmptyCoverAndNoVideoStillLists() {
        stub.login("2")
        synchronized(stub.server.db) {
            stub.server.db.find("news", "v1").apply {
                // The cover becomes an object whose "content" is an empty array and the video URL
                // is dropped; the row must still list with its title.
                add("coverImg", JsonObject().apply { add("content", JsonArray()) })
                remove("vdoUrl")
            }
        }
        val videos = page(MyVideosFragment(), "2")
        stub.waitUntil { list(videos).adapter!!.itemCount == 1 }
        assertTrue(texts(list(videos)).contains("世界杯决胜局精彩回放"))
    }

    @Test
    fun theMineEntryOpensTheUsersCollectionsOnEachPage() {
        stub.login("2")
        // Adds one collection of each other kind for user 2, so every page of the screen has a
        // title to wait for.
        stub.server.db.toggle("ppCollects", "ppCourses", "pp1", "2", null)
        stub.server.db.toggle("clCollects", "courses", "cl2", "2", null)
        stub.server.db.toggle("postCollects", "posts", "p3", "2", null)
        val mine = host(MineFragment())
        mine.requireView().findViewById<View>(R.id.mine_collect).performClick()
        val pages = startNext<MyCollectionActivity>(mine.requireActivity()).findViewById<View>(R.id.viewpage)
        for (title in listOf("女单世界排名更新", "世界杯决胜局精彩回放", "乒乓有约 第1期", "发球技术精讲", "直拍横打反手拧拉心得")) {
            stub.waitUntil { texts(pages).contains(title) }
        }
    }

    @Test
    fun aPageClosedBeforeItsListArrivesIsLeftAlone() {
        stub.login("2")
        val news = page(MyNewsFragment(), "2")
        // The page is removed before its answer can arrive.
        news.parentFragmentManager.beginTransaction().remove(news).commitNow()
        stub.waitUntil {
            // Waits until the server has the request and OkHttp has no call still running, so the
            // answer is already on its way to the main thread.
            stub.server.last("myCenter/selectNewsCollectList") != null &&
                HttpClient.okHttpClient.dispatcher().runningCallsCount() == 0
        }
        // the answer reaches the closed page
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun deletingARowUncollectsIt() {
        stub.login("2")
        val news = page(MyNewsFragment(), "2")
        stub.waitUntil { list(news).adapter!!.itemCount == 2 }
        texts(list(news))
        val row = list(news).findViewHolderForAdapterPosition(1)!!.itemView
        // Deleting row 1 uncollects "n2" while row 0, "s1", stays collected, and the list drops
        // from 2 rows to 1.
        row.findViewById<Button>(R.id.btnDelete0).performClick()
        stub.waitUntil { list(news).adapter!!.itemCount == 1 }
        assertFalse(stub.server.db.has("newsCollects", "n2", "2"))
        assertTrue(stub.server.db.has("newsCollects", "s1", "2"))
    }

    @Test
    fun noCollectionsShowsTheEmptyView() {
        stub.login("1")
        val news = page(MyNewsFragment(), "1")
        // User 1 has no news collections, so the answered list shows the empty view.
        stub.waitUntil { stub.server.last("myCenter/selectNewsCollectList") != null && texts(list(news)).contains("暂无数据") }
    }

    @Test
    fun aFailedRequestShowsTheErrorView() {
        stub.login("1")
        // The server is stopped before the page loads, so its request fails; the page shows the
        // retry view and the toast.
        stub.server.stop()
        val videos = page(MyVideosFragment(), "1")
        stub.waitUntil { texts(list(videos)).contains("加载失败，点击重试") }
        assertEquals("网络不给力", toast())
    }
}
