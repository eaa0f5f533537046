/*
 * Checks HttpClient.postJson against the stub server: the Token and Router-Token-Type headers it
 * sends, the BaseData it hands to ResultCallback on the main thread, and onError for a throwing
 * route or a stopped server. The last test stores a login the way the login flow does. It then
 * drops the in-memory preference cache and re-runs SportsApplication.onCreate to show that the
 * token comes back from disk.
 */
package com.fl.livesports.net

import android.os.Looper
import com.fl.livesports.SportsApplication
import com.fl.livesports.StubServerRule
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ResponseLoginAPBean
import com.fl.livesports.model.ResponseUserDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    @get:Rule
    val stub = StubServerRule()

    private val userInfoUrl = "https://api.sports-app.example/sport-api/v2.3.0/myCenter/getUserInfo"

    /**
     * Records whichever callback fires and whether it ran on the main looper.
     */
    private class Result : ResultCallback<BaseData>() {
        var data: BaseData? = null
        var error: Exception? = null
        var onMain = false
        override fun onSuccess(response: BaseData) {
            data = response
            onMain = Looper.myLooper() == Looper.getMainLooper()
        }

        override fun onError(request: Request, exception: Exception) {
            error = exception
            onMain = Looper.myLooper() == Looper.getMainLooper()
        }
    }

    private fun call(url: String, json: String): Result {
        val result = Result()
        HttpClient.postJson(url, json, result)
        // The wait ends on either outcome, so each test must still check which field was set.
        stub.waitUntil { result.data != null || result.error != null }
        return result
    }

    @Test
    fun requestCarriesTheStoredLoginToken() {
        val user = stub.login("1")
        call(userInfoUrl, "{\"userId\":\"1\"}")
        val received = stub.server.last("myCenter/getUserInfo")
        assertEquals(user.get("token").asString, received.header("Token"))
        assertEquals("app", received.header("Router-Token-Type"))
        assertEquals("1", received.userId())

        // logged out: the Token header goes empty
        SportsApplication.setAppForeground(false)
        call(userInfoUrl, "{\"userId\":\"1\"}")
        assertEquals("", stub.server.last("myCenter/getUserInfo").header("Token"))
        // Without a token the received call yields no user id, even though the body still names
        // user 1.
        assertNull(stub.server.last("myCenter/getUserInfo").userId())
    }

    @Test
    fun answerReachesOnSuccessOnTheMainThreadAsBaseData() {
        val result = call(userInfoUrl, "{\"userId\":\"1\"}")
        assertTrue(result.onMain)
        assertEquals(200, result.data!!.code)
        // The envelope's data field arrives as a JSON string, so it is parsed a second time into
        // the typed bean.
        val bean = Gson().fromJson(result.data!!.data as String, ResponseUserDataBean::class.java)
        assertTrue(bean.ok)
        assertEquals("乒乓小将", bean.data!!.nickname)
        assertEquals("POST", stub.server.last("myCenter/getUserInfo").method)
    }

    @Test
    fun failedCallReachesOnError() {
        // an answer that is not the envelope
        stub.server.route("/broken") { throw IllegalStateException("boom") }
        val broken = call("https://api.sports.example/broken", "{}")
        assertNotNull(broken.error)
        assertTrue(broken.onMain)

        // no server listening
        stub.server.stop()
        val refused = call(userInfoUrl, "{}")
        assertNotNull(refused.error)
        assertNull(refused.data)
    }

    @Test
    fun storedLoginSurvivesAnAppRestart() {
        // log in as LoginActivity does: code issued, checked, user and token stored
        call("https://api.backend.example/sport-api/v2.3.0/sms/getLoginCode", "{\"phone\":\"13900000002\"}")
        // The issued code is read from the server's smsCodes table, so no real SMS is needed.
        val code = stub.server.db.findBy("smsCodes", "phone", "13900000002").get("code").asString
        val login = call("https://api.backend.example/sport-api/v2.3.0/user/loginByPhone", "{\"phone\":\"13900000002\",\"code\":\"$code\"}")
        val bean = Gson().fromJson(login.data!!.data, ResponseLoginAPBean::class.java)
        val token = bean.data.token!!
        SPUtils.put(stub.context, "user", Gson().toJson(bean.data))
        SPUtils.put(stub.context, "userToken", token)

        // restart: preferences flushed and read back from disk, the in-memory state gone
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null)
        Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache").apply { isAccessible = true }.set(null, null)
        SportsApplication.setAppForeground(false)
        val app = RuntimeEnvironment.getApplication() as SportsApplication
        // Re-running onCreate after setAppForeground(false) leaves the app logged out, while
        // SportsApplication.context still refers to the same application object.
        app.onCreate()
        assertFalse(SportsApplication.isLogin())
        assertSame(app, SportsApplication.context)

        // the start restores the login from the stored user (MainAppActivity.autoLogin), then requests carry the token
        assertEquals(bean.data.id, Gson().fromJson(SPUtils[app, "user", ""].toString(), UserBean::class.java).id)
        SportsApplication.setAppForeground(true)
        call(userInfoUrl, "{}")
        assertEquals(token, stub.server.last("myCenter/getUserInfo").header("Token"))
        assertNotNull(stub.server.last("myCenter/getUserInfo").userId())
    }
}
