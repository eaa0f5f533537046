package com.fl.livesports.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fl.livesports.SportsApplication
import com.fl.livesports.net.HttpClient
import com.fl.livesports.utils.SPUtils
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

// The server stand-in on a free port, the host setting pointed at it, and small view helpers.
abstract class NewsTestBase {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start()
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url())
    }

    @After
    fun stopServer() {
        SportsApplication.setAppForeground(false)
        System.clearProperty(HttpClient.SERVER_PROPERTY)
        server.stop()
    }

    // the stored login of seeded user 1, as the login screen leaves it
    fun login() {
        val app = RuntimeEnvironment.getApplication()
        SPUtils.put(app, "user", server.db.find("users", "1").toString())
        SPUtils.put(app, "userToken", server.db.issueToken("1"))
        SportsApplication.setAppForeground(true)
    }

    // runs main-thread work until cond holds (HTTP answers arrive on the main looper)
    fun waitUntil(what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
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
        Thread.sleep(1001)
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
