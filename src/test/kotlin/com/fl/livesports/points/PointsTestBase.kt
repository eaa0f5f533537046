/*
 * Prepares each points test with the server rule and logs in user 1 before the test body runs.
 * Helpers read and set point balances in the server db, start screens with an explicit class,
 * follow the screen the app opened and read the text of laid-out views.
 */
package com.fl.livesports.points

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.StubServerRule
import com.google.gson.JsonObject
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** User 1 logged in against the stand-in, and helpers to drive the points screens. */
abstract class PointsTestBase {
    @get:Rule val stub = StubServerRule()
    val db get() = stub.server.db

    @Before
    fun logIn() {
        stub.login("1")
    }

    /**
     * A user without a userIntegral row, or without currentIntegral, counts as 0 points;
     * setPoints, by contrast, needs user 1's row to exist.
     */
    fun points(user: String = "1") = db.find("userIntegral", user)?.get("currentIntegral")?.asInt ?: 0
    fun setPoints(n: Int) = db.find("userIntegral", "1").addProperty("currentIntegral", n)

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** The screen the app started last, started with the intent the app built. */
    fun <T : Activity> startNext(from: Activity): T {
        // Waits until a start is queued and then pops it, so the intent is consumed and a second
        // call waits for the next start.
        stub.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val next = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<T>, next).setup().get()
    }

    /**
     * Walks depth-first in child order; EditText and Button are TextViews, so their text is
     * included.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lays out and lists the rows of a RecyclerView (each row's texts joined). */
    fun rows(list: RecyclerView): List<String> {
        // An exact 1080 by 4000 measure and layout make the RecyclerView bind its rows, and only
        // rows that fit within those 4000 pixels are listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    fun address(consignee: String = "张三"): JsonObject = db.insert("addresses", JsonObject().apply {
        addProperty("userId", "1"); addProperty("consignee", consignee); addProperty("phone", "13800000001")
        addProperty("areaCode", "上海市"); addProperty("address", "体育路1号")
    })
}
