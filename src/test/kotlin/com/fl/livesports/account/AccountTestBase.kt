/*
 * Base class for the account tests. A JUnit rule gives each test its own stub server, and the
 * @Before step puts the app in the background and resets the click throttle. Helpers start
 * activities through Robolectric, type into and tap views, and read the SMS code the server stored
 * for a phone. Tests call pause between two taps on throttled views. They call startNext to open
 * the activity from an Intent the app fired.
 */
package com.fl.livesports.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.fl.livesports.SportsApplication
import com.fl.livesports.StubServerRule
import com.fl.livesports.utils.ClickThrottle
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/** The server stand-in per test (StubServerRule), and helpers to drive screens. */
abstract class AccountTestBase {
    @get:Rule
    val stub = StubServerRule()
    val server: StubServer get() = stub.server
    val app: SportsApplication get() = RuntimeEnvironment.getApplication() as SportsApplication

    @Before
    fun loggedOut() {
        SportsApplication.setAppForeground(false)
        pause()
    }

    /** A user's pause between taps: the app's one-second click throttle (real clock) lets the next tap pass. */
    fun pause() {
        // Zeroing the static field makes the throttle treat the last click as long ago. idle then
        // runs whatever is queued on the main looper.
        ClickThrottle::class.java.getDeclaredField("lastCheckMillis").apply { isAccessible = true }.setLong(null, 0L)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The activity class is looked up from the Intent's component name, so the Intent must name an
     * explicit component. setup then takes the activity through create, start and resume.
     */
    fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** The activity the app started last, started the way the app asked. */
    fun <T : Activity> startNext(): T = start(shadowOf(app).nextStartedActivity)

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
    }

    /** The code the stand-in sent to phone. */
    fun smsCode(phone: String): String = server.db.findBy("smsCodes", "phone", phone).get("code").asString
}
