/*
 * Robolectric tests of MainAppActivity, the main tab screen. main() stores "FirstOpenApp" as false
 * and builds the activity through setup(); pages() and tabs() read back the pager's fragment
 * classes and the labels of the bottom tab bar. The first two tests store "showLiveColumn" before
 * launch and compare the tab and page lists; the second also presses back twice and uses a
 * temporary SecurityManager to catch the exit. The third seeds an advert record in the rule's
 * server, launches with download-ad extras, runs the AdvAppDownload service it starts, and follows
 * the download and the install through the tracker requests the server records.
 */
package com.fl.livesports

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.fragment.CommunityFragment
import com.fl.livesports.fragment.HomeSecondVersionFragment
import com.fl.livesports.fragment.InteractFragment
import com.fl.livesports.fragment.MineFragment
import com.fl.livesports.fragment.column.LiveVideoPubFragmentFly
import com.fl.livesports.service.AdvAppDownload
import com.fl.livesports.utils.SPUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The main tabs as the stored config sets them, back to exit, and the ad-app download the tabs start. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    @get:Rule
    val stub = StubServerRule()
    /**
     * A getter, so every use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun main(intent: Intent = Intent(app, MainAppActivity::class.java)): MainAppActivity {
        // Stored before setup() takes the activity through create, start and resume, so the value
        // is already present when the activity starts.
        SPUtils.put(app, "FirstOpenApp", false)
        return Robolectric.buildActivity(MainAppActivity::class.java, intent).setup().get()
    }

    private fun MainAppActivity.pages(): List<Class<*>> {
        // The cast fails if the pager's adapter is not a FragmentPagerAdapter.
        val adapter = findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter
        // Only the fragment class at each position is compared, in pager order.
        return (0 until adapter.count).map { adapter.getItem(it).javaClass }
    }

    private fun MainAppActivity.tabs(): List<String> {
        // the bar under the pager (a page holds tab layouts of its own under the same id)
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // single() throws when the root has no TabLayout child or more than one, so tab layouts
        // nested inside pages are never picked.
        val tabs = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<TabLayout>().single()
        // Each tab is expected to carry a TextView as its custom view; a missing tab fails on !!.
        return (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() }
    }

    @Test
    fun theLiveTabShowsWhenTheConfigSaysSo() {
        SPUtils.put(app, "showLiveColumn", true)
        val home = main()
        assertEquals(listOf("首页", "直播", "社区", "约球", "我的"), home.tabs())
        // Index 1 matches the "直播" label's position in the tab list.
        assertEquals(LiveVideoPubFragmentFly::class.java, home.pages()[1])
    }

    @Test
    fun withoutTheLiveColumnFourTabsAndBackTwiceExits() {
        SPUtils.put(app, "showLiveColumn", false)
        val home = main()
        assertEquals(listOf("首页", "社区", "约球", "我的"), home.tabs())
        assertEquals(listOf(HomeSecondVersionFragment::class.java, CommunityFragment::class.java, InteractFragment::class.java, MineFragment::class.java), home.pages())

        home.onBackPressed()
        // Runs the work posted to the main looper so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Depth-first search that returns the first non-empty TextView text under a view, or null.
        fun text(v: View?): String? = (v as? TextView)?.text?.toString() ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { text(g.getChildAt(it)) } }
        // The text is taken from the toast itself or, failing that, from the first TextView inside
        // its custom view.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast() ?: text(ShadowToast.getLatestToast()?.view))
        // The first press only warns; the activity keeps running.
        assertFalse(home.isFinishing)
        // the second press finishes and ends the process: the exit is caught here
        val before = System.getSecurityManager()
        // Stays null unless an exit is attempted.
        var exitStatus: Int? = null
        System.setSecurityManager(object : SecurityManager() {
            // Both permission checks allow everything, so installing and later restoring the
            // manager is not blocked.
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkPermission(perm: java.security.Permission, context: Any?) {}
            // Records the status and throws, so System.exit does not stop the test JVM.
            override fun checkExit(status: Int) {
                exitStatus = status
                throw SecurityException("exit")
            }
        })
        try {
            home.onBackPressed()
        } catch (e: SecurityException) {
        } finally {
            // Restored in finally, so the next test runs without the catching manager.
            System.setSecurityManager(before)
        }
        assertTrue(home.isFinishing)
        // Status 0 shows exit was asked for with the normal code.
        assertEquals(0, exitStatus)
    }

    @Test
    fun theAdAppIsDownloadedItsTrackersReportedAndNotified() {
        // The same package name is used in the advert record, in the intent extras and for the
        // package installed later.
        val game = "com.example.game"
        // One tracker url per kind; the kind in the path lets server.last match it, and the ts
        // placeholder must be replaced with a number, as the check on dsul below requires.
        fun trackers(kind: String) = arrayListOf("https://track.ads.example/adtrack/$kind?ts=___TIMESTAMP___")
        // Allows package installs, so the installer screen can be opened.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // the download ad's record names the file the stand-in serves
        stub.server.db.insert("adverts", JsonParser.parseString(
            """{"advertCustomOfThreeDto": {"clickUrl": "https://ads.example/adapp/game-1.0.apk", "appInfo": {"pkgName": "$game"}}}""").asJsonObject)
        // the splash ad hands a download ad (style 3) to the main tabs, which start the service
        main(Intent(app, MainAppActivity::class.java)
            .putExtra("AdvUrl", "https://ads.example/adapp/game-1.0.apk")
            .putExtra("appPackageName", game)
            .putExtra("isGx", true)
            .putExtra("advStyle", "3")
            .putExtra("deeplink", "game://open")
            .putStringArrayListExtra("dsul", trackers("dsul"))
            .putStringArrayListExtra("dful", trackers("dful"))
            .putStringArrayListExtra("sful", trackers("sful"))
            .putStringArrayListExtra("suul", trackers("suul"))
            .putStringArrayListExtra("dpul", trackers("dpul")))
        // Reads started services until AdvAppDownload appears; reading removes each one from the
        // queue, and first() throws if none of them is the download service.
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == AdvAppDownload::class.java.name }
        // onStartCommand called directly: the controller's own call runs the main looper, where a fast download ends
        val service = Robolectric.buildService(AdvAppDownload::class.java, started).create().get()
        // Called with the started intent and start id 1.
        service.onStartCommand(started, 0, 1)
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        // Notification 1 must exist and use a channel that has been created.
        assertNotNull(manager.getNotificationChannel(notifications.getNotification(1).channelId))

        // downloaded: start and finish reported, the installer opened on the file, the notification gone
        var installer: Intent? = null
        // nextStartedActivity consumes each entry, so the installer is kept once found; any
        // non-VIEW activity read before it is dropped.
        stub.waitUntil { if (installer == null) installer = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }; installer != null && stub.server.last("/adtrack/dful") != null }
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        assertNotNull(stub.server.last("/adtrack/dsul")!!.query["ts"]!!.toLongOrNull())
        // The file name is the last path segment of the click url, placed under the app's external
        // files directory.
        val file = File(app.getExternalFilesDir(null), "livesports/download/game-1.0.apk")
        // The served file contains the package name, so this shows the content came from the
        // advert's url.
        assertTrue(file.readText().contains(game))
        // The progress notification is removed once the download is done.
        assertNull(notifications.getNotification(1))
        // Install success must not be reported before the package exists.
        assertNull(stub.server.last("/adtrack/suul"))

        // installed: install start and finish reported, the app opened
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = game })
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = game; name = "$game.Main" } })
        var opened: Intent? = null
        stub.waitUntil { if (opened == null) opened = shadowOf(app).nextStartedActivity; opened != null && stub.server.last("/adtrack/suul") != null }
        // The launch intent may name the app by component or only by package.
        assertEquals(game, opened!!.component?.packageName ?: opened!!.`package`)
        assertNotNull(stub.server.last("/adtrack/sful"))
        // No deeplink report: the app was opened through its launcher activity.
        assertNull(stub.server.last("/adtrack/dpul"))
    }
}
