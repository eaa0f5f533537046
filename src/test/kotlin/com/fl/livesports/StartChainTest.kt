package com.fl.livesports

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.fl.livesports.activity.AdvertiseActivity
import com.fl.livesports.activity.AdvertiseWebViewActivity
import com.fl.livesports.activity.SplashActivity
import com.fl.livesports.activity.UserTermsActivity
import com.fl.livesports.update.UpdateDialog
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.view.BigIntegralGIftDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The start chain: launcher, permissions, splash ad, first-run guide, main tabs, start-time checks, deep links. */
@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    @get:Rule
    val stub = StubServerRule()

    private fun main(intent: Intent = Intent(stub.context, MainAppActivity::class.java)) =
        Robolectric.buildActivity(MainAppActivity::class.java, intent).setup().get()

    /**
     * Unlike the top-level texts, this takes no layout or visibility into account and keeps empty
     * strings.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun firstStartGoesThroughTheGuideOnceThenToTheMainTabs() {
        // max = 4 stops at the main tabs; the walk also stores the server's config, checked next.
        val first = AppStart.walk(AppStart.firstIntent(null, null), max = 4)
        assertEquals(listOf("SplashActivity", "AdvertiseActivity", "GuideActivity", "MainAppActivity"), first)
        assertEquals(true, SPUtils[stub.context, "showLiveColumn", false])
        assertEquals("https://match.example/h5/#/sszs", SPUtils[stub.context, "MatchUrl", ""])

        // the guide is shown once: the next start goes from the splash ad to the main tabs
        val second = AppStart.walk(AppStart.firstIntent(null, null), max = 3)
        // The preferences carry over from the first walk, so the guide's once-only flag is already
        // set.
        assertEquals(listOf("SplashActivity", "AdvertiseActivity", "MainAppActivity"), second)
    }

    @Test
    fun refusedPermissionLeadsToTheSettingsDialog() {
        // setup() makes the splash ask for its permissions, so a request is expected to be pending
        // here.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val asked = shadowOf(splash).lastRequestedPermission
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.toString().contains("需要访问以上这些权限"))
        // Each round drains every started activity until one opens the app's settings page,
        // failing after the wait's timeout.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        stub.waitUntil { generateSequence { shadowOf(splash).nextStartedActivity }.any { it.action == "android.settings.APPLICATION_DETAILS_SETTINGS" } }
    }

    @Test
    fun splashAdCountsDownIsClickedAndReported() {
        // Stored before the activity is built, since the screen may read them when it is created.
        SPUtils.put(stub.context, "FirstOpenApp2", false)
        SPUtils.put(stub.context, "latitude", "39.9")
        SPUtils.put(stub.context, "longitude", "116.4")
        val controller = Robolectric.buildActivity(AdvertiseActivity::class.java).setup()
        val ad = controller.get()
        val img = ad.findViewById<View>(R.id.adv_img)
        // Waits until the image is clickable and the skip button shows its countdown text.
        stub.waitUntil { img.hasOnClickListeners() && ad.findViewById<TextView>(R.id.jumpButton_id).text.contains("跳过") }
        assertEquals("00", stub.server.last("adverts/type-position")!!.str("type"))
        img.performClick()
        // peekNextStartedActivity leaves the Intent in place for the read below.
        stub.waitUntil { stub.server.last("adverts/logs/click") != null && shadowOf(ad).peekNextStartedActivity() != null }
        assertEquals("ad1", stub.server.last("adverts/logs/click")!!.str("advertId"))
        val next = shadowOf(ad).nextStartedActivity
        assertEquals(MainAppActivity::class.java.name, next.component!!.className)
        // the main tabs open the ad's page
        val home = main(next)
        // The ad's extras ride on the Intent passed to main, so the tabs open the ad's web page.
        assertEquals(AdvertiseWebViewActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun startTimeChecksLoginVersionTermsAndGift() {
        stub.login("1")
        // Resets the click throttle as tap() does, so clicks in this test are not dropped.
        ClickThrottle::class.java.getDeclaredField("lastCheckMillis").apply { isAccessible = true }.setLong(null, 0)
        val home = main()
        // Needs both the user-info request and the update dialog before the checks run.
        stub.waitUntil { stub.server.last("myCenter/getUserInfo") != null && ShadowDialog.getShownDialogs().any { it is UpdateDialog } }
        assertEquals("1", stub.server.last("myCenter/getUserInfo")!!.str("userId"))
        assertEquals("com.fl.livesports", stub.server.last("getVersion")!!.str("versionPackage"))

        // first start: the terms; reading them opens the terms page, agreeing asks for the new-user gift
        val terms = ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().first { texts(it.window!!.decorView).contains("隐私政策和EULA服务协议") }
        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(UserTermsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The default true makes a missing value fail.
        assertEquals(false, SPUtils[stub.context, "FirstOpenApp", true])
        stub.waitUntil { ShadowDialog.getShownDialogs().any { it is BigIntegralGIftDialog && it.isShowing } }
        val gift = ShadowDialog.getShownDialogs().first { it is BigIntegralGIftDialog }
        // Finds the first Button depth-first in the gift dialog.
        fun button(v: View): Button? = v as? Button ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }
        button(gift.window!!.decorView)!!.performClick()
        stub.waitUntil { !gift.isShowing }
        // The server records the claimed gift under user 1.
        assertEquals("1", stub.server.db.findBy("newUserGifts", "userId", "1")!!.get("userId").asString)
    }

    // 3.0 is newer than the app's 2.3.0, though its digits run together give the smaller number
    @Test
    fun aNewerVersionWithFewerPartsIsOffered() {
        // The seeded version record is changed before main() so the version check answers 3.0.
        stub.server.db.table("versions")[0].addProperty("versionName", "3.0")
        main()
        stub.waitUntil { ShadowDialog.getShownDialogs().any { it is UpdateDialog } }
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        // Skips the first-start terms dialog for every link.
        SPUtils.put(stub.context, "FirstOpenApp", false)
        // Ordered, so links run as listed. The two postDetail links differ only in type: 0 opens
        // PostDetailActivity and 1 opens PostVideoDetailActivity.
        val links = linkedMapOf(
            "sports://liveDetail?id=l1" to "LiveDetailNotificationActivity",
            "sports://getPingPongDetail?id=pp1" to "PingPongDetailActivity",
            "sports://getCLDetail?id=cl1" to "CourseDetailActivity",
            "sports://news?id=n1" to "WebNewsDetailActivity5",
            "sports://videoDetail?id=v1" to "VideoDetailActivity",
            "sports://invitationCode" to "InputShareCodeActivity",
            "sports://postDetail?id=p1&postBy=1&type=0" to "PostDetailActivity",
            "sports://postDetail?id=p1&postBy=1&type=1" to "PostVideoDetailActivity",
            "sports://message?type=1" to "MessageCenterActivity")
        for ((link, screen) in links) {
            val home = main(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(stub.context, MainAppActivity::class.java))
            var opened: Intent? = null
            // Each round takes one started Intent and drops it unless its class ends with the
            // expected screen name.
            stub.waitUntil { opened = shadowOf(home).nextStartedActivity?.takeIf { it.component!!.className.endsWith(".$screen") }; opened != null }
            when (screen) {
                "LiveDetailNotificationActivity" -> assertEquals("l1", opened!!.getStringExtra("liveId"))
                "WebNewsDetailActivity5", "VideoDetailActivity", "PingPongDetailActivity", "CourseDetailActivity" -> assertTrue(link, opened!!.getStringExtra("id")!!.isNotEmpty())
                "PostDetailActivity", "PostVideoDetailActivity" -> assertEquals("p1", opened!!.getStringExtra("postId"))
                "MessageCenterActivity" -> assertEquals(1, opened!!.getIntExtra("current", -1))
            }
        }
    }
}
