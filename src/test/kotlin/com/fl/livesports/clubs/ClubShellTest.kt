/*
 * ClubActivity shows different content for each "type" extra: the create form, a web page fragment
 * or the meet-ball fragment. The create test walks the form from the guest refusal through
 * validation to a stored club and its single member row. It then finds the new club in the user's
 * own list.
 */
package com.fl.livesports.clubs

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.ClubActivity
import com.fl.livesports.activity.HotClubListActivity
import com.fl.livesports.fragment.InteractFragment
import com.fl.livesports.fragment.PubWebViewFragment
import com.fl.livesports.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// ClubActivity shows by its "type" extra: "create" a club, "macthHelp" the download page, "rank" the meet-ball page
@RunWith(RobolectricTestRunner::class)
class ClubShellTest : ClubTestBase() {

    @Test
    fun aLoggedInUserCreatesAClubAndLeadsIt() {
        // The stored city "北京市" reaches the server as "北京", as the club's city assertion below
        // shows.
        SPUtils.put(app, "cityName", "北京市")
        val a = start<ClubActivity> { putExtra("type", "create") }
        a.click(R.id.createClubCommit)
        // The same activity is reused after login, so the login check runs on each tap and not
        // only at start.
        assertEquals("请先登录", toast())

        stub.login("2")
        a.click(R.id.createClubCommit)
        assertEquals("请填写俱乐部名称", toast())
        a.type(R.id.createClubName, "学院路乒乓社")
        a.type(R.id.createClubArea, "北京市海淀区")
        a.type(R.id.createClubDoorplate, "学院路5号")
        a.click(R.id.createClubCommit)
        waitUntil { a.isFinishing }
        assertEquals("提交成功", toast())
        val club = server.db.findBy("clubs", "clubName", "学院路乒乓社")
        assertEquals(listOf("北京", "北京市海淀区", "学院路5号"), listOf("city", "addrArea", "doorplate").map { club.get(it).asString })
        // single() fails unless creating the club added exactly one member row, the creator's,
        // which must have identity value 0.
        val creator = server.db.where("clubMembers", "clubId", club.get("id").asString).single()
        assertEquals("2", creator.get("userId").asString)
        assertEquals(0, creator.getAsJsonObject("identity").get("value").asInt)

        // my clubs (the mine tab) lists it
        val mine = start<HotClubListActivity> { putExtra("userId", "2") }.findViewById<RecyclerView>(R.id.recycleHotClub)
        waitUntil { mine.adapter?.itemCount ?: 0 > 0 }
        assertTrue(rows(mine).any { it.contains("学院路乒乓社") })
    }

    @Test
    fun helpShowsTheDownloadPageAndRankTheMeetBallPage() {
        val help = start<ClubActivity> { putExtra("type", "macthHelp") }
        val page = help.supportFragmentManager.fragments.single { it is PubWebViewFragment }
        // The page loads asynchronously, so the test polls the WebView's last loaded address
        // before comparing it.
        waitUntil { shadowOf(page.requireView().findViewById<WebView>(R.id.pub_web)).lastLoadedUrl != null }
        assertEquals("http://m.sportsapp.example/h5/#/download", shadowOf(page.requireView().findViewById<WebView>(R.id.pub_web)).lastLoadedUrl)

        val rank = start<ClubActivity> { putExtra("type", "rank") }
        val meet = rank.supportFragmentManager.fragments.single { it is InteractFragment }
        assertEquals(View.VISIBLE, meet.requireView().visibility)
        // The fragment's back image finishes the hosting activity, not just the fragment.
        meet.requireView().findViewById<View>(R.id.interactImageBack).performClick()
        assertTrue(rank.isFinishing)
    }
}
