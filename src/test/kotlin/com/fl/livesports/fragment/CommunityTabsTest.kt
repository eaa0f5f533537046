/*
 * Hosts the community tab's square and ranking fragments in a bare FragmentActivity, lets the stub
 * server rule answer their requests, and then reads back what each RecyclerView shows. Each list
 * is forced to a fixed size and flattened to its TextView strings, so assertions compare plain
 * text lists instead of view holders. Each test first waits for an adapter to be attached, because
 * the lists fill only after the HTTP answers are handled.
 */
package com.fl.livesports.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.PlateDetailActivity
import com.fl.livesports.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The community tab's pages, hosted as its ViewPager hosts them. */
@RunWith(RobolectricTestRunner::class)
class CommunityTabsTest {
    /**
     * A fresh stub server per test; its recorded requests let the ranking test check which circle
     * id was asked for.
     */
    @get:Rule
    val stub = StubServerRule()

    /**
     * Adds the fragment with commitNow so its view exists on return; the activity is returned
     * because views are looked up and started intents are read from it.
     */
    private fun host(f: Fragment): FragmentActivity {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return a
    }

    /**
     * Depth-first walk that collects every TextView's text in child order; any other leaf
     * contributes nothing, and an empty group yields an empty list.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString())
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    private fun rows(a: FragmentActivity, id: Int): List<String> {
        val r = a.findViewById<RecyclerView>(id)
        // Under the test runner the RecyclerView binds no children until it is measured and laid
        // out; the 1080x4000 bounds are tall enough for every row of these short lists to be bound
        // at once.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        r.layout(0, 0, 1080, 4000)
        return texts(r)
    }

    @Test
    fun squareListsGroupsAndTheirCircles() {
        val a = host(ComThirdFragment())
        // The adapter being set marks that the group list has arrived.
        stub.waitUntil { a.findViewById<RecyclerView>(R.id.squareFather).adapter != null }
        assertEquals(listOf("球技交流", "器材装备"), rows(a, R.id.squareFather))
        val son = rows(a, R.id.squareSon)
        // containsAll rather than equality, since the circle list also carries its group titles;
        // the whole list is the failure message.
        assertTrue(son.toString(), son.containsAll(listOf("球技交流", "发球研究所", "直拍横打", "器材装备", "底板胶皮")))
        // a circle opens its page
        a.findViewById<RecyclerView>(R.id.squareSon).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<ViewGroup>(R.id.squareSonCircles).getChildAt(0).performClick()
        // Expects the tap on the first circle of the first group to start the plate page, with
        // "c1" in the plateId extra.
        val opened = shadowOf(a).nextStartedActivity
        assertEquals(PlateDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("c1", opened.getStringExtra("plateId"))
    }

    @Test
    fun rankingShowsHotPostsOfTheChosenCircle() {
        val a = host(ComFourthFragment())
        stub.waitUntil { a.findViewById<RecyclerView>(R.id.hotRecycle).adapter != null }
        assertTrue(rows(a, R.id.hotRecycle).containsAll(listOf("发球研究所", "直拍横打", "底板胶皮")))
        // the first refresh runs before the circles arrive: hot posts of every circle, most liked first
        stub.waitUntil { rows(a, R.id.recyclerView).isNotEmpty() }
        val posts = rows(a, R.id.recyclerView)
        // indexOf gives -1 for a missing title, so this fails if the first title is absent, and
        // also if the second is absent (the range 0 until -1 is empty).
        assertTrue(posts.toString(), posts.indexOf("逆旋转发球的手腕动作") in 0 until posts.indexOf("高抛发球怎么练才稳定"))

        // another circle: its posts; a circle without posts: the empty view
        a.findViewById<RecyclerView>(R.id.hotRecycle).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Checking both conditions ensures the list was replaced by the second circle's posts, not
        // merely added to.
        stub.waitUntil { rows(a, R.id.recyclerView).let { it.contains("直拍横打反手拧拉心得") && !it.contains("高抛发球怎么练才稳定") } }
        a.findViewById<RecyclerView>(R.id.hotRecycle).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        stub.waitUntil { a.findViewById<View>(R.id.show_empty).visibility == View.VISIBLE }
        // The last hot-posts request carries "c3", so the empty view answers the third circle and
        // is not a leftover.
        assertEquals("c3", stub.server.last("co/posts/hot")!!.str("circleId"))
    }
}
