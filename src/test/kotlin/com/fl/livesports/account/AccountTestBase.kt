package com.fl.livesports.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.fl.livesports.SportsApplication
import com.fl.livesports.net.HttpClient
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.toast
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/** The server stand-in per test, the app pointed at it, and helpers to drive screens. */
abstract class AccountTestBase {
    lateinit var server: StubServer
    val app: SportsApplication get() = RuntimeEnvironment.getApplication() as SportsApplication

    @Before
    fun startServer() {
        server = StubServer.start()
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url())
        SportsApplication.setAppForeground(false)
        pause()
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(HttpClient.SERVER_PROPERTY)
    }

    /** Runs the main looper until cond holds (answers arrive on OkHttp threads). */
    fun waitUntil(cond: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out; last toast: " + toast() + "; calls: " + server.received.map { it.path })
    }

    /** A user's pause between taps: the app's one-second click throttle (real clock) lets the next tap pass. */
    fun pause() {
        ClickThrottle::class.java.getDeclaredField("lastCheckMillis").apply { isAccessible = true }.setLong(null, 0L)
        shadowOf(Looper.getMainLooper()).idle()
    }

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

    /** Logs in user id as the login screen would leave it: stored user and token, login state on. */
    fun loggedIn(id: String): JsonObject {
        val user = server.db.find("users", id)
        user.addProperty("token", server.db.issueToken(id))
        SPUtils.put(app, "user", user.toString())
        SPUtils.put(app, "userToken", user.get("token").asString)
        SportsApplication.setAppForeground(true)
        return user
    }
}
