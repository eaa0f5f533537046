/*
 * Tests GoodClubActivity's club list. Started from MineFragment's find-club button after a login,
 * it asks for clubs in the stored city, then narrows the request with the distance and size
 * filters. Started directly, its city row opens LocationCityActivity, and picking a city reloads
 * the list. The stub server's last page request is read back to check its city, distance and
 * squareMeters values.
 */
package com.fl.livesports.clubs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.GoodClubActivity
import com.fl.livesports.activity.LocationCityActivity
import com.fl.livesports.fragment.MineFragment
import com.fl.livesports.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// find clubs (the mine tab's 找俱乐部, after login): the city's clubs, filtered by distance and size, and another city picked
@RunWith(RobolectricTestRunner::class)
class GoodClubTest : ClubTestBase() {
    /**
     * The first shown text of each visible row, which is the club name.
     */
    private fun GoodClubActivity.clubs() = rows(findViewById(R.id.recycleHotClub)).map { it.substringBefore(" ") }

    /**
     * Depth-first search for the first TextView whose text equals the given one; null when none
     * matches.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * Lays out the list so its rows exist, taps the row with that text and idles so the
     * selection's handlers run; !! fails the test if no row shows it.
     */
    private fun GoodClubActivity.pick(list: Int, text: String) {
        val l = findViewById<RecyclerView>(list)
        rows(l)
        find(l, text)!!.performClick()
        shadowIdle()
    }


    @Test
    fun cityClubsThenDistanceAndSizeFilters() {
        SPUtils.put(app, "cityName", "北京市")
        stub.login("2")
        // A bare FragmentActivity hosts MineFragment, so its button can be tapped without the
        // app's main screen.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<View>(R.id.mine_find_club).performClick()
        val a = startNext<GoodClubActivity>()
        waitUntil { a.findViewById<RecyclerView>(R.id.recycleHotClub).adapter?.itemCount ?: 0 > 0 }
        // "北京市" was stored, but both the label and the request carry "北京", so the trailing 市 is
        // dropped.
        assertEquals("北京", a.text(R.id.location_city))
        assertEquals(listOf("飞龙乒乓俱乐部", "朝阳乒乓之家"), a.clubs())
        assertEquals("北京", server.last("in/in-club/page")!!.str("city"))

        // Opening the distance list and picking "3km内" reloads the list and sends distance "3".
        a.click(R.id.checkTrainDF)
        a.pick(R.id.rGroupDistanceList, "3km内")
        waitUntil { a.clubs() == listOf("飞龙乒乓俱乐部") }
        assertEquals("3km内", a.text(R.id.textTrainDF))
        assertEquals("3", server.last("in/in-club/page")!!.str("distance"))

        // size: the three groups load one after another; the choice goes out on confirm
        waitUntil { a.findViewById<RecyclerView>(R.id.recycleTrainSwitchList).adapter?.itemCount == 3 }
        a.click(R.id.checkTrainSX)
        a.pick(R.id.recycleTrainSwitchList, "200㎡以下")
        // Only the confirm button sends the size choice, and the earlier distance stays in the
        // request: squareMeters "0-200" with distance "3".
        a.click(R.id.rButtonTrainYes)
        // No stored club matches both filters, so the empty view appears.
        waitUntil { a.shown(R.id.HotClubempty) }
        val asked = server.last("in/in-club/page")!!
        assertEquals(listOf("0-200", "3"), listOf(asked.str("squareMeters"), asked.str("distance")))
    }

    @Test
    fun pickingACityAsksForItsClubs() {
        SPUtils.put(app, "cityName", "北京市")
        val a = start<GoodClubActivity>()
        waitUntil { a.findViewById<RecyclerView>(R.id.recycleHotClub).adapter?.itemCount ?: 0 > 0 }
        a.click(R.id.location_layout)
        val picker = startNext<LocationCityActivity>()
        assertEquals("详细地址", picker.intent.getStringExtra("topTitle"))
        // The picker fragment is added asynchronously, so the test waits for its view before
        // searching it.
        waitUntil { picker.supportFragmentManager.findFragmentByTag("CityPicker")?.view != null }
        find(picker.supportFragmentManager.findFragmentByTag("CityPicker")!!.requireView(), "上海")!!.performClick()
        // Tapping a city finishes the picker at once, and the club screen reloads for that city.
        assertTrue(picker.isFinishing)
        waitUntil { a.clubs() == listOf("浦江乒乓俱乐部") }
        assertEquals("上海", a.text(R.id.location_city))
        assertEquals("上海", server.last("in/in-club/page")!!.str("city"))

        // 全国, stored by the main tabs without a location: every city's clubs
        SPUtils.put(app, "cityName", "全国")
        // With "全国" stored, the request is not limited to one city, so clubs from both cities
        // appear together.
        val all = start<GoodClubActivity>()
        waitUntil { all.clubs().containsAll(listOf("飞龙乒乓俱乐部", "浦江乒乓俱乐部")) }
    }
}
