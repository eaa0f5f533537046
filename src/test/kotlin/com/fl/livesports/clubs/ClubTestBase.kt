/*
 * Shared base for the club tests. Each test gets a fresh stub server from the rule and starts with
 * the app marked as not in the foreground. Screens are built with Robolectric from intents, views
 * are read as flattened visible texts, and toasts and dialogs come from Robolectric's shadows.
 * pause clears the app's click throttle so that taps made in quick succession within one test are
 * not swallowed.
 */
package com.fl.livesports.clubs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.StubServerRule
import com.fl.livesports.SportsApplication
import com.fl.livesports.utils.ClickThrottle
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The server stand-in per test and helpers to drive the club screens. */
abstract class ClubTestBase {
    @get:Rule
    val stub = StubServerRule()
    val server get() = stub.server
    val app get() = stub.context

    /**
     * Runs before every test, after the rule has set up the server: it marks the app as in the
     * background and clears the throttle.
     */
    @Before
    fun guest() {
        SportsApplication.setAppForeground(false)
        pause()
    }

    // the next test class starts with an unthrottled first tap too
    @After
    fun resetThrottle() = pause()

    fun shadowIdle() = shadowOf(Looper.getMainLooper()).idle()

    fun pause() {
        // the app's click throttle (real clock): a user's pause lets the next tap pass
        ClickThrottle::class.java.getDeclaredField("lastCheckMillis").apply { isAccessible = true }.setLong(null, 0L)
        // Idling the main looper runs posted work, so the previous tap's effects settle before the
        // next one.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * On timeout, the rethrown message lists the latest toast and every request the server
     * received, with the common API prefix stripped. A failed wait therefore shows how far the
     * screen got.
     */
    fun waitUntil(done: () -> Boolean) = try {
        stub.waitUntil(done = done)
    } catch (e: AssertionError) {
        throw AssertionError("timed out; last toast: " + toast() + "; calls: " + server.received.map { it.method + " " + it.path.removePrefix("/sport-api/v2.3.0/") })
    }

    /**
     * setup() moves the activity through create, start and resume, so its views exist and its
     * first requests are sent by the time this returns.
     */
    inline fun <reified T : Activity> start(extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(T::class.java, Intent(app, T::class.java).apply(extras)).setup().get()

    /** The screen the app started last, started with the app's own intent. */
    fun <T : Activity> startNext(): T {
        // nextStartedActivity removes the intent from Robolectric's queue, so each started screen
        // can be taken only once; with none queued, the component lookup throws.
        val intent = shadowOf(app as android.app.Application).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    fun nextStarted(): Intent? = shadowOf(app as android.app.Application).nextStartedActivity

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Texts of the rows a list shows, laid out at a phone's size. */
    fun rows(list: RecyclerView): List<String> {
        // Measuring and laying out makes the RecyclerView bind the rows that fit in 1080 by 4000
        // pixels; rows below that height are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Each child becomes one string: its visible, non-empty texts joined by spaces.
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    /**
     * Hidden text views, whole hidden groups and empty texts are dropped, so row strings hold only
     * what a user sees.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.visibility == View.VISIBLE && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> if (v.visibility != View.VISIBLE) emptyList() else (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The latest toast's text; blankj's ToastUtils shows it in a view of its own. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.let { texts(it).firstOrNull() }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Clicks the view showing [text] in the latest dialog. */
    fun clickInDialog(text: String) {
        // Depth-first, so the first matching text in layout order wins; the !! below fails the
        // test when no dialog is showing or no view has that text.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        find(dialog()!!.window!!.decorView)!!.performClick()
        // Idling lets the dialog's click handler run before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
