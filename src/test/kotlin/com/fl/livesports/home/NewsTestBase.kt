/*
 * Base class for the home and news tests: each test gets a StubServerRule and starts as a guest,
 * with helpers for waiting, hosting a fragment and tapping past the app's click guard. waitUntil
 * and throttledClick both run the main looper, since HTTP answers and posted view work are handled
 * there.
 */
package com.fl.livesports.home

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fl.livesports.SportsApplication
import com.fl.livesports.StubServerRule
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

// core's server rule plus small view helpers for the home and news screens
abstract class NewsTestBase {
    @get:Rule
    val stub = StubServerRule()
    /**
     * A getter, so every use goes through the rule's server for the current test.
     */
    val server: StubServer get() = stub.server

    // a guest unless the test logs in (other tests may leave a login behind)
    @Before
    fun guest() {
        SportsApplication.setAppForeground(false)
    }

    fun login() {
        stub.login("1")
    }

    // runs main-thread work until cond holds (HTTP answers arrive on the main looper)
    fun waitUntil(what: String = "condition", cond: () -> Boolean) {
        try {
            // 8000 ms limit; the rule's own failure is replaced by one that names what was being
            // awaited.
            stub.waitUntil(8000, cond)
        } catch (e: AssertionError) {
            throw AssertionError("timed out waiting for $what")
        }
        // Idles again after success, so work posted by the last answer runs before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // the fragment in a plain activity, as its tab host adds it
    fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow makes requireView usable as soon as host returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    // the app ignores a tap within a second of the one before (ClickThrottle)
    fun throttledClick(v: View) {
        // 1001 ms is just over the one-second guard; the main looper is idled every 10 ms
        // meanwhile so posted work keeps running.
        val end = System.currentTimeMillis() + 1001
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        v.performClick()
    }
}
