/*
 * Opens the news detail screen the way a news row does, then drives its like, collect and comment
 * controls against the stub server's in-memory database. Each action is checked twice: on the
 * stored record read through server.db, and on screen through icon resource ids or list text.
 * waitUntil gives the asynchronous answers time to land. Login state comes from NewsTestBase, so a
 * test that skips login() acts as a guest.
 */
package com.fl.livesports.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.texts
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.Db

@RunWith(RobolectricTestRunner::class)
class ArticleTest : NewsTestBase() {

    // as a news row opens it: the id and the row's news JSON
    private fun open(id: String): WebNewsDetailActivity5 {
        // The extra is the seeded record serialized, so the screen starts from the same data the
        // server holds.
        val news = server.db.find("news", id).toString()
        val intent = Intent(RuntimeEnvironment.getApplication(), WebNewsDetailActivity5::class.java)
            .putExtra("id", id).putExtra("news", news)
        val activity = Robolectric.buildActivity(WebNewsDetailActivity5::class.java, intent).setup().get()
        // The title being filled is taken as the sign that the screen has finished binding.
        waitUntil("detail") { activity.findViewById<TextView>(R.id.news_title).text.isNotEmpty() }
        return activity
    }

    /**
     * Reads the stored count fresh on every call so that waitUntil sees updates.
     */
    private fun likes(id: String) = server.db.find("news", id).get("likeAmount").asInt

    @Test
    fun articleShowsTitleAndCommentsAndTakesLikeCollectAndComment() {
        login()
        val activity = open("n1")
        assertEquals("国乒男团晋级决赛", activity.findViewById<TextView>(R.id.news_title).text.toString())
        val comments = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("comments") { texts(comments).contains("期待决赛！") }

        activity.findViewById<View>(R.id.like_good).performClick()
        // The test expects n1 to go from 1 to 2 likes and back to 1, so the second tap must toggle
        // the like off.
        waitUntil("like") { likes("n1") == 2 }
        waitUntil("liked icon") { shadowOf(activity.findViewById<android.widget.ImageView>(R.id.like_good_img).drawable)
            .createdFromResId == R.mipmap.liked_small }
        activity.findViewById<View>(R.id.like_good).performClick()
        waitUntil("unlike") { likes("n1") == 1 }

        activity.findViewById<View>(R.id.collect).performClick()
        // The user id "1" matches the id that login() signs in with.
        waitUntil("collect") { server.db.has("newsCollects", "n1", "1") }
        waitUntil("collected icon") { shadowOf(activity.findViewById<android.widget.ImageView>(R.id.collect_img).drawable)
            .createdFromResId == R.mipmap.saved }
        activity.findViewById<View>(R.id.collect).performClick()
        waitUntil("uncollect") { !server.db.has("newsCollects", "n1", "1") }

        activity.findViewById<View>(R.id.news_comment).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.comment_edit).setText("好比赛")
        dialog.findViewById<View>(R.id.comment_dialog_submit).performClick()
        // Replies to a news item are stored with prentId set to the news id; matching on content
        // picks the new comment out of the seeded ones.
        waitUntil("comment stored") { server.db.where("newsComments", "prentId", "n1").any { Db.str(it, "content") == "好比赛" } }
        assertEquals("1", Db.str(server.db.where("newsComments", "content", "好比赛")[0], "userId"))
        waitUntil("comment listed") { texts(comments).contains("好比赛") }
    }

    @Test
    fun shareOpensTheSheet() {
        val activity = open("n2")
        // throttledClick waits past the app's one-second tap guard, which a tap right after
        // opening could trip.
        throttledClick(activity.findViewById(R.id.share_news))
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet is BottomSheetDialog)
        assertNotNull(sheet.findViewById<View>(R.id.share_wx))
    }

    @Test
    fun guestLikeGoesToLogin() {
        val activity = open("n2")
        activity.findViewById<View>(R.id.like_good).performClick()
        assertEquals("com.fl.livesports.activity.LoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        // A guest tap must not reach the server: no like request is recorded.
        assertNull(server.last("news/addNewsLike"))
    }
}
