/*
 * Gives Mine-tab tests a StubServerRule plus helpers that host a fragment in a bare
 * FragmentActivity and turn the app's last started intent into a running activity. startNext and
 * nextStarted both pop from the same started-activity queue, so each queued intent can be consumed
 * only once.
 */
package com.fl.livesports.mine

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fl.livesports.StubServerRule
import com.fl.livesports.tap
import com.fl.livesports.texts
import com.fl.livesports.toast
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The server stand-in, a plain host for tab fragments, and helpers to read and tap screens. */
abstract class MineTestBase {
    @get:Rule
    val stub = StubServerRule()

    /** The fragment in a plain activity, as the main tabs host it (or MyCollectionActivity its pages). */
    fun <F : Fragment> host(fragment: F): F {
        // setup() takes the activity through create, start and resume before the fragment is
        // added.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so requireView() works as soon as host
        // returns.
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

    val app get() = RuntimeEnvironment.getApplication()
}
