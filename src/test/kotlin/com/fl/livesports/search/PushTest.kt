/*
 * Sends broadcasts to the app's push handling and checks what follows. sendLoginBroadCast must
 * post the JPush registration id with the logged-in user's id to sys/push, and must send nothing
 * without a login. A JPush notification-opened broadcast with a JSON extra must start the screen
 * that its type and contentType select. tap sends such a broadcast, drains the main looper and
 * returns the activity then started on the application, or null.
 */
package com.fl.livesports.search

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import com.fl.livesports.activity.MessageCenterActivity
import com.fl.livesports.activity.PostDetailActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.home.NewsTestBase
import com.fl.livesports.jpush.sendLoginBroadCast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// PushReceiver: the app's login broadcast and the intents JPush sends
@RunWith(RobolectricTestRunner::class)
class PushTest : NewsTestBase() {

    @Test
    fun loginBroadcastRegistersThePushId() {
        stub.context.sendLoginBroadCast()
        shadowOf(Looper.getMainLooper()).idle()
        // Without a login nothing reaches sys/push, even after the looper has run.
        assertNull(server.last("sys/push"))

        stub.login("1")
        stub.context.sendLoginBroadCast()
        waitUntil("push id") { server.last("sys/push") != null }
        val body = server.last("sys/push").body()
        assertEquals("1", body.get("userId").asString)
        val id = JPushInterface.getRegistrationID(stub.context)
        // The id is checked as non-empty first, so the equality below compares a real id.
        assertTrue(id.isNotEmpty())
        assertEquals(id, body.get("registrationId").asString)
    }

    private fun tap(extra: String): Intent? {
        stub.context.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra))
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(stub.context as android.app.Application).nextStartedActivity
    }

    @Test
    fun tappedNotificationOpensItsScreen() {
        // taps open screens only while the app runs
        assertNull(tap("""{"id":"v1","type":"00","contentType":"1"}"""))
        val am = stub.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // With this running task in place, the same tap that returned null now starts a screen.
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            baseActivity = ComponentName(stub.context.packageName, "com.fl.livesports.MainAppActivity")
        }))

        val video = tap("""{"id":"v1","type":"00","contentType":"1"}""")!!
        assertEquals(VideoDetailActivity::class.java.name, video.component!!.className)
        assertEquals("v1", video.getStringExtra("id"))
        val post = tap("""{"id":"p1","type":"01","contentType":"0"}""")!!
        assertEquals(PostDetailActivity::class.java.name, post.component!!.className)
        assertEquals("p1", post.getStringExtra("postId"))
        // Type 02 with contentType 00 opens the message centre on tab 4; getIntExtra's default of
        // 0 would show if current were missing.
        val message = tap("""{"type":"02","contentType":"00"}""")!!
        assertEquals(MessageCenterActivity::class.java.name, message.component!!.className)
        assertEquals(4, message.getIntExtra("current", 0))
    }
}
