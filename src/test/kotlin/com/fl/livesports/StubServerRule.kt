/*
 * JUnit rule wrapped around each test. before starts StubServer, points HttpClient at its URL
 * through a system property and clears FileProvider's static root cache. after lets in-flight
 * calls finish, then undoes the property and foreground flag and stops the server. Tests use login
 * to store a signed-in user and waitUntil to run the main looper while HTTP answers arrive on
 * other threads.
 */
package com.fl.livesports

import android.content.Context
import android.os.Looper
import com.fl.livesports.net.HttpClient
import com.fl.livesports.utils.SPUtils
import com.google.gson.JsonObject
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/**
 * Starts the server stand-in on a free loopback port and points HttpClient at it (livesports.server).
 *   @get:Rule val stub = StubServerRule()
 *   stub.server.db / stub.server.last("path")   records and what the server received
 *   stub.login("1")                              a stored login (as LoginActivity stores it)
 *   stub.waitUntil { done }                      runs the main looper until HTTP answers arrive
 */
class StubServerRule : ExternalResource() {
    /**
     * Set in before(); reading it earlier throws.
     */
    lateinit var server: StubServer

    val context: Context get() = RuntimeEnvironment.getApplication()

    override fun before() {
        server = StubServer.start()
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url())
        // FileProvider keeps its roots (this test's storage folders) in a static cache that outlives the test
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    override fun after() {
        // requests still in flight answer within this test, not in the next one's setup
        try {
            // A timeout is swallowed so the server is still stopped and the property cleared.
            waitUntil { HttpClient.okHttpClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
        } catch (e: AssertionError) {
        }
        System.clearProperty(HttpClient.SERVER_PROPERTY)
        // Undoes the foreground flag login() sets.
        SportsApplication.setAppForeground(false)
        server.stop()
    }

    /** Stores the login of a seeded user with a token the server knows: user JSON, userToken, login state. */
    fun login(userId: String = "1"): JsonObject {
        // A copy, so adding the token leaves the server's record unchanged.
        val user = server.db.find("users", userId).deepCopy()
        user.addProperty("token", server.db.issueToken(userId))
        SPUtils.put(context, "user", user.toString())
        SPUtils.put(context, "userToken", user.get("token").asString)
        SportsApplication.setAppForeground(true)
        return user
    }

    /** Runs main-looper tasks until [done] holds; fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked before the timeout, so one already true passes at once; the
            // 10 ms sleep gives HTTP threads time to post their answers.
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting on the main looper")
            Thread.sleep(10)
        }
    }
}
