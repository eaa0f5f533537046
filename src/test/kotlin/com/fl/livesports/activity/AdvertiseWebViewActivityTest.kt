/*
 * Opens the ad web page activity with a url extra and waits until its WebView has loaded
 * something. It then checks that the loaded URL is the one passed in and that the back button
 * finishes the activity. StubServerRule supplies the context and the wait loop.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.webkit.WebView
import com.fl.livesports.R
import com.fl.livesports.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdvertiseWebViewActivityTest {
    @get:Rule
    val stub = StubServerRule()

    // an ad click opens its page (as AdvertiseActivity and MainAppActivity start it); back closes it
    @Test
    fun opensTheAdPageAndBackCloses() {
        val intent = Intent(stub.context, AdvertiseWebViewActivity::class.java).putExtra("url", "https://ads.example/h5/open")
        val activity = Robolectric.buildActivity(AdvertiseWebViewActivity::class.java, intent).setup().get()
        // lastLoadedUrl stays null until loadUrl is called, so the wait covers a load that starts
        // after setup returns.
        stub.waitUntil { shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl != null }
        assertEquals("https://ads.example/h5/open", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        activity.findViewById<android.view.View>(R.id.nav_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
