/*
 * Covers registering by SMS code and then logging in with a password. It also covers refusing a
 * wrong password or an already registered phone, and resetting a forgotten password. submit fills
 * a RegisterActivity with a phone, the fetched code and a password, then waits for the screen to
 * finish. passwordLogin goes from the login screen to the password screen and waits either for the
 * refusal toast or for the screen to close. Phone 13800000002 belongs to user 2, who already
 * exists in the server's data.
 */
package com.fl.livesports.account

import android.content.Intent
import android.widget.TextView
import com.fl.livesports.R
import com.fl.livesports.activity.AccountPswLoginActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.RegisterActivity
import com.fl.livesports.utils.HashUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterTest : AccountTestBase() {
    private val phone = "13900000010"

    private fun loginScreen(): LoginActivity = start(Intent().setClass(app, LoginActivity::class.java))

    private fun RegisterActivity.submit(phone: String, psw: String) {
        type(R.id.phone_edt, phone)
        click(R.id.phone_code_bt)
        stub.waitUntil { toast() == "验证码已发送，请注意查收" }
        pause()
        type(R.id.edit_code, smsCode(phone))
        type(R.id.psw_edt, psw)
        click(R.id.register_btn)
        stub.waitUntil { isFinishing }
    }

    /**
     * refused chooses what to wait for: the error toast when the password should fail, otherwise
     * the screen finishing.
     */
    private fun passwordLogin(phone: String, psw: String, refused: Boolean = false): AccountPswLoginActivity {
        loginScreen().click(R.id.app_login)
        val a = startNext<AccountPswLoginActivity>()
        a.type(R.id.phone_edt, phone)
        a.type(R.id.psw_edt, psw)
        a.click(R.id.login_btn)
        stub.waitUntil { if (refused) toast() == "账号或密码错误" else a.isFinishing }
        return a
    }

    @Test
    fun registersThenLogsInWithThePassword() {
        loginScreen().click(R.id.go_register)
        startNext<RegisterActivity>().submit(phone, "abc123")
        assertEquals("注册成功，请登录", toast())
        // The stored password equals HashUtils.hash of the typed one, so the server row holds the
        // hashed form rather than the plain text.
        assertEquals(HashUtils.hash("abc123"), server.db.findBy("users", "phone", phone).get("password").asString)

        // Resets the throttle after the taps made while registering, so the first tap on the login
        // screens goes through.
        pause()
        passwordLogin(phone, "abc123")
        val id = server.db.findBy("users", "phone", phone).get("id").asString
        assertEquals(id, server.db.userOfToken(SPUtils[app, "userToken", ""].toString()))
    }

    @Test
    fun wrongPasswordIsRefused() {
        val a = passwordLogin("13800000002", "wrong", refused = true)
        assertFalse(a.isFinishing)
        assertEquals("", SPUtils[app, "userToken", ""])
    }

    @Test
    fun aRegisteredPhoneGetsNoRegisterCode() {
        val a = start<RegisterActivity>(Intent(app, RegisterActivity::class.java))
        a.type(R.id.phone_edt, "13800000002")
        a.click(R.id.phone_code_bt)
        stub.waitUntil { toast() == "该手机号已注册" }
        assertNull(server.db.findBy("smsCodes", "phone", "13800000002"))
    }

    @Test
    fun forgottenPasswordIsResetByCode() {
        loginScreen().click(R.id.app_login)
        startNext<AccountPswLoginActivity>().click(R.id.forget_psw)
        val reset = startNext<RegisterActivity>()
        // The forgot-password link reuses RegisterActivity, and its title is what marks the reset
        // mode.
        assertEquals("找回密码", reset.findViewById<TextView>(R.id.top_title).text.toString())
        reset.submit("13800000002", "new456")
        assertEquals("密码重设成功，请登录", toast())

        pause()
        passwordLogin("13800000002", "new456")
        // The new password logs in as user 2, the existing account for this number.
        assertEquals("2", server.db.userOfToken(SPUtils[app, "userToken", ""].toString()))
    }
}
