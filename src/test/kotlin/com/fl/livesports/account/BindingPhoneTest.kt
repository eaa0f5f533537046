/*
 * Checks the phone-binding screen shown to an account that signed in through a third party.
 * Binding with the code the server issued writes that phone onto the user. A phone that is already
 * bound gets no code, and backing out logs the account out. Each test first inserts a user with an
 * empty phone, logs it in on the stub and marks the login as third-party in shared preferences.
 */
package com.fl.livesports.account

import android.content.Intent
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.BindingPhoneActivity
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.toast
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingPhoneTest : AccountTestBase() {

    /** An account made by a third-party sign-in: no phone yet. */
    private fun thirdPartyUser(): String {
        val user = JsonObject()
        user.addProperty("nickname", "微信用户")
        user.addProperty("phone", "")
        // The id comes from the row that insert returns, so the later check on the users table
        // reads this same row.
        val id = server.db.insert("users", user).get("id").asString
        stub.login(id)
        SPUtils.put(app, "isThird", true)
        return id
    }

    // started as LoginActivity.isBindPhone starts it
    private fun bindScreen(): BindingPhoneActivity = start(Intent(app, BindingPhoneActivity::class.java))

    @Test
    fun bindsAPhoneWithTheIssuedCode() {
        val id = thirdPartyUser()
        val a = bindScreen()
        a.type(R.id.phone_edt, "13900000011")
        a.click(R.id.phone_code_bt)
        stub.waitUntil { toast() == "验证码已发送，请注意查收" }
        // Resets the throttle so the tap on the login button that follows the code request is not
        // dropped.
        pause()
        a.type(R.id.edit_code, smsCode("13900000011"))
        a.click(R.id.login_btn)
        stub.waitUntil { a.isFinishing }

        assertEquals("绑定成功", toast())
        assertEquals("13900000011", server.db.find("users", id).get("phone").asString)
    }

    @Test
    fun aBoundPhoneGetsNoCode() {
        thirdPartyUser()
        val a = bindScreen()
        a.type(R.id.phone_edt, "13800000001")
        a.click(R.id.phone_code_bt)
        stub.waitUntil { toast() == "该手机号已被绑定" }
        // The absence of an smsCodes row for the number shows the server refused before issuing a
        // code, not just that the toast appeared.
        assertNull(server.db.findBy("smsCodes", "phone", "13800000001"))
    }

    @Test
    fun leavingWithoutBindingLogsOut() {
        thirdPartyUser()
        val a = bindScreen()
        a.click(R.id.nav_back)
        // Back clears both the stored user and the third-party flag, so each read falls back to
        // its default.
        assertEquals("", SPUtils[app, "user", ""])
        assertEquals(false, SPUtils[app, "isThird", false])
        assertFalse(SportsApplication.isLogin())
    }
}
