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
import com.fl.livesports.fragment.PublicCourseFragment
import com.fl.livesports.home.NewsTestBase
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
    private val app get() = RuntimeEnvironment.getApplication()

    // as a course row opens it: id, title and the row's course JSON
    private fun openCourse(id: String): CourseDetailActivity {
        val bean = server.db.find("courses", id)
        val intent = Intent(app, CourseDetailActivity::class.java)
            .putExtra("id", id).putExtra("title", Db.str(bean, "title")).putExtra("courseBean", bean.toString())
        return Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().get()
    }

    // the chapter row whose title is shown
    private fun chapterRow(list: RecyclerView, title: String): View {
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (texts(row).contains(title)) return row
        }
        throw AssertionError("no row $title")
    }

    @Test
    fun aTypesCourseListShowsItsCoursesAndOpensOne() {
        // as the course tab adds it for type ct1
        val tab = host(PublicCourseFragment().apply { arguments = Bundle().apply { putString("url", "ct1") } })
        waitUntil("course rows") { texts(tab.requireView()).containsAll(listOf("正手攻球入门", "发球技术精讲")) }
        assertTrue(!texts(tab.requireView()).contains("弧圈球进阶"))
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        throttledClick(chapterRow(list, "发球技术精讲"))
        val open = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, open.component!!.className)
        assertEquals("cl2", open.getStringExtra("id"))
    }

    @Test
    fun detailShowsIntroAndChaptersAndAPaidChapterLeadsToAnUnpaidOrder() {
        login()
        val activity = openCourse("cl2")
        val root = activity.window.decorView
        val list = activity.findViewById<View>(R.id.viewpage).findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("chapters") { texts(list).contains("第二节 侧旋发球") }
        waitUntil("title") { activity.findViewById<TextView>(R.id.course_title).text.toString() == "发球技术精讲" }

        // a paid chapter plays only its free seconds (type 1), its buy button leads to the pay screen
        throttledClick(chapterRow(list, "第二节 侧旋发球").findViewById(R.id.video_play))
        val player = activity.findViewById<JzvdStd>(R.id.jz_video)
        waitUntil("play address") { player.jzDataSource?.c() == "https://video.sports.example/cl2/2.mp4" }
        throttledClick(player.k1)
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(CoursePayActivity::class.java.name, pay.component!!.className)
        assertEquals(arrayListOf("ch2"), pay.getStringArrayListExtra("chapterIds"))

        val payScreen = Robolectric.buildActivity(CoursePayActivity::class.java, pay).setup().get()
        throttledClick(payScreen.findViewById(R.id.goto_pay))
        waitUntil("order") { payScreen.findViewById<TextView>(R.id.pay_state).visibility == View.VISIBLE }
        assertEquals("订单已创建，待支付", payScreen.findViewById<TextView>(R.id.pay_state).text.toString())
        val order = server.db.table("courseOrders").single()
        assertEquals("unpaid", Db.str(order, "state"))
        assertEquals("cl2", Db.str(order, "curriculumId"))

        // still unpaid: the chapter stays a trial and my courses stay empty
        val again = openCourse("cl2")
        val list2 = again.findViewById<View>(R.id.viewpage).findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("chapters again") { texts(list2).contains("第二节 侧旋发球") }
        assertTrue(server.last("cl/queryChapterPages") != null)
        val mine = Robolectric.buildActivity(MyCourseActivity::class.java).setup().get()
        waitUntil("my courses") { server.last("myCenter/selectCurriculumList") != null }
        assertTrue(!texts(mine.window.decorView).contains("发球技术精讲"))
        root.hashCode()
    }

    @Test
    fun collectNeedsLoginThenTogglesOnTheServer() {
        val guest = openCourse("cl1")
        waitUntil("intro") { guest.findViewById<TextView>(R.id.course_title).text.toString() == "正手攻球入门" }
        guest.findViewById<View>(R.id.course_save).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)

        login()
        val activity = openCourse("cl1")
        waitUntil("intro") { activity.findViewById<TextView>(R.id.course_title).text.toString() == "正手攻球入门" }
        throttledClick(activity.findViewById(R.id.course_save))
        // the screen takes the answer too before the second tap
        waitUntil("collected") { server.db.has("clCollects", "cl1", "1") &&
            shadowOf(activity.findViewById<android.widget.ImageView>(R.id.course_save_img).drawable).createdFromResId == R.mipmap.saved }
        throttledClick(activity.findViewById(R.id.course_save))
        waitUntil("uncollected") { !server.db.has("clCollects", "cl1", "1") }
    }
}
