/*
 * Checks the club detail screen reached from the hot club list. It covers the detail fields,
 * notice, coaches, trainings, videos and members. A user applies to join and then sees the pending
 * state, while a guest is asked to log in and sends nothing. The creator publishes a notice and
 * reaches sign-up. openC1 taps the first hot club and waits for the name and for the video and
 * member adapters.
 */
package com.fl.livesports.clubs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.ClubDetailActivity
import com.fl.livesports.activity.CreateNoticeActivity
import com.fl.livesports.activity.HotClubListActivity
import com.fl.livesports.activity.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// hot clubs / my clubs start the detail with extra clubId
@RunWith(RobolectricTestRunner::class)
class ClubDetailTest : ClubTestBase() {

    private fun openC1(): ClubDetailActivity {
        val hot = start<HotClubListActivity>()
        val list = hot.findViewById<RecyclerView>(R.id.recycleHotClub)
        waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        rows(list)
        list.getChildAt(0).performClick()
        val a = startNext<ClubDetailActivity>()
        // Waiting for the adapters as well as the name keeps later asserts from reading lists that
        // are not filled yet.
        waitUntil { a.text(R.id.clubDetailName) == "飞龙乒乓俱乐部" && a.findViewById<RecyclerView>(R.id.clubVideoList).adapter != null && a.findViewById<RecyclerView>(R.id.clubDetailFMember).adapter != null }
        return a
    }

    @Test
    fun showsTheClubWithItsNoticeCoachesTrainingsVideosAndMembers() {
        val a = openC1()
        // Club c1 has two members, matching the two rows in the member list checked below.
        assertEquals("2人", a.text(R.id.clubDetailVips))
        assertEquals("北京市海淀区中关村大街1号", a.text(R.id.clubDetailAddress))
        assertEquals("2018-06-01", a.text(R.id.clubDetailContent))
        waitUntil { a.shown(R.id.clubDetailNoticeView) && a.shown(R.id.clubDetailTeachView) && a.shown(R.id.clubDetailStudyView) }
        assertEquals("新球台到货", a.text(R.id.clubDetailFNoticeTitle))
        assertEquals(listOf("王教练"), rows(a.findViewById(R.id.clubDetailFTeach)))
        assertTrue(rows(a.findViewById(R.id.clubDetailFStudy))[0].contains("正手攻球基础班"))
        assertEquals(2, a.findViewById<RecyclerView>(R.id.clubVideoList).adapter!!.itemCount)
        assertEquals(2, a.findViewById<RecyclerView>(R.id.clubDetailFMember).adapter!!.itemCount)
    }

    @Test
    fun aUserAppliesToJoinAndThenWaitsForReview() {
        stub.login("2")
        val a = openC1()
        a.click(R.id.joinClub)
        // Confirming the dialog sends the join request. The new clubMembers row has status value
        // 0, which the screen shows as awaiting review.
        dialog()!!.findViewById<View>(R.id.dialog_ok).performClick()
        waitUntil { a.text(R.id.joinClub) == "您已提交申请，请等待俱乐部审核" }
        assertEquals("已申请加入俱乐部，请待审核", toast())
        val row = server.db.where("clubMembers", "userId", "2")[0]
        assertEquals(0, row.getAsJsonObject("status").get("value").asInt)
    }

    @Test
    fun aGuestIsAskedToLogInAndSendsNothing() {
        val a = openC1()
        a.click(R.id.joinClub)
        assertTrue(dialog()!!.isShowing)
        // For a guest the join tap only shows a dialog, and no user-club request is recorded. The
        // booking tap then starts nothing.
        assertNull(server.last("in/in-club/user-club"))
        a.click(R.id.clubDetailYuYue)
        assertNull(nextStarted())
    }

    @Test
    fun theCreatorPublishesANoticeAndSignUpGetsTheUser() {
        stub.login("1")
        val a = openC1()
        // For user 1, the creator, the create entry shows and the join button is hidden.
        waitUntil { a.shown(R.id.clubDetailCreate) && !a.shown(R.id.joinClub) }
        pause()
        a.click(R.id.clubDetailCreate)
        // Idling lets the fragment shown by the tap be added before it is looked up by its tag.
        shadowIdle()
        a.supportFragmentManager.findFragmentByTag("clubDetailCreate")!!.requireView().findViewById<View>(R.id.dialog_create_notice).performClick()
        val create = startNext<CreateNoticeActivity>()
        create.type(R.id.createNoticeTitle, "下周停训")
        create.type(R.id.createNoticeContent, "场馆维修")
        create.click(R.id.createNoticeCommit)
        waitUntil { create.isFinishing }
        // The notice is found by its title and must belong to c1, the club the detail was opened
        // for.
        assertEquals("c1", server.db.findBy("clubNotices", "title", "下周停训").get("clubId").asString)

        pause()
        a.click(R.id.clubDetailYuYue)
        val sign = nextStarted()!!
        assertEquals(SignUpActivity::class.java.name, sign.component!!.className)
        // The sign-up Intent carries the logged-in user's id as a string extra.
        assertEquals("1", sign.getStringExtra("userId"))
    }
}
