/*
 * Tests SignUpActivity's form. filled() logs in, requests an SMS code for a valid phone, types a
 * code chosen by its caller, enters the age and confirms the area dialog. A correct code leads to
 * a stored clubIntentions row. A wrong code or invalid input leaves the server without one.
 */
package com.fl.livesports.clubs

import com.fl.livesports.R
import com.fl.livesports.activity.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// ClubDetailActivity starts the sign-up with the user's id (extra userId)
@RunWith(RobolectricTestRunner::class)
class SignUpTest : ClubTestBase() {

    /**
     * The code lambda runs only after the server has stored the phone's code, so callers can read
     * that code or build one that differs.
     */
    private fun filled(code: () -> String): SignUpActivity {
        stub.login("2")
        val a = start<SignUpActivity> { putExtra("userId", "2") }
        a.type(R.id.signPhone, "13800000002")
        a.click(R.id.signGetSmsCode)
        // Also waiting for the disabled button ensures that the screen, and not just the server,
        // has handled the reply.
        waitUntil { server.db.findBy("smsCodes", "phone", "13800000002") != null && !a.findViewById<android.view.View>(R.id.signGetSmsCode).isEnabled }
        a.type(R.id.signPhoneCode, code())
        a.type(R.id.signAge, "12")
        a.click(R.id.signArea)
        // Confirming the area dialog without scrolling takes its first entries, which give
        // "北京北京市东城区".
        clickInDialog("确定")
        return a
    }

    @Test
    fun signsUpWithTheSmsCode() {
        val a = filled { server.db.findBy("smsCodes", "phone", "13800000002").get("code").asString }
        assertEquals("北京北京市东城区", a.text(R.id.signArea))
        a.click(R.id.signCommit)
        waitUntil { a.isFinishing }
        assertEquals("报名成功", toast())
        val sent = server.db.findBy("clubIntentions", "phone", "13800000002")
        assertEquals("2", sent.get("userId").asString)
        assertEquals(12, sent.get("age").asInt)
        assertEquals("北京北京市东城区", sent.get("area").asString)
    }

    @Test
    fun aWrongCodeIsRefused() {
        // "000000" is used unless it happens to be the real code, in which case "111111" is used;
        // either way it differs from the sent code.
        val a = filled { "000000".let { if (it == server.db.findBy("smsCodes", "phone", "13800000002").get("code").asString) "111111" else it } }
        a.click(R.id.signCommit)
        waitUntil { toast() == "验证码错误" }
        assertFalse(a.isFinishing)
        assertEquals(0, server.db.table("clubIntentions").size)
    }

    @Test
    fun anInvalidPhoneOrMissingFieldsSendNothing() {
        val a = start<SignUpActivity> { putExtra("userId", "2") }
        // A five-digit number fails the phone check, so no code request is sent.
        a.type(R.id.signPhone, "12345")
        a.click(R.id.signGetSmsCode)
        assertEquals("请输入正确的手机号", toast())
        a.click(R.id.signCommit)
        // Commit with empty fields is refused locally, and neither the SMS request nor the
        // intention request reaches the server.
        assertEquals("请填写资料", toast())
        assertNull(server.last("sms/code-intention"))
        assertNull(server.last("in/in-club/intention"))
    }
}
