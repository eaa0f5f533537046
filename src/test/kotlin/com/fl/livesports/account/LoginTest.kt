/*
 * Drives the SMS login screen against the stub server. A correct code logs in, stores the token
 * and the user, and broadcasts the login action. A wrong code keeps the screen open and shows the
 * server's message, and login is refused without the agreement box. A cancelled third-party
 * sign-in leaves no trace, and the terms link opens the privacy page. askCode types the shared
 * test phone, requests a code and waits for the sent toast, so smsCode can then read it from the
 * server's smsCodes table.
 */
package com.fl.livesports.account

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.UserTermsActivity
import com.fl.livesports.jpush.ACTION_LOGIN
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.toast
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest : AccountTestBase() {
    private val phone = "13900000009"

    private fun loginScreen(): LoginActivity = start(Intent().setClass(app, LoginActivity::class.java))

    /**
     * Ends with pause so the next tap on the throttled login button is not swallowed.
     */
    private fun LoginActivity.askCode() {
        type(R.id.phone_edt, phone)
        click(R.id.phone_code_bt)
        stub.waitUntil { toast() == "验证码已发送，请注意查收" }
        pause()
    }

    @Test
    fun logsInWithTheIssuedSmsCode() {
        val a = loginScreen()
        a.askCode()
        a.type(R.id.edit_code, smsCode(phone))
        a.findViewById<CheckBox>(R.id.loginAgree).isChecked = true
        a.click(R.id.login_btn)
        stub.waitUntil { a.isFinishing }

        val token = SPUtils[app, "userToken", ""].toString()
        val user = server.db.findBy("users", "phone", phone)
        // The token saved locally must map on the server to the same user row found by phone,
        // which ties the stored login to that account.
        assertEquals(user.get("id").asString, server.db.userOfToken(token))
        assertEquals(user.get("id").asString, Gson().fromJson(SPUtils[app, "user", ""].toString(), UserBean::class.java).id)
        assertTrue(SportsApplication.isLogin())
        // broadcastIntents records every broadcast the app sent during the test.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == ACTION_LOGIN })
    }

    @Test
    fun wrongCodeIsRefusedWithTheServersMessage() {
        val a = loginScreen()
        a.askCode()
        // Picks a code that is sure to differ from the issued one. If the issued code is 000000,
        // 111111 is sent instead.
        a.type(R.id.edit_code, if (smsCode(phone) == "000000") "111111" else "000000")
        a.findViewById<CheckBox>(R.id.loginAgree).isChecked = true
        a.click(R.id.login_btn)
        // Waiting on both the recorded request and the toast makes sure the login request reached
        // the server before the message is checked.
        stub.waitUntil { server.last("user/loginByPhone") != null && toast() == "验证码错误" }

        assertEquals("", SPUtils[app, "user", ""])
        assertFalse(SportsApplication.isLogin())
        assertFalse(a.isFinishing)
    }

    @Test
    fun loginNeedsTheAgreementAndACode() {
        val a = loginScreen()
        a.type(R.id.phone_edt, phone)
        // The button starts disabled while only the phone is typed.
        assertFalse(a.findViewById<View>(R.id.login_btn).isEnabled)
        a.type(R.id.edit_code, "123456")
        a.click(R.id.login_btn)
        assertEquals("请同意用户协议以登录", toast())
        // No loginByPhone request was recorded, so the refusal happened before any server call.
        assertNull(server.last("user/loginByPhone"))
    }

    @Test
    fun thirdPartySignInCancelledLeavesTheScreen() {
        val a = loginScreen()
        a.click(R.id.wechat)
        stub.waitUntil { toast() == "取消授权" }
        // The loading view is hidden again once the sign-in is cancelled.
        assertEquals(View.GONE, a.findViewById<View>(R.id.login_loading).visibility)
        assertEquals("", SPUtils[app, "user", ""])
        assertFalse(a.isFinishing)
        assertNull(server.last("user/loginByOther"))
    }

    @Test
    fun termsOpenThePrivacyPage() {
        loginScreen().click(R.id.user_agreement)
        val terms = startNext<UserTermsActivity>()
        assertEquals(
            "https://api.backend.example/sport-api/v2.3.0/privacy.html",
            shadowOf(terms.findViewById<WebView>(R.id.terms_web)).lastLoadedUrl
        )
    }
}
