/*
 * Tests the password and profile screens against the stub server, built on the base class's start,
 * type and click helpers. A password change sends the old and new password and finishes on
 * success. Unequal new passwords are refused before any request. A first password marks the stored
 * user as having one and notifies the static listener. A profile edit is saved both on the server
 * and in the stored user JSON. A token the server does not know is answered with a login prompt.
 */
package com.fl.livesports.account

import android.content.Intent
import com.fl.livesports.R
import com.fl.livesports.activity.ChangePswActivity
import com.fl.livesports.activity.PersonalProfileActivity
import com.fl.livesports.activity.SetPswActivity
import com.fl.livesports.activity.listener.BooleanListener
import com.fl.livesports.activity.listener.StringValueListener
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.HashUtils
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

// the mine tab starts these screens with a plain Intent
@RunWith(RobolectricTestRunner::class)
class AccountEditTest : AccountTestBase() {

    /**
     * Null when the record has no password; tests compare it with HashUtils.hash, so the server is
     * expected to store hashes.
     */
    private fun password(id: String) = server.db.find("users", id).get("password")?.asString

    /**
     * Fills the three fields and taps save without waiting, so each test decides what to wait for.
     */
    private fun changePsw(old: String, new: String, confirm: String): ChangePswActivity {
        val a = start<ChangePswActivity>(Intent(app, ChangePswActivity::class.java))
        a.type(R.id.old_psw, old)
        a.type(R.id.new_psw, new)
        a.type(R.id.confirm_psw, confirm)
        a.click(R.id.save)
        return a
    }

    @Test
    fun changesThePassword() {
        stub.login("2")
        // User 2's seeded password is "123456", the hash checked in wrongOldPasswordIsRefused.
        val a = changePsw("123456", "abc123", "abc123")
        stub.waitUntil { a.isFinishing }
        assertEquals("密码修改成功", toast())
        assertEquals(HashUtils.hash("abc123"), password("2"))
    }

    @Test
    fun wrongOldPasswordIsRefused() {
        stub.login("2")
        val a = changePsw("654321", "abc123", "abc123")
        stub.waitUntil { toast() == "原密码错误" }
        assertFalse(a.isFinishing)
        // The refused change must leave the stored hash as seeded.
        assertEquals(HashUtils.hash("123456"), password("2"))
    }

    @Test
    fun unequalNewPasswordsSendNothing() {
        stub.login("2")
        changePsw("123456", "abc123", "abc124")
        // The mismatch is caught on the device: the toast is there without waiting, and no update
        // request reaches the server.
        assertEquals("两次输入的密码不一致", toast())
        assertNull(server.last("user/updateUserInfo"))
    }

    @Test
    fun setsAFirstPassword() {
        stub.login("1")
        var told: Boolean? = null
        // The listener is static and registered before the screen starts; told stays null if it is
        // never called.
        SetPswActivity.bindPswRefresh(object : BooleanListener {
            override fun onChecked(checked: Boolean) {
                told = checked
            }
        })
        val a = start<SetPswActivity>(Intent(app, SetPswActivity::class.java))
        a.type(R.id.new_psw, "first1")
        a.type(R.id.confirm_psw, "first1")
        a.click(R.id.save)
        stub.waitUntil { a.isFinishing }

        assertEquals("密码设置成功", toast())
        assertEquals(HashUtils.hash("first1"), password("1"))
        // The stored user JSON must now say the account has a password.
        assertEquals(true, Gson().fromJson(SPUtils[app, "user", ""].toString(), UserBean::class.java).haspwd)
        assertEquals(true, told)
    }

    @Test
    fun editsThePersonalProfile() {
        stub.login("1")
        var told: String? = null
        PersonalProfileActivity.registerNickNameRefresh(object : StringValueListener {
            override fun onValueChanged(value: String) {
                told = value
            }
        })
        val a = start<PersonalProfileActivity>(Intent(app, PersonalProfileActivity::class.java))
        a.type(R.id.change_et, "每周打三次球")
        a.click(R.id.save)
        stub.waitUntil { a.isFinishing }

        assertEquals("每周打三次球", server.db.find("users", "1").getAsJsonObject("userInfoDto").get("synopsis").asString)
        val stored = Gson().fromJson(SPUtils[app, "user", ""].toString(), UserBean::class.java)
        // The same text must reach the server record, the stored user JSON and the listener.
        assertEquals("每周打三次球", stored.userInfoDto.synopsis)
        assertEquals("每周打三次球", told)
    }

    @Test
    fun editsNeedALogin() {
        stub.login("1")
        // Keeps the stored user but replaces its token with one the server does not know.
        SPUtils.put(app, "userToken", "stale")
        val a = start<PersonalProfileActivity>(Intent(app, PersonalProfileActivity::class.java))
        a.type(R.id.change_et, "x")
        a.click(R.id.save)
        stub.waitUntil { toast() == "请先登录" }
        // The screen stays open after the login prompt.
        assertTrue(!a.isFinishing)
    }
}
