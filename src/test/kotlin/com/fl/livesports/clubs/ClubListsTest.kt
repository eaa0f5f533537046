/*
 * Drives the coach screens through FindCoachActivity and checks each against the stub server.
 * Without extras the screen lists every coach. With a login and the "user" extra it lists only
 * that user's coaches and sends the user's id. A second test checks that the create button needs a
 * login, then follows CreateCoachActivity through validation and submit to the stored coach row.
 */
package com.fl.livesports.clubs

import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.CreateCoachActivity
import com.fl.livesports.activity.FindCoachActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// the mine tab starts my clubs (extra userId) and my coaches (extra user); the club pages start hot clubs and find coaches
@RunWith(RobolectricTestRunner::class)
class ClubListsTest : ClubTestBase() {

    @Test
    fun findCoachesAndMyCoaches() {
        val all = start<FindCoachActivity>()
        val list = all.findViewById<RecyclerView>(R.id.recycleHotCoach)
        // Elvis binds tighter than the comparison, so a list with no adapter yet counts as zero
        // rows and the wait keeps polling.
        waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        // Each row's texts are joined by spaces, so the part before the first space is the row's
        // first shown text, the coach name.
        assertEquals(listOf("王教练", "刘教练"), rows(list).map { it.substringBefore(" ") })

        stub.login("1")
        val mine = start<FindCoachActivity> { putExtra("user", "user") }
        val myList = mine.findViewById<RecyclerView>(R.id.recycleHotCoach)
        waitUntil { myList.adapter?.itemCount ?: 0 > 0 }
        assertEquals("我的教练", mine.text(R.id.teamTitle))
        assertFalse(mine.shown(R.id.teamCanCommit))
        assertEquals(listOf("王教练 飞龙乒乓俱乐部 前省队队员，擅长直拍"), rows(myList))
        // The page request must carry the logged-in id "1", which narrows the list to one coach.
        assertEquals("1", server.last("in/coachs/page").str("userId"))
    }

    @Test
    fun creatingACoachNeedsALoginThenPostsTheProfile() {
        val guest = start<FindCoachActivity>()
        // A guest's tap shows a dialog instead of starting the create screen, so nothing is queued
        // as started.
        guest.click(R.id.teamCanCommit)
        assertTrue(dialog()!!.isShowing)
        assertNull(nextStarted())

        stub.login("2")
        start<FindCoachActivity>().click(R.id.teamCanCommit)
        val create = startNext<CreateCoachActivity>()
        // With no name typed, commit stops at the name check and nothing is posted.
        create.click(R.id.createCoachCommit)
        assertEquals("请填写教练姓名", toast())
        create.type(R.id.createCoachName, "张教练")
        create.type(R.id.createCoachSynopsis, "专攻削球")
        create.click(R.id.createCoachCommit)
        waitUntil { create.isFinishing }
        assertEquals("提交成功", toast())
        val coach = server.db.findBy("coaches", "name", "张教练")
        // The stored coach carries the logged-in user's id "2", which is never typed on the
        // screen.
        assertEquals("2", coach.get("userId").asString)
        assertEquals("专攻削球", coach.get("synopsis").asString)
    }
}
