/*
 * Drives the course tab, course lists, course detail, paying, comments and collecting under
 * Robolectric, against a stub server whose rows live in server.db. Each test builds an activity or
 * hosts a fragment, waits with waitUntil for the asynchronous answer to be drawn, taps through
 * throttledClick or performClick, and reads the next started intent from the activity's shadow.
 * Data goes both ways: openCourse copies a Db row into the detail intent, and after taps the tests
 * read the rows the server wrote. Calling login() first decides whether a tap opens LoginActivity
 * or acts.
 */
package com.fl.livesports.courses

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JzvdStd
import com.fl.livesports.R
import com.fl.livesports.activity.CourseDetailActivity
import com.fl.livesports.activity.CoursePayActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.MyCourseActivity
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.activity.ShowActivity
import com.fl.livesports.activity.TrainActivity
import com.fl.livesports.fragment.CourseFragment
import com.fl.livesports.fragment.CourseVideoCommentFragment
import com.fl.livesports.fragment.PublicCourseFragment
import com.fl.livesports.net.HttpClient
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer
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
import stub.server.Db

@RunWith(RobolectricTestRunner::class)
class CourseTest : NewsTestBase() {
    /**
     * Read on each access rather than stored, so it is the application Robolectric set up for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    // as a course row opens it: id, title and the row's course JSON
    private fun openCourse(id: String): CourseDetailActivity {
        // The extras mirror what a list row sends: the title read from the row and the whole row
        // serialized with toString() as JSON under "courseBean".
        val bean = server.db.find("courses", id)
        val intent = Intent(app, CourseDetailActivity::class.java)
            .putExtra("id", id).putExtra("title", Db.str(bean, "title")).putExtra("courseBean", bean.toString())
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests have been started when it returns.
        return Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().get()
    }

    // the chapter row whose title is shown
    private fun chapterRow(list: RecyclerView, title: String): View {
        // Only children the RecyclerView has laid out are searched, so a row scrolled out of view
        // is not found.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (texts(row).contains(title)) return row
        }
        // Failing as an assertion makes a missing row read as a failed test, not as an unexpected
        // crash.
        throw AssertionError("no row $title")
    }

    @Test
    fun courseTabListsTypesAndOpensTheLibraryAndTraining() {
        // nothing in the app starts CourseFragment: hosted as a tab host would add it
        val tab = host(CourseFragment())
        // Rows arrive asynchronously, so the check waits for one course title before reading the
        // type names.
        waitUntil("course rows") { texts(tab.requireView()).contains("正手攻球入门") }
        assertTrue(texts(tab.requireView()).containsAll(listOf("基础入门", "进阶提高")))
        throttledClick(tab.requireView().findViewById(R.id.course_action))
        // nextStartedActivity removes the intent it returns, so the second check sees only the
        // start caused by the second tap.
        assertEquals(ShowActivity::class.java.name, shadowOf(tab.requireActivity()).nextStartedActivity.component!!.className)
        throttledClick(tab.requireView().findViewById(R.id.course_system_training))
        assertEquals(TrainActivity::class.java.name, shadowOf(tab.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTypesCourseListShowsItsCoursesAndOpensOne() {
        // as the course tab adds it for type ct1
        val tab = host(PublicCourseFragment().apply { arguments = Bundle().apply { putString("url", "ct1") } })
        waitUntil("course rows") { texts(tab.requireView()).containsAll(listOf("正手攻球入门", "发球技术精讲")) }
        // A course of another type must not leak into the list fetched for "ct1".
        assertTrue(!texts(tab.requireView()).contains("弧圈球进阶"))
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        throttledClick(chapterRow(list, "发球技术精讲"))
        val open = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, open.component!!.className)
        // The row's id reaches the detail screen as the "id" extra; the tapped second course is
        // "cl2".
        assertEquals("cl2", open.getStringExtra("id"))
    }

    @Test
    fun detailShowsIntroAndChaptersAndAPaidChapterLeadsToAnUnpaidOrder() {
        login()
        val activity = openCourse("cl2")
        val root = activity.window.decorView
        val list = activity.findViewById<View>(R.id.viewpage).findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("chapters") { texts(list).contains("第二节 侧旋发球") }
        // Chapters and title load separately, so each is waited for on its own.
        waitUntil("title") { activity.findViewById<TextView>(R.id.course_title).text.toString() == "发球技术精讲" }

        // a paid chapter plays only its free seconds (type 1), its buy button leads to the pay screen
        throttledClick(chapterRow(list, "第二节 侧旋发球").findViewById(R.id.video_play))
        val player = activity.findViewById<JzvdStd>(R.id.jz_video)
        // The chapter counts as played once the player's data source holds that chapter's address.
        waitUntil("play address") { player.jzDataSource?.getCurrentUrl() == "https://video.sports.example/cl2/2.mp4" }
        throttledClick(player.goto_buy_btn)
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(CoursePayActivity::class.java.name, pay.component!!.className)
        // Only the tapped chapter's id goes to the pay screen, as a one-element list.
        assertEquals(arrayListOf("ch2"), pay.getStringArrayListExtra("chapterIds"))

        val payScreen = Robolectric.buildActivity(CoursePayActivity::class.java, pay).setup().get()
        throttledClick(payScreen.findViewById(R.id.goto_pay))
        // pay_state becomes visible only once the order answer has come back.
        waitUntil("order") { payScreen.findViewById<TextView>(R.id.pay_state).visibility == View.VISIBLE }
        assertEquals("订单已创建，待支付", payScreen.findViewById<TextView>(R.id.pay_state).text.toString())
        // single() also checks that exactly one order row was written.
        val order = server.db.table("courseOrders").single()
        assertEquals("unpaid", Db.str(order, "state"))
        assertEquals("cl2", Db.str(order, "curriculumId"))

        // still unpaid: the chapter stays a trial and my courses stay empty
        val again = openCourse("cl2")
        val list2 = again.findViewById<View>(R.id.viewpage).findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("chapters again") { texts(list2).contains("第二节 侧旋发球") }
        val play = chapterRow(list2, "第二节 侧旋发球").findViewById<ImageView>(R.id.video_play)
        // The play button's drawable is identified by the resource it was created from, here the
        // trial icon.
        assertEquals(R.mipmap.shikan, shadowOf(play.drawable).createdFromResId)
        val mine = Robolectric.buildActivity(MyCourseActivity::class.java).setup().get()
        // The wait is for the request reaching the server, since an empty list gives no row to
        // wait for; only then is the absence checked.
        waitUntil("my courses") { server.last("myCenter/selectCurriculumList") != null }
        assertTrue(!texts(mine.window.decorView).contains("发球技术精讲"))

        // once paid (as the payment would mark it), my courses list it
        order.addProperty("state", "paid")
        // A new screen is built so the list is requested again after the state change.
        val paid = Robolectric.buildActivity(MyCourseActivity::class.java).setup().get()
        waitUntil("my paid course") { texts(paid.window.decorView).contains("发球技术精讲") }
        root.hashCode()
    }

    @Test
    fun anEmptyTypeShowsNoDataAndAFailedRequestTheRetryView() {
        // The type "none" has no courses, so the list answer is empty.
        val empty = host(PublicCourseFragment().apply { arguments = Bundle().apply { putString("url", "none") } })
        waitUntil("empty view") { texts(empty.requireView()).contains("暂无数据") }

        val gone = StubServer.start()
        // The client is pointed at the address of a server stopped right after, so the next
        // request fails to connect.
        System.setProperty(HttpClient.SERVER_PROPERTY, gone.url())
        gone.stop()
        val failed = host(PublicCourseFragment().apply { arguments = Bundle().apply { putString("url", "ct1") } })
        waitUntil("error view") { texts(failed.requireView()).contains("加载失败，点击重试") }
    }

    @Test
    fun commentsListAGuestGoesToLoginThenPostsOneAndLikesOne() {
        val activity = openCourse("cl2")
        // Page index 2 is the third tab, which holds the comment fragment; single() checks exactly
        // one such fragment is attached.
        activity.findViewById<ViewPager>(R.id.viewpage).currentItem = 2
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<CourseVideoCommentFragment>().single()
        waitUntil("comments") { texts(tab.requireView()).contains("讲得很清楚") }
        throttledClick(tab.requireView().findViewById(R.id.news_comment))
        // As a guest the comment button opens the login screen and shows no dialog.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        login()
        throttledClick(tab.requireView().findViewById(R.id.news_comment))
        // The input dialog is read through ShadowDialog because it is not part of the fragment's
        // views.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.comment_edit).setText("很有帮助")
        dialog.findViewById<View>(R.id.comment_dialog_submit).performClick()
        waitUntil("new comment listed") { texts(tab.requireView()).contains("很有帮助") }
        // The newest comment row is tied to the course through objId.
        assertEquals("cl2", Db.str(server.db.table("clComments").last(), "objId"))

        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        throttledClick(chapterRow(list, "讲得很清楚").findViewById(R.id.linear_good_layout))
        // The like is recorded against comment cc1 and "1".
        waitUntil("liked") { server.db.has("clCommentLikes", "cc1", "1") }
        // The row is looked up again because the adapter may redraw it; after the like its count
        // reads 2.
        waitUntil("count shown") { texts(chapterRow(list, "讲得很清楚")).contains("2") }
    }

    @Test
    fun aSecondPageOfCommentsIsAddedBelowTheFirst() {
        // Eleven seeded comments plus the one the list already shows give 12 for cl2, more than
        // fit on the first page.
        for (i in 1..11) server.db.insert("clComments", com.google.gson.JsonObject().apply {
            addProperty("prentId", "cl2"); addProperty("objId", "cl2"); addProperty("userId", "u-seed")
            addProperty("nickName", "球迷小王"); addProperty("content", "评论$i"); addProperty("createTime", "2026-12-13 21:00:00")
            addProperty("likeCount", 0); addProperty("contentCount", 0)
        })
        val activity = openCourse("cl2")
        activity.findViewById<ViewPager>(R.id.viewpage).currentItem = 2
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<CourseVideoCommentFragment>().single()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        val adapter = list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        // The first request fills at least 10 rows; only the second page brings the count to
        // exactly 12, including "评论11".
        waitUntil("first page") { adapter.data.size >= 10 }
        // scrolled to the end, the load-more row asks for page 2
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil("both pages") { adapter.data.size == 12 }
        assertTrue(adapter.data.any { (it as com.fl.livesports.model.NewsCommentDataBean).content == "评论11" })
    }

    @Test
    fun collectNeedsLoginThenTogglesOnTheServer() {
        val guest = openCourse("cl1")
        // Waiting for the title shows the intro has loaded before the tap.
        waitUntil("intro") { guest.findViewById<TextView>(R.id.course_title).text.toString() == "正手攻球入门" }
        guest.findViewById<View>(R.id.course_save).performClick()
        // As a guest the collect tap goes to login and writes nothing.
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)

        login()
        val activity = openCourse("cl1")
        waitUntil("intro") { activity.findViewById<TextView>(R.id.course_title).text.toString() == "正手攻球入门" }
        throttledClick(activity.findViewById(R.id.course_save))
        // the screen takes the answer too before the second tap
        waitUntil("collected") { server.db.has("clCollects", "cl1", "1") &&
            shadowOf(activity.findViewById<android.widget.ImageView>(R.id.course_save_img).drawable).createdFromResId == R.mipmap.saved }
        // The second tap removes the collect row again, so collecting toggles on the server.
        throttledClick(activity.findViewById(R.id.course_save))
        waitUntil("uncollected") { !server.db.has("clCollects", "cl1", "1") }
    }
}
