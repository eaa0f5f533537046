/*
 * Robolectric tests for the course library: the ping-pong list and its detail, comments and
 * chapter selection, the special courses, the action library with its VIP gate, and the training
 * plans with their filter. Screens are hosted or built with intents taken from the previous
 * screen's started activity, and waitUntil polls until the server's data shows. viewWithText and
 * rowOf find a row by its visible text, so a tap does not depend on list positions. Server checks
 * read the recorded requests or the db tables to confirm what a screen asked for or stored.
 */
package com.fl.livesports.courses

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.jzvd.JzvdStd
import com.fl.livesports.R
import com.fl.livesports.activity.LookVideoActivity
import com.fl.livesports.activity.PingPongDetailActivity
import com.fl.livesports.activity.ShowActionActivity
import com.fl.livesports.activity.ShowActivity
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowToast
import com.fl.livesports.activity.SpecialCourseDetailActivity
import com.fl.livesports.activity.SpecialTitleActivity
import com.fl.livesports.activity.TrainActivity
import com.fl.livesports.activity.TrainDetailActivity
import com.fl.livesports.activity.VIPListActivity
import com.fl.livesports.fragment.PingPongCourseFragment
import com.fl.livesports.fragment.PingPongCourseVideoCommentFragment
import com.fl.livesports.fragment.PingPongVideoMenuFragment
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import org.robolectric.shadows.ShadowDialog
import stub.server.Call
import stub.server.Db
import com.fl.livesports.home.NewsTestBase
import com.fl.livesports.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryTest : NewsTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    // the view whose text is shown, somewhere under root
    private fun viewWithText(root: View, text: String): View {
        // Depth-first: a match on the view itself is returned before its children are searched.
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) {
            // A child with no match throws, which is caught so the next child is tried; the first
            // match in child order wins.
            try { return viewWithText(root.getChildAt(i), text) } catch (e: NoSuchElementException) {}
        }
        // Thrown when nothing under root shows the text; the parent call catches it and goes on.
        throw NoSuchElementException(text)
    }

    // the nearest view that handles a tap on the shown text (its row)
    private fun rowOf(root: View, text: String): View {
        var v = viewWithText(root, text)
        // Climbs parent by parent and expects some ancestor to have a click listener; the text
        // view itself is returned when it has one.
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }

    @Test
    fun pingPongListWithBannerOpensItsDetail() {
        // as the home tab's page type 0 column adds it
        val tab = host(PingPongCourseFragment().apply { arguments = Bundle().apply { putString("url", "col-pp") } })
        // Waits for the second issue, so the whole first page has arrived.
        waitUntil("ping-pong rows") { texts(tab.requireView()).contains("乒乓有约 第2期") }
        assertTrue(texts(tab.requireView()).contains("本期嘉宾：马教练"))
        // The banner request must have been made along with the list.
        assertTrue(server.last("pp/queryBannerPages") != null)
        throttledClick(rowOf(tab.requireView(), "乒乓有约 第1期"))
        val open = shadowOf(tab.requireActivity()).nextStartedActivity
        // Only the class name is checked here; the detail is then built from this same intent.
        assertEquals(PingPongDetailActivity::class.java.name, open.component!!.className)

        val detail = Robolectric.buildActivity(PingPongDetailActivity::class.java, open).setup().get()
        waitUntil("free chapter plays") {
            // Playback starts on the free chapter's url.
            detail.findViewById<JzvdStd>(R.id.jz_video).jzDataSource?.getCurrentUrl() == "https://video.sports.example/pp1/1.mp4"
        }
        assertTrue(texts(detail.window.decorView).contains("握拍方法"))
    }

    @Test
    fun pingPongCommentPostedThenListed() {
        login()
        val bean = server.db.find("ppCourses", "pp1")
        val intent = Intent(app, PingPongDetailActivity::class.java)
            .putExtra("id", "pp1").putExtra("title", Db.str(bean, "title")).putExtra("courseBean", bean.toString())
        val detail = Robolectric.buildActivity(PingPongDetailActivity::class.java, intent).setup().get()
        // Index 2 is the comment page.
        detail.findViewById<ViewPager>(R.id.viewpage).currentItem = 2
        val tab = detail.supportFragmentManager.fragments.filterIsInstance<PingPongCourseVideoCommentFragment>().single()
        // Waits until the comment list has been asked for, so the new comment appears by reloading
        // it.
        waitUntil("comment list asked") { server.last("pp/selectComment") != null }
        throttledClick(tab.requireView().findViewById(R.id.news_comment))
        // The comment dialog is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.comment_edit).setText("嘉宾讲得好")
        dialog.findViewById<View>(R.id.comment_dialog_submit).performClick()
        waitUntil("new comment listed") { texts(tab.requireView()).contains("嘉宾讲得好") }
        // The db holds exactly one comment, tied to course pp1 through objId.
        assertEquals("pp1", Db.str(server.db.table("ppComments").single(), "objId"))
    }

    @Test
    fun pingPongChaptersSelectedAllThenNoneLeaveNothingToPay() {
        val bean = server.db.find("ppCourses", "pp2")
        val intent = Intent(app, PingPongDetailActivity::class.java)
            .putExtra("id", "pp2").putExtra("title", Db.str(bean, "title")).putExtra("courseBean", bean.toString())
        val detail = Robolectric.buildActivity(PingPongDetailActivity::class.java, intent).setup().get()
        val menu = detail.supportFragmentManager.fragments.filterIsInstance<PingPongVideoMenuFragment>().single()
        waitUntil("chapters") { texts(menu.requireView()).contains("基本步法") }
        menu.requireView().findViewById<View>(R.id.select_iv_all_layout).performClick()
        // The second tap on select-all clears every chapter again.
        menu.requireView().findViewById<View>(R.id.select_iv_all_layout).performClick()
        throttledClick(menu.requireView().findViewById(R.id.goto_pay))
        // With nothing selected, no payment screen is opened.
        assertEquals(null, shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun specialsListOpensTheSpecialCourse() {
        val activity = Robolectric.buildActivity(SpecialTitleActivity::class.java).setup().get()
        // The view lookup is checked first because the list is looked up only after the data
        // arrives.
        waitUntil("specials") { activity.findViewById<View>(R.id.recyclerView) != null && texts(activity.window.decorView).contains("基础入门") }
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        waitUntil("special rows") { list.adapter?.itemCount ?: 0 >= 2 }
        // Row index 1 is the second special course, whose id is expected to be cl2.
        throttledClick(list.getChildAt(1))
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(SpecialCourseDetailActivity::class.java.name, open.component!!.className)
        assertEquals("cl2", open.getStringExtra("id"))
        val detail = Robolectric.buildActivity(SpecialCourseDetailActivity::class.java, open).setup().get()
        waitUntil("special chapters") { texts(detail.window.decorView).contains("第二节 侧旋发球") }
    }

    @Test
    fun actionLibraryTypesActionsAndTheVipGate() {
        // as the course tab's action entry opens it
        val show = Robolectric.buildActivity(ShowActivity::class.java).setup().get()
        // Both the type names and an action under one of them must be shown.
        waitUntil("action types") { texts(show.window.decorView).containsAll(listOf("发球", "接发球", "正手发奔球")) }
        throttledClick(rowOf(show.window.decorView, "正手发奔球"))
        val look = shadowOf(show).nextStartedActivity
        assertEquals(LookVideoActivity::class.java.name, look.component!!.className)
        // The action's id travels in the "actionDetail" extra.
        assertEquals("a1", look.getStringExtra("actionDetail"))

        // a type's own list, from its "更多"
        throttledClick(rowOf(show.window.decorView, "更多"))
        val more = Robolectric.buildActivity(ShowActionActivity::class.java, shadowOf(show).nextStartedActivity).setup().get()
        waitUntil("type actions") { texts(more.window.decorView).containsAll(listOf("正手发奔球", "反手发侧旋")) }

        // the 精讲 of a VIP-only action: a non-VIP is led to the VIP list, never plays it unrestricted
        login()
        val intent = Intent(app, LookVideoActivity::class.java)
            .putExtra("actionDetail", "a2").putExtra("actionDetailName", "反手发侧旋").putExtra("actTypeId", "at1")
        val video = Robolectric.buildActivity(LookVideoActivity::class.java, intent).setup().get()
        waitUntil("action detail") { video.findViewById<TextView>(R.id.textVideoTitle).text.toString() == "反手发侧旋" }
        // Switches to the player for the VIP explanation.
        video.findViewById<View>(R.id.checkVideoChangePlayer).performClick()
        val vip = video.findViewById<JzvdStd>(R.id.videoLookVip)
        // The VIP player is loaded with the action's sd url.
        assertEquals("https://video.sports.example/act/a2-sd.mp4", vip.jzDataSource.getCurrentUrl())
        vip.findViewById<View>(R.id.goto_buy_btn).performClick()
        // The buy button leads to the VIP list.
        assertEquals(VIPListActivity::class.java.name, shadowOf(video).nextStartedActivity.component!!.className)
    }

    @Test
    fun trainingPlansAndAPlansActions() {
        val train = Robolectric.buildActivity(TrainActivity::class.java).setup().get()
        waitUntil("plans") { texts(train.window.decorView).containsAll(listOf("七天发球训练", "接发球专项")) }
        throttledClick(rowOf(train.window.decorView, "七天发球训练"))
        val open = shadowOf(train).nextStartedActivity
        assertEquals(TrainDetailActivity::class.java.name, open.component!!.className)
        val detail = Robolectric.buildActivity(TrainDetailActivity::class.java, open).setup().get()
        waitUntil("plan actions") { texts(detail.window.decorView).containsAll(listOf("正手发奔球", "反手发侧旋")) }
        // The plan's level text is shown as well.
        assertTrue(texts(detail.window.decorView).contains("初级"))
    }

    @Test
    fun aPlanAnsweredWithoutAnActionListShowsTheEmptyView() {
        // The plan's action list is answered with an ok result that holds no list.
        server.route("lib/lib-train/train-action") { Call.okResult(null) }
        // The plan id is passed in the "train" extra.
        val detail = Robolectric.buildActivity(TrainDetailActivity::class.java, Intent(app, TrainDetailActivity::class.java).putExtra("train", "t1")).setup().get()
        waitUntil("empty view") { detail.findViewById<View>(R.id.video_empty).visibility == View.VISIBLE }
    }

    @Test
    fun specialsWithoutColumnsOpenWithNoTabs() {
        // No course types, so no columns.
        server.db.table("courseTypes").clear()
        val activity = Robolectric.buildActivity(SpecialTitleActivity::class.java).setup().get()
        waitUntil("columns answered") { activity.findViewById<ViewPager>(R.id.viewpage).adapter != null }
        // The pager gets an adapter but no pages.
        assertEquals(0, activity.findViewById<ViewPager>(R.id.viewpage).adapter!!.count)
    }

    @Test
    fun trainingFilterConfirmsTheCheckedOptionsAndResetClearsThem() {
        val train = Robolectric.buildActivity(TrainActivity::class.java).setup().get()
        // This filter opens the shared option panel.
        train.findViewById<CheckBox>(R.id.checkTrainDF).performClick()
        assertEquals(View.VISIBLE, train.findViewById<View>(R.id.layoutTrainSwitchThree).visibility)
        val options = train.findViewById<RecyclerView>(R.id.recycleTrainSwitchList)
        // texts() measures and lays out the list, so its rows exist as children.
        texts(options)
        // The check control of the row at index 3.
        options.getChildAt(3).findViewById<View>(R.id.itemCheckSwitchFun).performClick()
        train.findViewById<View>(R.id.rButtonTrainYes).performClick()
        // Confirming toasts the checked options as a list; checking the row at index 3 gives
        // "[3]".
        assertEquals("[3]", ShadowToast.getTextOfLatestToast())

        train.findViewById<View>(R.id.rButtonTrainNo).performClick()
        // After reset, confirming gives an empty list.
        train.findViewById<View>(R.id.rButtonTrainYes).performClick()
        assertEquals("[]", ShadowToast.getTextOfLatestToast())

        // the screen filter opens its own panel
        train.findViewById<CheckBox>(R.id.checkTrainSX).performClick()
        assertEquals(View.VISIBLE, train.findViewById<View>(R.id.layoutTrainSwitchThree).visibility)
        // The screen filter's panel holds no options.
        assertEquals(0, options.adapter!!.itemCount)
    }
}
