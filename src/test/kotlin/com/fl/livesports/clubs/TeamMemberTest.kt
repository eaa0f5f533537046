/*
 * Tests TeamMemberActivity for club c1 against the stub server's clubMembers and clubs rows.
 * members(user) logs in, opens the screen with its starter's extras and waits for two member rows.
 * User "1" reviews applicants, sets a member's identity and dissolves the club. User "club3"
 * cannot review and quits.
 */
package com.fl.livesports.clubs

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.TeamMemberActivity
import com.fl.livesports.activity.TeamSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// ClubDetailActivity starts the members screen with extras clubId, statusValue, clubName
@RunWith(RobolectricTestRunner::class)
class TeamMemberTest : ClubTestBase() {

    private fun members(user: String): TeamMemberActivity {
        stub.login(user)
        val a = start<TeamMemberActivity> { putExtra("clubId", "c1"); putExtra("statusValue", 0); putExtra("clubName", "飞龙乒乓俱乐部") }
        // Waits both for eid to differ from 10 and for the two rows, so the screen's state and its
        // list are loaded before the test acts.
        waitUntil { a.eid != 10 && a.findViewById<RecyclerView>(R.id.teamRecycle).adapter?.itemCount ?: 0 == 2 }
        return a
    }

    /**
     * Null when the row is gone or has no status.
     */
    private fun status(rowId: String) = server.db.find("clubMembers", rowId)?.getAsJsonObject("status")?.get("value")?.asInt

    @Test
    fun theCreatorApprovesAndRefusesApplicants() {
        // Copies applicant row cm3 as cm5 for user "2", so the review list holds two entries.
        server.db.insert("clubMembers", server.db.find("clubMembers", "cm3").deepCopy().apply { addProperty("id", "cm5"); addProperty("userId", "2") })
        val a = members("1")
        // Checking this radio button switches the screen to the applicants list.
        a.findViewById<RadioButton>(R.id.teamBeiTaiMember).isChecked = true
        val review = a.findViewById<RecyclerView>(R.id.teamBeiRecycle)
        waitUntil { review.adapter?.itemCount ?: 0 == 2 }
        rows(review)
        review.getChildAt(0).findViewById<View>(R.id.itemPersonApprove).performClick()
        // Approving the first applicant sets cm3's status value to 1 and removes it from the list;
        // the club's peopleNum then reads 3.
        waitUntil { status("cm3") == 1 && review.adapter!!.itemCount == 1 }
        assertEquals(3, server.db.find("clubs", "c1").get("peopleNum").asInt)
        rows(review)
        // The remaining row is cm5, and refusing it deletes that row from the server.
        review.getChildAt(0).findViewById<View>(R.id.itemPersonRefuse).performClick()
        waitUntil { server.db.find("clubMembers", "cm5") == null }
    }

    @Test
    fun theCreatorSetsAMembersIdentityAndDissolvesTheClub() {
        val a = members("1")
        val list = a.findViewById<RecyclerView>(R.id.teamRecycle)
        rows(list)
        // The second row's settings button opens TeamSettingActivity for member row cm2.
        list.getChildAt(1).findViewById<View>(R.id.itemMemberSetting).performClick()
        val s = startNext<TeamSettingActivity>()
        s.click(R.id.teamSettingAdmin)
        waitUntil { s.text(R.id.teamSettingType) == "管理员" }
        assertEquals(1, server.db.find("clubMembers", "cm2").getAsJsonObject("identity").get("value").asInt)

        // For user "1" the quit button reads as dissolve; after confirming, the club's status
        // value becomes 1.
        assertEquals("解散俱乐部", a.text(R.id.teamQuit))
        a.click(R.id.teamQuit)
        dialog()!!.findViewById<View>(R.id.dialog_ok).performClick()
        waitUntil { a.isFinishing }
        assertEquals(1, server.db.find("clubs", "c1").getAsJsonObject("status").get("value").asInt)
    }

    @Test
    fun aMemberQuitsButCannotReview() {
        val a = members("club3")
        // The review tab is hidden for this user.
        assertEquals(View.GONE, a.findViewById<View>(R.id.teamBeiTaiMember).visibility)
        a.click(R.id.teamQuit)
        dialog()!!.findViewById<View>(R.id.dialog_ok).performClick()
        waitUntil { a.isFinishing }
        // Quitting deletes the user's own member row cm2.
        assertNull(server.db.find("clubMembers", "cm2"))
    }
}
