/*
 * Robolectric tests for the club notice and training screens, run against the base class's server
 * and its db. Each test starts one screen with the extras noted above, waits for the server's data
 * to show, then taps through to the next screen or dialog. The checks cover both what is shown and
 * what the server stored: a notice deleted by its publisher, an enlistment record with the form
 * values, and the error and empty views when the server is stopped or a page comes back without a
 * list.
 */
package com.fl.livesports.clubs

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.ClubNoticeActivity
import com.fl.livesports.activity.ClubNoticeDetailsActivity
import com.fl.livesports.activity.ClubStudyActivity
import com.fl.livesports.activity.ClubStudyDetailActivity
import com.fl.livesports.activity.HotClubStudyActivity
import com.fl.livesports.activity.LookImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.Call

// ClubDetailActivity starts the notice and training lists (extra clubId), a notice (noticeId, clubNId)
@RunWith(RobolectricTestRunner::class)
class ClubContentTest : ClubTestBase() {

    @Test
    fun theNoticeListOpensANoticeWhichItsPublisherDeletes() {
        // Logged in as user "1", who the test expects to be shown the delete control.
        stub.login("1")
        val a = start<ClubNoticeActivity> { putExtra("clubId", "c1") }
        val list = a.findViewById<RecyclerView>(R.id.noticeList)
        // Waits for both the rows and the jump view, since they arrive separately.
        waitUntil { list.adapter?.itemCount ?: 0 > 0 && a.shown(R.id.noticeJump) }
        val shown = rows(list)
        // The row text doubles as the failure message, so a mismatch shows what was listed.
        assertTrue(shown[1], shown[1].contains("周末训练时间调整") && shown[1].contains("乒乓小将"))
        list.getChildAt(1).performClick()
        val d = startNext<ClubNoticeDetailsActivity>()
        waitUntil { d.shown(R.id.noticeClose) }
        assertEquals("本周六训练改到下午两点", d.text(R.id.noticeDetailSumarry))
        d.click(R.id.noticeClose)
        // Confirms the delete in the dialog that the close button opens.
        dialog()!!.findViewById<View>(R.id.dialog_ok).performClick()
        waitUntil { d.isFinishing }
        // The notice must be gone from the server's table, not only from the screen.
        assertEquals(null, server.db.find("clubNotices", "n1"))
    }

    @Test
    fun aGuestSeesNoDeleteAndAPictureOpensFullScreen() {
        val d = start<ClubNoticeDetailsActivity> { putExtra("noticeId", "n1"); putExtra("clubNId", "c1") }
        val pics = d.findViewById<RecyclerView>(R.id.noticeDetailsRecycle)
        // The notice has exactly two pictures.
        waitUntil { pics.adapter?.itemCount ?: 0 == 2 }
        // A guest sees no delete control.
        assertFalse(d.shown(R.id.noticeClose))
        rows(pics)
        pics.getChildAt(1).performClick()
        val look = startNext<LookImageActivity>()
        // "2/2" shows that the second of two pictures is the one opened.
        waitUntil { look.text(R.id.lookImageIndex) == "2/2" }
    }

    @Test
    fun aMemberEnlistsInATraining() {
        // A logged-in member; a guest would be sent to login instead of seeing the form.
        stub.login("club3")
        val a = start<ClubStudyActivity> { putExtra("clubId", "c1") }
        val list = a.findViewById<RecyclerView>(R.id.studyList)
        waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        rows(list)
        list.getChildAt(0).performClick()
        val d = startNext<ClubStudyDetailActivity>()
        // The detail must be loaded before the enlist tap.
        waitUntil { d.text(R.id.studyDetailTitle) == "正手攻球基础班" }
        d.click(R.id.studyDetailEnlist)
        val form = dialog()!!
        form.findViewById<EditText>(R.id.joinStuyName).setText("王涛")
        form.findViewById<EditText>(R.id.joinStuyAge).setText("30")
        form.findViewById<EditText>(R.id.joinStuyPhone).setText("02158880003")
        form.findViewById<View>(R.id.dialog_submit).performClick()
        // The count text is set by the load() that runs again after a successful enlistment, so
        // both texts together show that the whole success path ran.
        waitUntil { d.text(R.id.studyDetailEnlist) == "已报名" && d.text(R.id.studyDetailNum) == "1人报名" }
        val e = server.db.findBy("trainEnlists", "trainId", "tr1")
        // The stored userId comes from the login, not from the form.
        assertEquals("club3", e.get("userId").asString)
        assertEquals("王涛", e.get("name").asString)
        assertEquals("02158880003", e.get("phone").asString)
    }

    @Test
    fun hotTrainingsListEveryClubsTrainingsAndAFailureShowsTheErrorView() {
        val a = start<HotClubStudyActivity>()
        val list = a.findViewById<RecyclerView>(R.id.recycleHotClubStudy)
        waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        // Two trainings from different clubs show together in one list.
        assertEquals(2, list.adapter!!.itemCount)
        // With the server stopped, the next screen's request fails.
        server.stop()
        val b = start<ClubStudyActivity> { putExtra("clubId", "c1") }
        waitUntil { b.shown(R.id.study_errow) }
    }

    @Test
    fun aTrainingPageWithoutAListShowsTheEmptyView() {
        // Answers every training page request with an ok result that has no list.
        server.route("in/in-club/trains/page") { Call.okResult(null) }
        val a = start<HotClubStudyActivity>()
        waitUntil { a.shown(R.id.HotClubStudyempty) }
        val b = start<ClubStudyActivity> { putExtra("clubId", "c1") }
        waitUntil { b.shown(R.id.study_empty) }
    }

    @Test
    fun aNoticeWithAnEmptyPictureListOpensWithoutPictures() {
        // Replaces the notice's picture list with an empty array.
        server.db.find("clubNotices", "n2").add("clubNoticeContentDtoList", com.google.gson.JsonArray())
        val d = start<ClubNoticeDetailsActivity> { putExtra("noticeId", "n2"); putExtra("clubNId", "c1") }
        waitUntil { d.text(R.id.noticeDetailTitle) == "新球台到货" }
        // With no pictures, the image view stays hidden.
        assertFalse(d.shown(R.id.noticeDetailImage))
    }
}
