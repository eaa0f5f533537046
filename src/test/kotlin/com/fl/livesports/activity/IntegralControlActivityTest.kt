/*
 * Logs in as user 1, opens the points centre and checks the balance and the sign button. It signs
 * in once, then shows that a second sign-in on the same day adds neither a signins row nor points.
 * Last, it checks that the rule link opens a page listing the daily sign-in rule. The balance is
 * read from the stub server's userIntegral row for user 1.
 */
package com.fl.livesports.activity

import android.view.View
import android.widget.TextView
import com.fl.livesports.R
import com.fl.livesports.StubServerRule
import com.fl.livesports.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntegralControlActivityTest {
    @get:Rule val stub = StubServerRule()

    private fun points() = stub.server.db.find("userIntegral", "1").get("currentIntegral").asInt

    @Test
    fun showsMyPointsAndSignsInOnceADay() {
        stub.login("1")
        val activity = Robolectric.buildActivity(IntegralControlActivity::class.java).setup().get()
        val sign = activity.findViewById<TextView>(R.id.signButton)
        // The seeded balance is 100, shown with a trailing >. One sign-in adds 5, which gives the
        // 105 checked next.
        stub.waitUntil { activity.findViewById<TextView>(R.id.integralNum).text == "100>" && sign.text == "签到" }

        sign.performClick()
        stub.waitUntil { sign.text == "已签到" }
        assertEquals(105, points())

        // a second try the same day: the server refuses it and the points stay
        val calls = stub.server.received.size
        sign.performClick()
        stub.waitUntil { stub.server.received.size > calls }
        assertEquals(1, stub.server.db.where("signins", "userId", "1").size)
        assertEquals(105, points())

        // 规则: the rules the centre applies
        activity.findViewById<View>(R.id.integralRule).performClick()
        // The rules screen is built from the Intent the points centre started.
        val rules = Robolectric.buildActivity(SignRuleActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(texts(rules.window.decorView).contains("1. 每天可签到一次，每次签到得5积分。"))
    }
}
