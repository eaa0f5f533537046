package com.fl.livesports.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fl.livesports.SportsApplication
import com.fl.livesports.StubServerRule
import com.fl.livesports.net.HttpClient
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

// core's server rule plus small view helpers for the home and news screens
abstract class NewsTestBase {
    @get:Rule
    val stub = StubServerRule()
    val server: StubServer get() = stub.server

    // a guest unless the test logs in (other tests may leave a login behind)
    @Before
    fun guest() {
        SportsApplication.setAppForeground(false)
    }

    // requests still in flight (the tab's other pages) answer within this test, not in the next one's setup
    @After
    fun settle() {
        stub.waitUntil { HttpClient.okHttpClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
    }

    fun login() {
        stub.login("1")
    }

    // runs main-thread work until cond holds (HTTP answers arrive on the main looper)
    fun waitUntil(what: String = "condition", cond: () -> Boolean) {
        try {
            stub.waitUntil(8000, cond)
        } catch (e: AssertionError) {
            throw AssertionError("timed out waiting for $what")
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    // the fragment in a plain activity, as its tab host adds it
    fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    // the app ignores a tap within a second of the one before (ClickThrottle)
    fun throttledClick(v: View) {
        val end = System.currentTimeMillis() + 1001
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        v.performClick()
    }

    // lays the view out on a phone-sized screen and collects the shown texts
    fun texts(view: View): List<String> {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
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
}
