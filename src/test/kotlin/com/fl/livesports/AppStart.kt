/*
 * Drives the app through its start screens under Robolectric. firstIntent picks the first Intent.
 * walk builds that activity, grants any permission it asked for, and advances the main looper in
 * 100 ms steps until the activity starts another one with a component. It then repeats with that
 * Intent. show and texts report each screen and save its image, and act performs the one user step
 * the guide waits for. StubServerRule answers the app's HTTP calls throughout, and StartChainTest
 * reuses walk and firstIntent.
 */
package com.fl.livesports

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README start command: launches the manifest's launcher activity with the server stand-in running and
 * follows each started Intent as the app does (permissions granted), printing each screen's texts and
 * saving target/start/<n>-<screen>.png; on the first-run guide it swipes to the last page and taps its button. -Dstart.link=<uri> opens a deep link in MainAppActivity;
 * -Dstart.activity=<class> opens that activity. (Not a *Test: run it by name, -Dtest=AppStart.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun start() {
        // Unset system properties are null, which falls through to the launcher Intent.
        val screens = walk(firstIntent(System.getProperty("start.link"), System.getProperty("start.activity")))
        println("start: " + screens.joinToString(" -> "))
    }

    companion object {
        /** The launcher Intent, or a deep link into MainAppActivity, or a named activity. */
        fun firstIntent(link: String?, activity: String?): Intent {
            val app = org.robolectric.RuntimeEnvironment.getApplication()
            return when {
                // A link wins when both properties are given.
                link != null -> Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClassName(app, "com.fl.livesports.MainAppActivity")
                // A leading dot is taken as relative to the application's package, so ".Foo"
                // becomes "<package>.Foo".
                activity != null -> Intent().setClassName(app, if (activity.startsWith(".")) app.packageName + activity else activity)
                else -> {
                    val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
                    // first() throws if the manifest declares no launcher activity.
                    val info = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
                    Intent(main).setClassName(app, info.name)
                }
            }
        }

        /**
         * Starts [first] and each activity it goes on to (at most [max] screens), waiting up to [simMs] of
         * app time per screen; prints and draws each. Answers the simple names of the screens, in order.
         */
        fun walk(first: Intent, max: Int = 6, simMs: Long = 8000, stop: (Activity) -> Boolean = { false }): List<String> {
            val names = ArrayList<String>()
            var intent: Intent? = first
            val looper = shadowOf(Looper.getMainLooper())
            // Ends after max screens, or when a screen starts nothing within simMs.
            while (intent != null && names.size < max) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<out Activity>
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                grantAsked(activity)
                var next: Intent? = null
                var waited = 0L
                // Each round sleeps 20 ms of real time so background threads can deliver, then
                // runs 100 ms of app time; with the default 8000 that is at most 80 rounds per
                // screen.
                while (next == null && waited < simMs) {
                    Thread.sleep(20)
                    looper.idleFor(Duration.ofMillis(100))
                    waited += 100
                    // At 1000 ms of app time the screen is shown once and act runs once. A screen
                    // that moves on earlier is shown after the loop instead, so each screen is
                    // shown exactly once, with names.size as its index.
                    if (waited == 1000L) { show(activity, names.size); act(activity) }
                    // nextStartedActivity consumes the Intent. Implicit ones, such as a settings
                    // page, are dropped and the wait goes on.
                    next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }
                    // The check runs after next is read, so an Intent started in this round is
                    // still followed; otherwise the walk ends with this screen.
                    if (stop(activity)) break
                }
                if (waited < 1000L) show(activity, names.size)
                names.add(cls.simpleName)
                intent = next
            }
            return names
        }

        /** The user's step on a screen that waits for one: the guide's last page and its button. */
        private fun act(activity: Activity) {
            // Screens without the guide pager return here, so act does nothing on them.
            val pager = activity.findViewById<ViewPager>(R.id.guideViewPager) ?: return
            pager.currentItem = pager.adapter!!.count - 1
            // Runs the tasks the page change posted before the button is clicked.
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<View>(R.id.appSure).performClick()
        }

        /** Answers a pending permission request as granted (the user taps allow). */
        private fun grantAsked(activity: Activity) {
            val asked = shadowOf(activity).lastRequestedPermission ?: return
            // The grant is recorded on the application first, so permission checks the callback
            // makes see the permissions as held.
            shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }

        /** Prints the visible texts of the screen (and of a dialog over it) and saves its PNG. */
        fun show(activity: Activity, index: Int) {
            val name = activity.javaClass.simpleName
            val texts = ArrayList<String>()
            texts(activity.window.decorView, texts)
            // Only the latest dialog is read, and only while it is showing.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it, texts) }
            println("== $name: " + texts.joinToString(" | "))
            val decor = activity.window.decorView
            // A decor view that was never laid out has zero size and gets no image.
            if (decor.width > 0 && decor.height > 0) {
                val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                decor.draw(Canvas(bitmap))
                // The path is relative to the working directory; the first screen of a walk is
                // saved as 0-<name>.png.
                val file = File("target/start/$index-$name.png")
                file.parentFile.mkdirs()
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("   saved ${file.path}")
            }
        }

        private fun texts(view: View, out: MutableList<String>) {
            // isShown is false when the view or any ancestor is hidden, so a hidden subtree is
            // skipped whole; blank texts are dropped and the rest trimmed.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().trim())
            if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        }
    }
}
