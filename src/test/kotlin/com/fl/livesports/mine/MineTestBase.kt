package com.fl.livesports.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fl.livesports.StubServerRule
import com.fl.livesports.utils.ClickThrottle
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The server stand-in, a plain host for tab fragments, and helpers to read and tap screens. */
abstract class MineTestBase {
    @get:Rule
    val stub = StubServerRule()

    /** The fragment in a plain activity, as the main tabs host it (or MyCollectionActivity its pages). */
    fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** The activity the app started last, started with the intent the app used. */
    fun <T : Activity> startNext(from: Activity): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    fun nextStarted(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    /** Visible texts under view, laid out on a phone-sized screen. */
    fun texts(view: View): List<String> {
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

    /** A user's pause before a tap: the app's one-second click throttle lets it pass. */
    fun tap(v: View) {
        ClickThrottle::class.java.getDeclaredField("lastCheckMillis").apply { isAccessible = true }.setLong(null, 0L)
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The latest toast's text; blankj's ToastUtils shows it in a view of its own. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.let { texts(it).firstOrNull() }

    val app get() = RuntimeEnvironment.getApplication()
}
