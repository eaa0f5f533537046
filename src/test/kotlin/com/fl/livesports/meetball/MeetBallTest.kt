/*
 * Robolectric tests that drive the meet-up screens against the stub server: the city-filtered list
 * tab, its empty and failure states, publishing, joining and quitting, comments, the map and the
 * user's own meet-ups. The helpers open each screen the way the app does. tab() hosts
 * InteractFragment in a bare activity, detail() opens one meet-up, and next() builds whatever
 * activity the current screen started last. Every network result arrives asynchronously, so checks
 * wait on stub.waitUntil before asserting. State carries across steps through the stored cityName,
 * stub.login, the stub database and the server URL system property.
 */
package com.fl.livesports.meetball

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.StubServerRule
import com.fl.livesports.activity.AmapActivity
import com.fl.livesports.activity.LocationCityActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.MeetBallDetailActivity
import com.fl.livesports.activity.MyGameActivity
import com.fl.livesports.activity.PublishGameBallActivity
import com.fl.livesports.fragment.AttentionFragment
import com.fl.livesports.fragment.InteractFragment
import com.fl.livesports.utils.MeetBallCommentBottomSheetDialog
import com.fl.livesports.pullUp
import com.fl.livesports.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.shadows.ShadowDialog
import stub.server.Db
import com.google.gson.JsonParser
import stub.server.StubServer
import com.fl.livesports.net.HttpClient
import com.fl.livesports.tap
import com.fl.livesports.texts
import com.fl.livesports.toast

@RunWith(RobolectricTestRunner::class)
class MeetBallTest {
    /**
     * Tests reach everything through this rule: the app context, login, the stub database, the
     * last request per path and waitUntil.
     */
    @get:Rule
    val stub = StubServerRule()

    @Before
    fun guest() {
        // Tests that need a user call stub.login themselves, so
        // guestsOrganizersAndFullMeetUpsDoNotJoin starts with nobody logged in.
        SportsApplication.setAppForeground(false)
    }

    /**
     * Reads the texts of every view under the window, so fragments that tab() adds to
     * android.R.id.content are included.
     */
    private fun shown(a: Activity) = texts(a.window.decorView)

    // the activity the app started last, started with the app's intent
    private fun <T : Activity> next(from: Activity): T {
        // nextStartedActivity takes the intent off the shadow's queue, so each started screen can
        // be fetched once; if nothing was started, the component access fails.
        val intent = shadowOf(from).nextStartedActivity
        // The class comes from the intent's component and the same intent is passed on, so the new
        // screen sees the extras the app put there. A wrong T fails only where the result is used.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    // types into the comment dialog the app opened last and sends
    private fun submit(text: String) {
        // Returns null if the app has opened no dialog, and then the findViewById calls fail.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.comment_edit).setText(text)
        dialog.findViewById<View>(R.id.comment_dialog_submit).performClick()
    }

    // the meet-ball tab as the main tabs host it: InteractFragment() with no arguments
    private fun tab(): FragmentActivity {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow makes the fragment's view exist before the caller reads it; a queued commit
        // could leave findViewById returning null.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, InteractFragment()).commitNow()
        return a
    }

    // as a list row opens it
    private fun detail(id: String): MeetBallDetailActivity {
        val intent = Intent(stub.context, MeetBallDetailActivity::class.java).putExtra("projectId", id).putExtra("state", 1)
        return Robolectric.buildActivity(MeetBallDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Reads under the database object's monitor and is true when any actJoins row for this meet-up
     * carries this userId.
     */
    private fun joined(act: String, user: String) =
        synchronized(stub.server.db) { stub.server.db.where("actJoins", "projectId", act).any { Db.str(it, "userId") == user } }

    @Test
    fun cityMeetUpsAndPickingAnotherCityReloads() {
        SPUtils.put(stub.context, "cityName", "深圳市")
        val a = tab()
        stub.waitUntil { shown(a).contains("南山晨练") }
        val shown = shown(a)
        // "0/6" is joined count over capacity; both statuses must appear, so ended meet-ups stay
        // listed.
        assertTrue(shown.containsAll(listOf("深圳", "福田夜场双打", "宝安周末挑战赛", "0/6", "报名中", "已结束")))
        assertFalse(shown.contains("天河友谊赛"))
        assertEquals("深圳", stub.server.last("act/queryByPages")!!.str("area"))

        // the device stands in Hangzhou: the picker offers it as the located city
        shadowOf(stub.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = stub.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.25; longitude = 120.2; time = System.currentTimeMillis() })
        tap(a.findViewById(R.id.location_layout))
        val picker = next<LocationCityActivity>(a)
        // The picker shows its city list as a fragment tagged CityPicker whose view appears later,
        // so the test waits for it before reading.
        stub.waitUntil { picker.supportFragmentManager.findFragmentByTag("CityPicker")?.view != null }
        val dialog = picker.supportFragmentManager.findFragmentByTag("CityPicker")!!.requireView()
        stub.waitUntil { texts(dialog).contains("杭州") }
        // Depth-first search for the first TextView whose text equals the given string exactly, or
        // null.
        fun find(v: View, text: String): View? = if (v is TextView && v.text == text) v
            else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull() else null
        // A listed city other than the located one is picked; this must finish the picker, store
        // the city and make the still-open tab reload.
        find(dialog, "广州")!!.performClick()
        assertTrue(picker.isFinishing)
        assertEquals("广州", SPUtils[stub.context, "cityName", ""])
        stub.waitUntil { shown(a).contains("天河友谊赛") }
        assertFalse(shown(a).contains("南山晨练"))
        assertEquals("广州", a.findViewById<TextView>(R.id.location_city).text.toString())

        // 全国, stored by the main tabs without a location: every city's meet-ups
        SPUtils.put(stub.context, "cityName", "全国")
        // A fresh tab is needed because the stored name is read when the tab starts; with 全国 it
        // lists both Guangzhou's and Shenzhen's meet-ups.
        val all = tab()
        stub.waitUntil { shown(all).containsAll(listOf("天河友谊赛", "南山晨练")) }
    }

    @Test
    fun cityWithoutMeetUpsShowsEmptyAndFailureShowsRetry() {
        // No stub meet-up is in this city, so the list shows its empty text rather than the retry
        // text.
        SPUtils.put(stub.context, "cityName", "拉萨")
        val a = tab()
        stub.waitUntil { shown(a).contains("暂无数据") }

        // A server started and stopped at once leaves a URL where nothing listens, so the next
        // tab's request fails and shows the retry text.
        val gone = StubServer.start()
        System.setProperty(HttpClient.SERVER_PROPERTY, gone.url())
        gone.stop()
        val b = tab()
        stub.waitUntil { shown(b).contains("加载失败，点击重试") }
    }

    @Test
    fun publishNeedsLoginAndRefusesMissingFields() {
        val a = tab()
        stub.waitUntil { shown(a).contains("南山晨练") }
        tap(a.findViewById(R.id.to_public))
        // Without a login, the publish button opens LoginActivity with a toast instead of the
        // publish screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("登录后就可以发布活动了", toast())

        stub.login("1")
        tap(a.findViewById(R.id.to_public))
        val publish = next<PublishGameBallActivity>(a)
        // With nothing filled in, the name check comes first, and no add request reaches the
        // server.
        tap(publish.findViewById(R.id.publish))
        assertEquals("请填写球局名称", toast())
        assertNull(stub.server.last("act/addActProjectByApp"))
    }

    // each editor is started by the publish screen and hands its value back
    private fun edit(publish: Activity, field: Int, input: Int, text: String) {
        tap(publish.findViewById(field))
        val editor = next<Activity>(publish)
        editor.findViewById<EditText>(input).setText(text)
        tap(editor.findViewById(R.id.save))
        assertTrue(editor.isFinishing)
    }

    @Test
    fun publishFromTheEditorsAndAPlaceSearch() {
        stub.login("1")
        SPUtils.put(stub.context, "cityName", "深圳市")
        val a = tab()
        stub.waitUntil { shown(a).contains("南山晨练") }
        tap(a.findViewById(R.id.to_public))
        val publish = next<PublishGameBallActivity>(a)
        edit(publish, R.id.game_name, R.id.change_et, "周日友谊赛")
        edit(publish, R.id.game_content, R.id.game_description, "欢迎新手")
        // the cost field takes no second point and types over a selected digit
        tap(publish.findViewById(R.id.game_price))
        val cost = next<Activity>(publish)
        val price = cost.findViewById<EditText>(R.id.change_et)
        price.setText("2.3")
        // Appending "1.5" would give a second point, so the whole append is refused and "2.3"
        // stays.
        price.text.append("1.5")
        assertEquals("2.3", price.text.toString())
        price.setText("35")
        // Replacing the first digit of "35" gives "25", which shows as "25元/每人" and is stored as
        // price "25".
        price.text.replace(0, 1, "2")
        tap(cost.findViewById(R.id.save))
        assertTrue(cost.isFinishing)

        tap(publish.findViewById(R.id.game_address))
        val poi = next<Activity>(publish)
        // The place search starts in the stored city with the suffix dropped, as on the list tab.
        assertEquals("深圳", poi.findViewById<TextView>(R.id.location_city).text.toString())
        val search = poi.findViewById<EditText>(R.id.search_edt)
        search.apply { setText("深圳湾体育中心") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val places = poi.findViewById<RecyclerView>(R.id.address_recyclerview)
        stub.waitUntil { texts(places).contains("广东省深圳市深圳湾体育中心") }
        val more = poi.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        pullUp(more, places)
        // Each wait round advances the main looper by 200 ms, so posted load-more work runs until
        // the footer reports no more data.
        stub.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); texts(more).contains("没有更多数据了") }
        // a new keyword can be paged again
        search.apply { setText("福田体育公园") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        stub.waitUntil { texts(places).contains("广东省深圳市福田体育公园") }
        assertFalse(texts(more).contains("没有更多数据了"))
        places.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(poi.isFinishing)

        publish.findViewById<EditText>(R.id.game_number).setText("4")
        publish.findViewById<EditText>(R.id.game_start_time).setText("2026-12-27 09:00")
        publish.findViewById<EditText>(R.id.game_end_time).setText("2026-12-27 11:00")
        assertTrue(shown(publish).containsAll(listOf("周日友谊赛", "欢迎新手", "25元/每人", "福田体育公园")))
        tap(publish.findViewById(R.id.publish))
        stub.waitUntil { publish.isFinishing }
        val act = stub.server.db.findBy("acts", "name", "周日友谊赛")
        // The start time typed to the minute is stored with ":00" seconds. uid is the logged-in
        // "1" and area is the stored city without its suffix.
        assertEquals(listOf("1", "深圳", "2026-12-27 09:00:00", "25"), listOf("uid", "area", "actStartTime", "price").map { Db.str(act, it) })
        // The tab opened before publishing reloads and lists the new meet-up.
        stub.waitUntil { shown(a).contains("周日友谊赛") }
    }

    @Test
    fun joinThenQuitAMeetUp() {
        stub.login("1")
        val d = detail("a1")
        stub.waitUntil { shown(d).contains("福田夜场双打") }
        assertTrue(shown(d).containsAll(listOf("福田体育公园乒乓球馆", "费用：30元/每人", "报名用户：0/6", "加入")))

        // One button both joins and quits. After joining, the server row exists, the label reads
        // 退出 and the count rises from 0/6 to 1/6.
        tap(d.findViewById(R.id.state_button_layout))
        stub.waitUntil { joined("a1", "1") && shown(d).contains("退出") }
        assertTrue(shown(d).contains("报名用户：1/6"))

        tap(d.findViewById(R.id.state_button_layout))
        stub.waitUntil { !joined("a1", "1") && shown(d).contains("加入") }
    }

    @Test
    fun guestsOrganizersAndFullMeetUpsDoNotJoin() {
        val d = detail("a1")
        stub.waitUntil { shown(d).contains("加入") }
        tap(d.findViewById(R.id.state_button_layout))
        assertEquals(LoginActivity::class.java.name, shadowOf(d).nextStartedActivity.component!!.className)

        // User 2 organises a1 (it is in their created list below), so the join button layout is
        // hidden for them.
        stub.login("2")
        val own = detail("a1")
        stub.waitUntil { shown(own).contains("发起人留言") }
        assertEquals(View.GONE, own.findViewById<View>(R.id.button_icon_layout).visibility)

        stub.login("1")
        // Marking a3 full in the stub database makes the detail show 已报满; tapping join then must
        // send no join request.
        stub.server.db.find("acts", "a3").add("status", JsonParser.parseString("{\"name\": \"已报满\", \"value\": 2}"))
        val full = detail("a3")
        stub.waitUntil { shown(full).contains("已报满") }
        tap(full.findViewById(R.id.state_button_layout))
        stub.waitUntil { true }
        assertNull(stub.server.last("act/updateByUserJoin"))
    }

    @Test
    fun commentsRepliesAndANewComment() {
        stub.login("1")
        val d = detail("a1")
        stub.waitUntil { shown(d).contains("几点能到场？") }
        val list = d.findViewById<RecyclerView>(R.id.recyclerview)
        // "1回复" is the first comment's reply count shown on its row.
        assertTrue(texts(list).contains("1回复"))

        // Tapping a comment opens a bottom sheet fragment that loads that comment's replies.
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        stub.waitUntil { d.supportFragmentManager.fragments.any { it is MeetBallCommentBottomSheetDialog } }
        val sheet = d.supportFragmentManager.fragments.filterIsInstance<MeetBallCommentBottomSheetDialog>().single()
        stub.waitUntil { texts(sheet.requireView()).contains("六点半开门") }
        assertTrue(texts(sheet.requireView()).contains("1条回复"))
        sheet.requireView().findViewById<View>(R.id.tv_reply).performClick()
        submit("我也去")
        stub.waitUntil { texts(sheet.requireView()).contains("我也去") }
        // A reply is stored with prentId set to the parent comment's id, ac1.
        assertEquals("ac1", Db.str(stub.server.db.findBy("newsComments", "content", "我也去"), "prentId"))

        tap(d.findViewById(R.id.send_message))
        submit("算我一个")
        stub.waitUntil { texts(list).contains("算我一个") }
        // A comment sent from the detail screen is stored with prentId set to the meet-up's own
        // id, a1.
        assertEquals("a1", Db.str(stub.server.db.findBy("newsComments", "content", "算我一个"), "prentId"))
    }

    @Test
    fun mapShowsThePlace() {
        // The storage and location permissions are granted up front, so opening the map screen
        // does not stop at a permission request.
        shadowOf(stub.context as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        val d = detail("a3")
        stub.waitUntil { shown(d).contains("南山晨练") }
        tap(d.findViewById(R.id.amap_layout))
        val map = next<AmapActivity>(d)
        // The map screen shows the name, the place and the coordinates to four decimals.
        assertTrue(shown(map).containsAll(listOf("南山晨练", "南山文体中心", "22.5329, 113.9305")))
    }

    @Test
    fun myMeetUpsCreatedAndJoined() {
        stub.login("2")
        val a = Robolectric.buildActivity(MyGameActivity::class.java).setup().get()
        stub.waitUntil { shown(a).containsAll(listOf("我发起的", "我参与的")) }
        // Fragments that are AttentionFragment count as the created list and all others as the
        // joined list; single() requires exactly one of each.
        val (created, joined) = a.supportFragmentManager.fragments.partition { it is AttentionFragment }
        // User 2 created a1 and a3 but only joined 天河友谊赛, so each list must exclude the other's
        // meet-ups.
        stub.waitUntil { texts(created.single().requireView()).containsAll(listOf("福田夜场双打", "南山晨练")) }
        assertFalse(texts(created.single().requireView()).contains("天河友谊赛"))
        stub.waitUntil { texts(joined.single().requireView()).contains("天河友谊赛") }
        assertFalse(texts(joined.single().requireView()).contains("南山晨练"))
    }
}
