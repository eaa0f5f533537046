/*
 * Exercises the settings screen. Tests cover logging out and the logout entry being hidden for
 * guests, and that push and autoplay choices are kept across screens. Others cover clearing the
 * cache, the version check with its update dialog and download service, the about page and the
 * feedback entry. Version tests change the stub server's versions table before the screen opens,
 * because the version tip is filled in from the server's answer afterwards. The download test runs
 * TaskDownloadService directly and waits for its last notification and for the installer Intent.
 */
package com.fl.livesports.account

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.AboutUsActivity
import com.fl.livesports.activity.BugWithUsActivity
import com.fl.livesports.activity.SettingActivity
import com.fl.livesports.activity.UserTermsActivity
import com.fl.livesports.jpush.ACTION_LOGIN
import com.fl.livesports.update.TaskDownloadService
import com.fl.livesports.update.UpdateDialog
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

// the mine tab starts settings with a plain Intent
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AccountTestBase() {
    /**
     * Download URL of the seeded version. The update test builds a newer URL from it by replacing
     * the version text, and the download test expects the file to be saved under its last path
     * segment.
     */
    private val apkPath = "https://api.backend.example/sport-api/v2.3.0/download/livesports-2.4.0.apk"

    private fun settings(): SettingActivity = start(Intent(app, SettingActivity::class.java))

    private fun SettingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun logOutClearsTheStoredLogin() {
        // Logging in as user 1 makes the screen offer logout.
        stub.login("1")
        val a = settings()
        assertEquals("退出账号", a.text(R.id.login_or_logout))
        a.click(R.id.login_or_logout)

        assertEquals("", SPUtils[app, "user", ""])
        assertEquals("", SPUtils[app, "userToken", ""])
        assertFalse(SportsApplication.isLogin())
        assertTrue(a.isFinishing)
        // Logout sends the same ACTION_LOGIN broadcast that login sends.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == ACTION_LOGIN })
    }

    @Test
    fun logOutIsHiddenWhenNotLoggedIn() {
        assertEquals(View.GONE, settings().findViewById<View>(R.id.login_or_logout).visibility)
    }

    @Test
    fun pushAndAutoplayChoicesAreKept() {
        val a = settings()
        a.findViewById<CheckBox>(R.id.push_msg_cb).isChecked = true
        // Turning push on and then off checks that the last state is the one kept, not the first
        // change.
        a.findViewById<CheckBox>(R.id.push_msg_cb).isChecked = false
        a.findViewById<CheckBox>(R.id.auto_play_cb).isChecked = true
        val again = settings()
        assertFalse(again.findViewById<CheckBox>(R.id.push_msg_cb).isChecked)
        assertTrue(again.findViewById<CheckBox>(R.id.auto_play_cb).isChecked)
        // Autoplay is stored as the int 1 under isWifiAuto, read here with an int default of 0.
        assertEquals(1, SPUtils[app, "isWifiAuto", 0])
    }

    @Test
    fun clearsTheCache() {
        // A 4096-byte file in the cache directory shows as 4k. Clearing deletes it, so the size
        // then reads 0k.
        val cached = File(app.cacheDir, "img.bin").apply { writeBytes(ByteArray(4096)) }
        val a = settings()
        assertEquals("4k", a.text(R.id.cache_size))
        a.click(R.id.clean_cache)
        assertEquals("0k", a.text(R.id.cache_size))
        assertFalse(cached.exists())
    }

    @Test
    fun aNewerVersionOffersTheUpdateAndStartsTheDownload() {
        // a 2.10.0 stored after 2.4.0 is the newest
        val newApk = apkPath.replace("2.4.0", "2.10.0")
        // The new row copies the first version row without its id and changes only the name,
        // description and apk URL. Compared part by part, 10 is greater than 4, so 2.10.0 outranks
        // 2.4.0 even though it sorts lower as plain text.
        server.db.insert("versions", server.db.table("versions")[0].deepCopy().apply {
            remove("id"); addProperty("versionName", "2.10.0"); addProperty("versionDesc", "2.10.0 新版"); addProperty("apkPath", newApk) })
        val a = settings()
        stub.waitUntil { a.text(R.id.version_tip) == "有新版哦" }
        // Resets the throttle before the first tap on this screen.
        pause()
        a.click(R.id.update_version)
        stub.waitUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        assertTrue(dialog.isShowing)
        assertEquals("2.10.0 新版", dialog.findViewById<TextView>(R.id.update_content).text.toString())

        dialog.findViewById<View>(R.id.update_positive).performClick()
        // nextStartedService takes the service Intent that the dialog's positive button started.
        val service = shadowOf(app).nextStartedService
        assertEquals(TaskDownloadService::class.java.name, service.component!!.className)
        assertEquals(newApk, service.getStringExtra("download_url"))
    }

    @Test
    fun theCurrentVersionIsReportedLatest() {
        // Setting the seeded version to 2.3.0, the app's own version as the about page shows it,
        // leaves nothing newer to offer.
        server.db.table("versions")[0].addProperty("versionName", "2.3.0")
        val a = settings()
        stub.waitUntil { a.text(R.id.version_tip) == "已是最新版本" }
        pause()
        a.click(R.id.update_version)
        stub.waitUntil { toast() == "当前已是最新版本" }
    }

    @Test
    fun downloadReportsProgressThenOpensTheInstaller() {
        // startCommand(0, 1) passes no flags and start id 1, and the download_url extra is the
        // file the service fetches.
        Robolectric.buildService(TaskDownloadService::class.java, Intent().putExtra("download_url", apkPath))
            .create().startCommand(0, 1)
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Reads the text of the most recent notification, or null before the first one is posted.
        fun text() = manager.allNotifications.lastOrNull()?.extras?.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString()
        // the installer is started after the last notification: wait for both
        stub.waitUntil { text() == "下载完成" && shadowOf(app).peekNextStartedActivity() != null }

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("application/vnd.android.package-archive", opened.type)
        // The file lands in the app's external Downloads directory. Its content is whatever the
        // stub server returned for that URL, which contains the version name checked here.
        val file = File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "livesports-2.4.0.apk")
        assertTrue(file.readText().contains("\"versionName\":\"2.4.0\""))
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheTerms() {
        settings().click(R.id.about_us)
        val about = startNext<AboutUsActivity>()
        assertEquals("版本：2.3.0", about.findViewById<TextView>(R.id.app_version).text.toString())
        assertTrue(about.findViewById<TextView>(R.id.company_cr).text.matches(Regex("\\d{4} Acme Example Inc. All rights reserved.")))
        pause()
        about.click(R.id.user_terms)
        val terms = startNext<UserTermsActivity>()
        assertEquals(
            "https://api.sportsapp.example/sport-api/v2.3.0/privacy.html",
            shadowOf(terms.findViewById<WebView>(R.id.terms_web)).lastLoadedUrl
        )
    }

    @Test
    fun feedbackOpensFromSettings() {
        settings().click(R.id.about_bug_us)
        val feedback = startNext<BugWithUsActivity>()
        assertEquals("问题反馈", feedback.findViewById<TextView>(R.id.top_title).text.toString())
    }
}
