/*
 * Opens the video detail, special and news comment-thread screens with the intent extras their
 * list rows supply, then checks what each shows and drives likes, comments and replies against the
 * stub server. Comments go through the dialog that the comment button opens; submitComment fills
 * and submits whatever dialog is newest. Server effects are read from server.db, and screen
 * effects from label text or list text.
 */
package com.fl.livesports.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JzvdStd
import com.fl.livesports.R
import com.fl.livesports.activity.SpecialActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.utils.CommentBottomSheetDialog
import com.fl.livesports.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stub.server.Db

@RunWith(RobolectricTestRunner::class)
class VideoSpecialCommentTest : NewsTestBase() {

    /**
     * ShadowDialog.getLatestDialog returns the newest dialog, so this must follow directly after
     * the tap that opened the comment dialog.
     */
    private fun submitComment(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.comment_edit).setText(text)
        dialog.findViewById<View>(R.id.comment_dialog_submit).performClick()
    }

    @Test
    fun videoPlaysAndTakesLikeAndComment() {
        login()
        // as a feed row opens it: the row's news JSON, the inline player's position and the id
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity::class.java)
            .putExtra("videoDetail", server.db.find("news", "v1").toString()).putExtra("seekTime", 0L).putExtra("id", "v1")
        val activity = Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()
        assertEquals("世界杯决胜局精彩回放", activity.findViewById<TextView>(R.id.news_title).text.toString())
        // The player's source URL is taken from the video JSON passed in videoDetail.
        assertEquals("https://video.sports.example/v1.mp4", activity.findViewById<JzvdStd>(R.id.videoplayer).jzDataSource.getCurrentUrl())
        // The count label reads "评论 0" once the empty comment list has loaded.
        waitUntil("comments") { activity.findViewById<TextView>(R.id.comment_count).text.toString() == "评论 0" }

        activity.findViewById<View>(R.id.like_good).performClick()
        // v1 goes from 5 to 6 likes; the label and the stored count are both checked.
        waitUntil("like") { activity.findViewById<TextView>(R.id.like_count).text.toString() == "6" }
        assertEquals(6, server.db.find("news", "v1").get("likeAmount").asInt)

        activity.findViewById<View>(R.id.news_comment).performClick()
        submitComment("精彩")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("comment listed") { texts(list).contains("精彩") }
        // The count label must also move from 0 to 1 after the new comment is listed.
        assertEquals("评论 1", activity.findViewById<TextView>(R.id.comment_count).text.toString())
    }

    @Test
    fun specialShowsHeaderAndItsNews() {
        // as a special row opens it: the row's news JSON under "special"
        val intent = Intent(RuntimeEnvironment.getApplication(), SpecialActivity::class.java)
            .putExtra("special", server.db.find("news", "s1").toString())
        val activity = Robolectric.buildActivity(SpecialActivity::class.java, intent).setup().get()
        assertEquals("年终盘点专题", activity.findViewById<TextView>(R.id.special_title).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The special list shows two items once its request is answered.
        waitUntil("special items") { (list.adapter?.itemCount ?: 0) == 2 }
        // The special's news is requested with specialId taken from the passed record's id.
        assertEquals("s1", server.last("news/selectSpecialNewsPage").body().get("specialId").asString)
        assertTrue(texts(list).contains("盘点一：男团七连冠"))
    }

    @Test
    fun commentThreadListsRepliesAndTakesLikeAndReply() {
        login()
        // Only the id is passed and no news JSON, so the screen has to load from the id alone.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebNewsDetailActivity5::class.java).putExtra("id", "n1")
        val activity = Robolectric.buildActivity(WebNewsDetailActivity5::class.java, intent).setup().get()
        val comments = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("comments") { texts(comments).contains("期待决赛！") }
        // the comment row (after the tag header) opens its thread
        throttledClick(comments.findViewHolderForAdapterPosition(1)!!.itemView)
        val fragments = (activity as FragmentActivity).supportFragmentManager
        // The thread sheet is a fragment in the activity's manager, added asynchronously after the
        // tap.
        waitUntil("thread sheet") { fragments.fragments.any { it is CommentBottomSheetDialog } }
        val sheet = fragments.fragments.filterIsInstance<CommentBottomSheetDialog>().single()
        waitUntil("replies") { texts(sheet.requireView()).contains("一起加油") }
        // The reply-count label is checked along with the reply itself.
        assertTrue(texts(sheet.requireView()).contains("1条回复"))

        Thread.sleep(600)
        // findViewById on the list returns the first good_img in it, so this likes the first row.
        sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewById<View>(R.id.good_img).performClick()
        // The stored likeCount of c-seed1 must reach 3 after the tap.
        waitUntil("comment like") { server.db.find("newsComments", "c-seed1").get("likeCount").asInt == 3 }

        // Tapping the content opens the reply dialog; the reply is stored with prentId set to the
        // comment's id.
        sheet.requireView().findViewById<View>(R.id.dialog_tv_content).performClick()
        submitComment("同意")
        waitUntil("reply stored") { server.db.where("newsComments", "prentId", "c-seed1").any { Db.str(it, "content") == "同意" } }
        waitUntil("reply listed") { texts(sheet.requireView()).contains("同意") }
    }
}
