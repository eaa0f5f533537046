package com.fl.livesports.activity

import android.widget.TextView
import com.fl.livesports.R
import com.fl.livesports.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntegralControlActivityTest {
    @get:Rule val stub = StubServerRule()

    private fun points() = stub.server.db.find("userIntegral", "1").get("currentIntegral").asInt

    @Test
    fun showsMyPointsAndSignsInOnceADay() {
        stub.login("1")
        val activity = Robolectric.buildActivity(IntegralControlActivity::class.java).setup().get()
        val sign = activity.findViewById<TextView>(R.id.signButton)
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
    }
}
