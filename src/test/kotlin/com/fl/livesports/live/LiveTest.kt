/*
 * Tests the live section: the live tab's column tabs, each column's live list, reserving and
 * cancelling from the list and from a room, the live room itself, the notification loader, and the
 * my-reservations screens. Fragments are hosted in a bare FragmentActivity, and activities are
 * built directly from the intents that earlier taps started. Server state is read through
 * reserved() on the stub database, and requests through stub.server.last and received. Failures
 * are simulated by setting the livesports.server property to an address where nothing answers.
 */
package com.fl.livesports.live

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import com.fl.livesports.R
import com.fl.livesports.StubServerRule
import com.fl.livesports.activity.LiveDetailNotificationActivity
import com.fl.livesports.activity.LiveLiveDetailActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.MyLiveBookActivity
import com.fl.livesports.fragment.LiveSportsFragment
import com.fl.livesports.fragment.column.LiveVideoPubFragmentFly
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.tap
import com.fl.livesports.texts
import com.fl.livesports.toast
import com.flyco.tablayout.SlidingTabLayout
import com.netease.nim.uikit.api.NimUIKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.Db

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    @get:Rule
    val stub = StubServerRule()

    // the fragment in a plain activity, as the main tabs host it
    private fun <F : Fragment> host(fragment: F): Pair<FragmentActivity, F> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    private fun column(id: String): Pair<FragmentActivity, RecyclerView> {
        // The factory result is asserted non-null; its second argument is the column id the list
        // requests.
        val (activity, fragment) = host(LiveSportsFragment.newInstance("热门直播", id)!!)
        return activity to fragment.requireView().findViewById(R.id.recyclerView)
    }

    // the n-th row of a list, laid out
    private fun row(list: RecyclerView, n: Int): View {
        texts(list)
        return list.findViewHolderForAdapterPosition(n)!!.itemView
    }

    /**
     * Holds the db's lock while scanning, so the check is not interleaved with other code that
     * locks the same object.
     */
    private fun reserved(liveId: String) = synchronized(stub.server.db) { stub.server.db.where("liveReserves", "userId", "1").any { Db.str(it, "liveId") == liveId } }

    @Test
    fun liveTabShowsTheLiveColumnsAsTabs() {
        val (_, fragment) = host(LiveVideoPubFragmentFly())
        val tabs = fragment.requireView().findViewById<SlidingTabLayout>(R.id.tab)
        // Four tabs once the live columns arrive.
        stub.waitUntil { tabs.tabCount == 4 }
        assertEquals(listOf("热门直播", "乒乓球", "赛事直播", "我的预约"), (0 until 4).map { tabs.getTitleView(it).text.toString() })
        // Loading the live columns also stores the live column's id under liveTabId.
        assertEquals("col-live", SPUtils.get(stub.context, "liveTabId", ""))
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.loading_layout).visibility)
        // the first page is the first column's live list
        val page = fragment.requireView().findViewById<ViewPager>(R.id.vp_main)
        stub.waitUntil { texts(page).contains("乒超联赛揭幕战") }
    }

    @Test
    fun liveTabOfflineOffersRetry() {
        // Nothing answers at this address, so the columns request fails and the retry view must
        // appear.
        System.setProperty("livesports.server", "http://127.0.0.1:1")
        val (_, fragment) = host(LiveVideoPubFragmentFly())
        val retry = fragment.requireView().findViewById<View>(R.id.loading_refresh)
        stub.waitUntil { retry.visibility == View.VISIBLE }
    }

    @Test
    fun columnListsItsLivesAndOpensTheRoom() {
        val (activity, list) = column("live-hot")
        stub.waitUntil { texts(list).containsAll(listOf("乒超联赛揭幕战", "世界杯男单决赛", "发球技术公开课")) }
        // The list request carries the column id that was passed to newInstance.
        assertEquals("live-hot", stub.server.last("live/selectLivePage").str("columnId"))
        tap(row(list, 1))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LiveLiveDetailActivity::class.java.name, started.component!!.className)
        // Row 1 is l2; its room id, stream URL and liveState 1 go into the started intent.
        assertEquals("room-l2", started.getStringExtra("ROOM_ID"))
        assertEquals("https://live.sports.example/l2/index.m3u8", started.getStringExtra("liveUrl"))
        assertEquals(1, started.getIntExtra("liveState", -1))
    }

    @Test
    fun emptyColumnShowsTheEmptyView() {
        val (_, list) = column("live-match")
        // Equality rather than contains: the empty text must be the only text shown.
        stub.waitUntil { texts(list) == listOf("暂无数据") }
    }

    @Test
    fun reserveAndCancelFromTheList() {
        stub.login()
        val (_, list) = column("live-hot")
        stub.waitUntil { texts(list).contains("乒超联赛揭幕战") }
        tap(row(list, 0).findViewById(R.id.live_state))
        stub.waitUntil { reserved("l1") }
        // The reserve request names l1, the first row.
        assertEquals("l1", stub.server.last("live/addLiveReserve").str("liveId"))

        // a live the user had reserved: the tap cancels
        val (_, pp) = column("live-pp")
        stub.waitUntil { texts(pp).contains("双打配合训练营") }
        tap(row(pp, 1).findViewById(R.id.live_state))
        stub.waitUntil { !reserved("l5") }
    }

    @Test
    fun aReservedLiveIsCancelledByTheNextTap() {
        stub.login()
        val (_, list) = column("live-hot")
        stub.waitUntil { texts(list).contains("乒超联赛揭幕战") }
        val state = row(list, 0).findViewById<android.widget.ImageView>(R.id.live_state)
        tap(state)
        // The icon switches to the reserved drawable once the server has stored the reservation.
        stub.waitUntil { reserved("l1") && shadowOf(state.drawable).createdFromResId == R.mipmap.yiyuyue }
        tap(state)
        stub.waitUntil { !reserved("l1") }
    }

    @Test
    fun aFailedReserveIsNotReportedAsMade() {
        stub.login()
        val (_, list) = column("live-hot")
        stub.waitUntil { texts(list).contains("乒超联赛揭幕战") }
        // The server setting is broken only after the list loaded, so just the reserve request
        // fails and a toast is expected.
        System.setProperty("livesports.server", "http://127.0.0.1:1")
        tap(row(list, 0).findViewById(R.id.live_state))
        stub.waitUntil { toast() != null }
        assertEquals("网络不给力", toast())
    }

    @Test
    fun reserveWhenLoggedOutGoesToLogin() {
        val (activity, list) = column("live-hot")
        stub.waitUntil { texts(list).contains("乒超联赛揭幕战") }
        tap(row(list, 0).findViewById(R.id.live_state))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A logged-out tap sends no reserve request.
        assertEquals(null, stub.server.last("live/addLiveReserve"))
    }

    @Test
    fun liveRoomPlaysTheStreamEntersTheChatAndShowsTheAnchor() {
        stub.login()
        val (activity, list) = column("live-hot")
        stub.waitUntil { texts(list).contains("世界杯男单决赛") }
        tap(row(list, 1))
        val room = Robolectric.buildActivity(LiveLiveDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Jzvd.CURRENT_JZVD is the player that is playing now; its source must be l2's stream.
        assertEquals("https://live.sports.example/l2/index.m3u8", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())
        // The chat room id reported by NimUIKit shows the room was entered.
        stub.waitUntil { NimUIKit.getCurrentRoomId() == "room-l2" }
        // anchor page: the anchor, and the anchor's replays
        val anchor = room.findViewById<View>(R.id.anchor_fragment)
        stub.waitUntil { texts(anchor).contains("主播：张教练") && texts(anchor).contains("12.10 20:00") }
        // first throws if no selectLivePage request asked for "回放", so this checks that such a
        // request was sent.
        assertEquals("回放", stub.server.received.filter { it.path.endsWith("live/selectLivePage") }.map { it.str("liveStatus") }.first { it == "回放" })

        // The view lookup is discarded; the chat view comes from the fragment found by the same
        // id.
        val chat = room.findViewById<View>(R.id.chat_room_message_fragment).let { room.supportFragmentManager.findFragmentById(R.id.chat_room_message_fragment)!!.requireView() }
        // Depth-first search for the first view of the given class.
        fun find(v: View, cls: Class<*>): View? = if (cls.isInstance(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), cls) } }
        (find(chat, EditText::class.java) as EditText).setText("加油！")
        find(chat, Button::class.java)!!.performClick()
        // The sent message shows in the chat view.
        assertTrue(texts(chat).contains("加油！"))
    }

    @Test
    fun notStartedRoomShowsTheCoverAndReserves() {
        stub.login()
        val intent = Intent(stub.context, LiveDetailNotificationActivity::class.java).putExtra("liveId", "l1")
        val loader = Robolectric.buildActivity(LiveDetailNotificationActivity::class.java, intent).setup().get()
        // The loader fetches the live and finishes itself; only then is its started intent read.
        stub.waitUntil { loader.isFinishing }
        val started = shadowOf(loader).nextStartedActivity
        assertEquals("room-l1", started.getStringExtra("ROOM_ID"))
        // liveState 0 for l1, and the player view is hidden in that state.
        assertEquals(0, started.getIntExtra("liveState", -1))
        val room = Robolectric.buildActivity(LiveLiveDetailActivity::class.java, started).setup().get()
        assertEquals(View.GONE, room.findViewById<View>(R.id.jzvdStd).visibility)
        room.findViewById<View>(R.id.live_state).performClick()
        // Reserving from the room stores the reservation and switches the icon, as it does in the
        // list.
        stub.waitUntil { reserved("l1") && shadowOf(room.findViewById<android.widget.ImageView>(R.id.live_state).drawable).createdFromResId == R.mipmap.yiyuyue }
    }

    @Test
    fun deepLinkToAnUnknownLiveCloses() {
        val intent = Intent(stub.context, LiveDetailNotificationActivity::class.java).putExtra("liveId", "nope")
        val loader = Robolectric.buildActivity(LiveDetailNotificationActivity::class.java, intent).setup().get()
        stub.waitUntil { loader.isFinishing }
        // An unknown id makes the loader finish without starting anything.
        assertEquals(null, shadowOf(loader).nextStartedActivity)
    }

    @Test
    fun myReservationsListAndCancel() {
        stub.login()
        val activity = Robolectric.buildActivity(MyLiveBookActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        stub.waitUntil { texts(list).contains("双打配合训练营") }
        // The first row's delete button sends the cancel for l5.
        row(list, 0).findViewById<View>(R.id.btnDelete0).performClick()
        stub.waitUntil { !reserved("l5") }
        // The row leaves the list once the cancel is answered.
        stub.waitUntil { !texts(list).contains("双打配合训练营") }
    }

    @Test
    fun myReservationsEmptyAndLoggedOut() {
        stub.login()
        stub.server.db.table("liveReserves").clear()
        val activity = Robolectric.buildActivity(MyLiveBookActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        stub.waitUntil { texts(list) == listOf("暂无数据") }

        // the live tab's reservations page, logged out: the login tip and no request
        stub.server.received.clear()
        // An empty user value signs the user out.
        SPUtils.put(stub.context, "user", "")
        com.fl.livesports.SportsApplication.setAppForeground(false)
        val (_, fragment) = host(com.fl.livesports.fragment.MyLiveBookFragment.newInstance("我的预约", "live-book")!!)
        // The page shows only the login tip, and no reservations request is recorded.
        assertEquals(listOf("登录后查看，点击登录"), texts(fragment.requireView()))
        assertEquals(null, stub.server.last("myCenter/selectLiveReserveList"))
    }
}
