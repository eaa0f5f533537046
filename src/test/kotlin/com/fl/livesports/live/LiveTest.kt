package com.fl.livesports.live

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.StubServerRule
import com.fl.livesports.activity.LiveDetailNotificationActivity
import com.fl.livesports.activity.LiveLiveDetailActivity
import com.fl.livesports.activity.MyLiveBookActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.Db

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    @get:Rule
    val stub = StubServerRule()

    // the fragment in a plain activity, as the main tabs host it
    private fun <F : Fragment> host(fragment: F): Pair<FragmentActivity, F> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    private fun texts(view: View): List<String> {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }


    // the n-th row of a list, laid out
    private fun row(list: RecyclerView, n: Int): View {
        texts(list)
        return list.findViewHolderForAdapterPosition(n)!!.itemView
    }

    private fun tap(v: View) {
        Thread.sleep(1001) // ClickThrottle drops taps within a second
        v.performClick()
    }

    private fun reserved(liveId: String) = synchronized(stub.server.db) { stub.server.db.where("liveReserves", "userId", "1").any { Db.str(it, "liveId") == liveId } }

    @Test
    fun notStartedRoomShowsTheCoverAndReserves() {
        stub.login()
        val intent = Intent(stub.context, LiveDetailNotificationActivity::class.java).putExtra("liveId", "l1")
        val loader = Robolectric.buildActivity(LiveDetailNotificationActivity::class.java, intent).setup().get()
        stub.waitUntil { loader.isFinishing }
        val started = shadowOf(loader).nextStartedActivity
        assertEquals("room-l1", started.getStringExtra("ROOM_ID"))
        assertEquals(0, started.getIntExtra("liveState", -1))
        val room = Robolectric.buildActivity(LiveLiveDetailActivity::class.java, started).setup().get()
        assertEquals(View.GONE, room.findViewById<View>(R.id.jzvdStd).visibility)
        room.findViewById<View>(R.id.live_state).performClick()
        stub.waitUntil { reserved("l1") && shadowOf(room.findViewById<android.widget.ImageView>(R.id.live_state).drawable).createdFromResId == R.mipmap.yiyuyue }
    }

    @Test
    fun deepLinkToAnUnknownLiveCloses() {
        val intent = Intent(stub.context, LiveDetailNotificationActivity::class.java).putExtra("liveId", "nope")
        val loader = Robolectric.buildActivity(LiveDetailNotificationActivity::class.java, intent).setup().get()
        stub.waitUntil { loader.isFinishing }
        assertEquals(null, shadowOf(loader).nextStartedActivity)
    }

    @Test
    fun myReservationsListAndCancel() {
        stub.login()
        val activity = Robolectric.buildActivity(MyLiveBookActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        stub.waitUntil { texts(list).contains("双打配合训练营") }
        row(list, 0).findViewById<View>(R.id.btnDelete0).performClick()
        stub.waitUntil { !reserved("l5") }
        stub.waitUntil { !texts(list).contains("双打配合训练营") }
    }

    @Test
    fun myReservationsEmpty() {
        stub.login()
        stub.server.db.table("liveReserves").clear()
        val activity = Robolectric.buildActivity(MyLiveBookActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        stub.waitUntil { texts(list) == listOf("暂无数据") }
    }
}
