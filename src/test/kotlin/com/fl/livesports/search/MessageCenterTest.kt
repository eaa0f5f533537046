/*
 * Opens MessageCenterActivity under Robolectric against the test server and checks its notice
 * tabs, each a fragment whose arguments carry a noticeType. open builds and resumes the activity,
 * optionally passing the current extra that picks the tab. page finds a tab's fragment, waits
 * until its first page shows an expected text and returns its list, and row reads a laid-out row.
 * Clicks are checked through the intents they start and through the requests and records they
 * leave on the server.
 */
package com.fl.livesports.search

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.R
import com.fl.livesports.activity.MessageCenterActivity
import com.fl.livesports.activity.PostDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.home.NewsTestBase
import com.fl.livesports.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// the message centre, started by a push tap or the deep link "message" (extra current: the tab)
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest : NewsTestBase() {

    private fun open(current: Int? = null): MessageCenterActivity {
        val intent = Intent(stub.context, MessageCenterActivity::class.java)
        if (current != null) intent.putExtra("current", current)
        val a = Robolectric.buildActivity(MessageCenterActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    // the list of one notice type's tab, once its first page is shown
    private fun page(a: MessageCenterActivity, type: String, expect: String): RecyclerView {
        // first throws NoSuchElementException when no fragment has this noticeType, so a wrong
        // type fails here instead of waiting.
        val view = a.supportFragmentManager.fragments.first { it.arguments?.getString("noticeType") == type }.requireView()
        waitUntil("notices $type") { texts(view).contains(expect) }
        return view.findViewById(R.id.recyclerView)
    }

    /**
     * Gives a row only if it is laid out; for an unbound position the !! throws.
     */
    private fun row(list: RecyclerView, i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun repliesMarkReadAndOpenThePost() {
        stub.login("1")
        val a = open()
        val list = page(a, "01", "这个发球很实用")
        assertTrue(texts(list).containsAll(listOf("球友小李", "评论了您的帖子", "评论了您的作品", "恭喜国乒")))
        assertEquals("1", server.last("sys/notice-page").body().get("userId").asString)

        val dot = row(list, 0).findViewById<View>(R.id.icon_redc)
        assertEquals(View.VISIBLE, dot.visibility)
        row(list, 0).performClick()
        // nextStartedActivity removes the intent it returns, so each click's intent is read once
        // and in order.
        val started = shadowOf(a).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, started.component!!.className)
        assertEquals("p1", started.getStringExtra("postId"))
        waitUntil("read") { dot.visibility == View.GONE }
        // The request's postId field holds the notice id m1, not the post p1 that the click
        // opened.
        assertEquals("m1", server.last("sys/notice").body().get("postId").asString)
        assertTrue(server.db.find("notices", "m1").get("read").asBoolean)
    }

    @Test
    fun requestedTabAndSystemNotices() {
        stub.login("1")
        val a = open(3)
        assertEquals(3, a.findViewById<ViewPager>(R.id.viewpage).currentItem)
        val saved = page(a, "04", "收藏了您的作品")
        row(saved, 0).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(WebNewsDetailActivity5::class.java.name, started.component!!.className)
        assertEquals("n2", started.getStringExtra("id"))
        page(a, "00", "欢迎来到乒乓社区")
    }

    @Test
    fun guestSeesNoMessages() {
        val a = open()
        page(a, "01", "暂无消息")
        // A guest still asks for the page, with an empty userId.
        assertEquals("", server.last("sys/notice-page").body().get("userId").asString)
    }
}
