/*
 * Robolectric tests of the mine tab for a guest and for a user: which screen each entry starts,
 * what user data the tab shows from the server, and how login broadcasts switch it between the two
 * states. The tab is hosted through the base class, the started screens are read from its
 * activity's queue one by one, and `stub.login` sets the user before the tab or the broadcast
 * reads it.
 */
package com.fl.livesports.mine

import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.fl.livesports.R
import com.fl.livesports.activity.FindCoachActivity
import com.fl.livesports.activity.HotClubListActivity
import com.fl.livesports.fragment.MineFragment
import com.fl.livesports.jpush.ACTION_LOGIN
import com.fl.livesports.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MineTabTest : MineTestBase() {

    @Test
    fun loggedOutShowsLoginAndEntriesGoToLogin() {
        val mine = host(MineFragment())
        val view = mine.requireView()
        assertTrue(texts(view).contains("登录/注册"))
        view.findViewById<View>(R.id.mine_name).performClick()
        assertEquals("com.fl.livesports.activity.LoginActivity", nextStarted(mine.requireActivity()))
        view.findViewById<View>(R.id.mine_live_book).performClick()
        assertEquals("com.fl.livesports.activity.LoginActivity", nextStarted(mine.requireActivity()))
        view.findViewById<View>(R.id.mine_setting).performClick()
        assertEquals("com.fl.livesports.activity.SettingActivity", nextStarted(mine.requireActivity()))
        assertEquals(null, stub.server.last("myCenter/getUserInfo"))
    }

    @Test
    fun loggedInShowsTheServersUserAndEachEntryOpensItsScreen() {
        stub.login("1")
        // The nickname is changed on the server after login, so seeing it proves the tab shows the
        // server's user and not the stored login.
        stub.server.db.find("users", "1").addProperty("nickname", "新昵称")
        val mine = host(MineFragment())
        val view = mine.requireView()
        stub.waitUntil { texts(view).contains("新昵称") }
        assertEquals("1", stub.server.last("myCenter/getUserInfo").str("userId"))
        // The points line is waited for on its own, since it can arrive after the nickname.
        stub.waitUntil { texts(view).contains("积分 100") }
        assertTrue(texts(view).containsAll(listOf("热爱乒乓球", "普通用户", "设置密码")))
        val entries = mapOf(
            R.id.mine_profile to "PersonalProfileActivity", R.id.mine_psw to "SetPswActivity",
            R.id.mine_course to "MyCourseActivity", R.id.mine_live_book to "MyLiveBookActivity", R.id.mine_vip to "VIPListActivity",
            R.id.mine_game to "MyGameActivity", R.id.mine_integral to "IntegralControlActivity",
            R.id.mine_order to "UserOrderActivity",
            R.id.mine_setting to "SettingActivity")
        // Each click pops its own started intent, so one wrong entry fails on its own screen's
        // name.
        for ((id, screen) in entries) {
            view.findViewById<View>(id).performClick()
            assertEquals("com.fl.livesports.activity.$screen", nextStarted(mine.requireActivity()))
        }
    }

    @Test
    fun myClubsAndMyCoachesOpenWithTheUser() {
        stub.login("1")
        val mine = host(MineFragment())
        mine.requireView().findViewById<View>(R.id.mine_club).performClick()
        val clubs = startNext<HotClubListActivity>(mine.requireActivity())
        // The clubs screen gets the user id "1" and lists only that user's club under the "我的俱乐部"
        // title.
        assertEquals("1", clubs.intent.getStringExtra("userId"))
        stub.waitUntil { texts(clubs.window.decorView).contains("飞龙乒乓俱乐部") }
        assertTrue(texts(clubs.window.decorView).contains("我的俱乐部"))
        assertFalse(texts(clubs.window.decorView).contains("朝阳乒乓之家"))

        mine.requireView().findViewById<View>(R.id.mine_coach).performClick()
        val coaches = startNext<FindCoachActivity>(mine.requireActivity())
        assertTrue(texts(coaches.window.decorView).contains("我的教练"))
        stub.waitUntil { stub.server.last("in/coachs/page") != null }
        // The coach list request carries the same user id.
        assertEquals("1", stub.server.last("in/coachs/page").str("userId"))
    }

    @Test
    fun loginAndLogoutBroadcastsRefreshTheTab() {
        val mine = host(MineFragment())
        val view = mine.requireView()
        // The tab is built as a guest, then the login only takes effect on the tab after the
        // broadcast.
        stub.login("2")
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(ACTION_LOGIN))
        stub.waitUntil { texts(view).contains("球友老张") }
        // User 2 sees "修改密码" where user 1 saw "设置密码".
        assertTrue(texts(view).contains("修改密码"))
        com.fl.livesports.SportsApplication.setAppForeground(false)
        // The same login broadcast sent after `setAppForeground(false)` brings back the logged-out
        // view and drops the user's name.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(ACTION_LOGIN))
        stub.waitUntil { texts(view).contains("登录/注册") }
        assertFalse(texts(view).contains("球友老张"))
    }
}
