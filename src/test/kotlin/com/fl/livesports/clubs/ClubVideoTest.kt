/*
 * Tests club videos against the stub server's clubVideos and ossObjects tables. full() opens club
 * c1's video list, taps its second row and returns the full-screen player once that video's page
 * is built. The player tests cover like and unlike, deletion by the publisher and a guest being
 * refused. Two more open the hot list's detail screen and upload a picked file that then appears
 * in the club's list.
 */
package com.fl.livesports.clubs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.R
import com.fl.livesports.activity.ClubDetailVideoActivity
import com.fl.livesports.activity.ClubVideoDetailActivity
import com.fl.livesports.activity.CreateVideoActivity
import com.fl.livesports.activity.FullVideoActivity
import com.fl.livesports.activity.HotClubVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

// ClubDetailActivity starts the club's videos (extra clubId) and the full-screen player (page, position, clubId)
@RunWith(RobolectricTestRunner::class)
class ClubVideoTest : ClubTestBase() {

    /**
     * Reads the stored like count, so the assertions check the server side and not just the label.
     */
    private fun likes(id: String) = server.db.find("clubVideos", id).get("likeAmount").asInt

    private fun full(): FullVideoActivity {
        val a = start<ClubDetailVideoActivity> { putExtra("clubId", "c1") }
        val list = a.findViewById<RecyclerView>(R.id.videoList)
        waitUntil { list.adapter?.itemCount ?: 0 == 2 }
        // Laying out the list is what creates the child views clicked below.
        rows(list)
        list.getChildAt(1).performClick()
        val f = startNext<FullVideoActivity>()
        val pager = f.findViewById<ViewPager>(R.id.verticalViewpager)
        // Page views are looked up by a tag equal to their position. The wait therefore lasts
        // until the pager has both pages, sits on index 1 and has built that page's view.
        waitUntil { pager.adapter?.count ?: 0 == 2 && pager.currentItem == 1 && pager.findViewWithTag<View>(1) != null }
        return f
    }

    @Test
    fun theFullScreenPlayerLikesAndUnlikesTheVideo() {
        stub.login("2")
        val f = full()
        val page = f.findViewById<ViewPager>(R.id.verticalViewpager).findViewWithTag<View>(1)
        assertEquals("俱乐部联赛精彩瞬间", page.findViewById<TextView>(R.id.fullVideoTtitle).text.toString())
        // Each tap follows pause, so the app's click throttle does not drop it.
        pause()
        page.findViewById<View>(R.id.fullUserLove).performClick()
        // The stored count starts at 3: the first tap raises it to 4 and the second lowers it back
        // to 3, each checked on screen and in the row.
        waitUntil { page.findViewById<TextView>(R.id.videoLikeAmount).text.toString() == "4" }
        assertEquals(4, likes("v1"))
        pause()
        page.findViewById<View>(R.id.fullUserLove).performClick()
        waitUntil { page.findViewById<TextView>(R.id.videoLikeAmount).text.toString() == "3" }
        assertEquals(3, likes("v1"))
    }

    @Test
    fun thePublisherDeletesItsVideo() {
        stub.login("1")
        val f = full()
        val page = f.findViewById<ViewPager>(R.id.verticalViewpager).findViewWithTag<View>(1)
        // Delete is shown to the publisher; user "1" is logged in here.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.fullUserDelete).visibility)
        pause()
        page.findViewById<View>(R.id.fullUserDelete).performClick()
        // Delete asks for confirmation first; only the dialog's ok button sends the request, after
        // which the player closes.
        dialog()!!.findViewById<View>(R.id.dialog_ok).performClick()
        waitUntil { f.isFinishing }
        assertEquals(null, server.db.find("clubVideos", "v1"))
    }

    @Test
    fun aGuestLikeAsksForALogin() {
        val f = full()
        pause()
        f.findViewById<ViewPager>(R.id.verticalViewpager).findViewWithTag<View>(1).findViewById<View>(R.id.fullUserLove).performClick()
        // A guest's tap opens a dialog and sends no like, so the stored count stays 3.
        assertTrue(dialog()!!.isShowing)
        assertEquals(3, likes("v1"))
    }

    @Test
    fun hotVideosOpenTheVideoDetailWhichLikes() {
        stub.login("2")
        val a = start<HotClubVideoActivity>()
        val list = a.findViewById<RecyclerView>(R.id.hotvideoList)
        waitUntil { list.adapter?.itemCount ?: 0 == 3 }
        rows(list)
        list.getChildAt(0).performClick()
        val d = startNext<ClubVideoDetailActivity>()
        assertEquals("朝阳队内赛", d.text(R.id.videoDetailTitle))
        // The detail screen fills its like count after a request, so the test waits for it before
        // tapping.
        waitUntil { d.text(R.id.videoDetailLikeNum) == "1" }
        d.click(R.id.videoDetailLike)
        waitUntil { d.text(R.id.videoDetailLikeNum) == "2" }
        assertEquals(2, likes("v3"))
    }

    // the club's create menu starts the upload with extra clubCreateVideoId; the store is the stand-in
    @Test
    fun aMemberUploadsAVideoWhichIsThenListed() {
        stub.login("1")
        val a = start<CreateVideoActivity> { putExtra("clubCreateVideoId", "c1") }
        a.click(R.id.createVideoPick)
        // The pick button starts an activity for a result; the test answers it itself.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(listOf(Intent.ACTION_PICK, "video/*"), listOf(pick.intent.action, pick.intent.type))
        // A 4096-byte file in the cache is used as the picked video, so the stored object's size
        // can be checked exactly.
        val uri = Uri.fromFile(File(app.cacheDir, "7.mp4").apply { writeBytes("v".repeat(4096).toByteArray()) })
        // Delivering RESULT_OK with the file's uri as data is what the screen reads as the chosen
        // video.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        a.type(R.id.createVideoTitle, "周末训练赛")
        a.click(R.id.createVideoCommit)
        waitUntil { a.isFinishing }
        assertEquals("上传成功", toast())
        val stored = server.db.table("ossObjects").single()
        assertEquals(4096, stored.get("size").asInt)
        val url = server.db.findBy("clubVideos", "title", "周末训练赛").getAsJsonObject("vdoUrl").getAsJsonArray("content")[0].asJsonObject.get("url").asString
        // The video's url must contain the stored object's id, which ties the new clubVideos row
        // to the uploaded bytes.
        assertTrue(url, url.contains(stored.get("id").asString))

        val list = start<ClubDetailVideoActivity> { putExtra("clubId", "c1") }.findViewById<RecyclerView>(R.id.videoList)
        // The club's list grows from 2 to 3 rows, with the new upload in the first row.
        waitUntil { list.adapter?.itemCount ?: 0 == 3 }
        assertTrue(rows(list)[0].contains("周末训练赛"))
    }
}
