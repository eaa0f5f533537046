/*
 * Handles both sign-up and password reset by phone, chosen once from the "forget" extra. That flag
 * switches the titles, the SMS code endpoint, the submit endpoint and every result message.
 * Requesting a code checks the phone and posts it; once the server confirms the send, the code
 * button is disabled and a 60-second countdown starts that re-enables it. Submitting checks the
 * phone, code and password, hashes the password with HashUtils.hash and posts all three. On
 * success the page closes so the user can log in.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.PhoneCode
import com.fl.livesports.model.RequestPhonePsw
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.net.ApiPaths
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.HashUtils
import com.fl.livesports.utils.MyClearEditText
import com.fl.livesports.utils.ValidationUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * 注册；extra "forget" 为 true 时为找回密码（验证码重设密码）
 */
class RegisterActivity : BaseAppActivity() {
    private val baseUrl = "https://api.backend.example/sport-api/v2.3.0/"
    /**
     * This is set in onCreate before any click listener is attached, and getCode() and submit()
     * read it on every request.
     */
    private var forget = false

    /**
     * The timer runs 60 seconds in 1-second steps, and each tick shows the whole seconds left;
     * 59,400 ms left shows (59). When it ends, the button text changes back and the button is
     * enabled again.
     */
    private val countDownTimer = object : CountDownTimer(60000L, 1000L) {
        override fun onFinish() {
            findViewById<TextView>(R.id.phone_code_bt).text = "重新获取"
            findViewById<TextView>(R.id.phone_code_bt).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.phone_code_bt).text = "(${millisUntilFinished / 1000}) 重新获取"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        forget = intent.getBooleanExtra("forget", false)
        findViewById<TextView>(R.id.top_title).text = if (forget) "找回密码" else "注册"
        findViewById<TextView>(R.id.register_btn).text = if (forget) "重设密码" else "注册"
        findViewById<ImageView>(R.id.nav_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.phone_code_bt).setOnClickListener {
            val phone = findViewById<MyClearEditText>(R.id.phone_edt).text.toString().trim()
            if (!ValidationUtils.isValidMobile(phone)) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // The phone is checked before the throttle, so an invalid number always gets its
            // toast, even on rapid taps.
            if (ClickThrottle.isOneSecondElapsed()) getCode(phone)
        }
        findViewById<TextView>(R.id.register_btn).setOnClickListener {
            val phone = findViewById<MyClearEditText>(R.id.phone_edt).text.toString().trim()
            val code = findViewById<MyClearEditText>(R.id.edit_code).text.toString().trim()
            val psw = findViewById<EditText>(R.id.psw_edt).text.toString().trim()
            // The checks run in order and only the first failure is toasted. When all pass but
            // ClickThrottle.isOneSecondElapsed() returns false, no branch matches and the tap does
            // nothing.
            when {
                !ValidationUtils.isValidMobile(phone) -> ToastUtils.showShort("请输入正确的手机号码")
                code.isEmpty() -> ToastUtils.showShort("请输入验证码")
                psw.isEmpty() -> ToastUtils.showShort("请输入密码")
                ClickThrottle.isOneSecondElapsed() -> submit(phone, code, psw)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any further onTick or onFinish call, since those look up this
        // activity's views after it is gone.
        countDownTimer.cancel()
    }

    private fun getCode(phone: String) {
        val path = if (forget) ApiPaths.SMS_GET_FORGET_PWD_CODE else ApiPaths.SMS_GET_REG_CODE
        HttpClient.postJson(baseUrl + path, Gson().toJson(PhoneCode(phone)), object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                logE(e)
                ToastUtils.showShort("验证码获取失败")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val bean = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                    if (bean.ok) {
                        // The countdown starts and the button is disabled only after the server
                        // reports ok, so a failed send leaves the button ready for another try.
                        countDownTimer.start()
                        findViewById<TextView>(R.id.phone_code_bt).isEnabled = false
                        ToastUtils.showShort("验证码已发送，请注意查收")
                    } else {
                        ToastUtils.showShort(bean.msg.toString())
                    }
                } else {
                    ToastUtils.showShort(response.code.toString())
                }
            }
        })
    }

    private fun submit(phone: String, code: String, psw: String) {
        val path = if (forget) ApiPaths.USER_FORGET_PWD_BY_CODE else ApiPaths.USER_REG_BY_PHONE
        // RequestPhonePsw is built by position as phone, hashed password, code, so the raw
        // password never enters the request.
        val json = Gson().toJson(RequestPhonePsw(phone, HashUtils.hash(psw), code))
        HttpClient.postJson(baseUrl + path, json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                logE(e)
                ToastUtils.showShort(if (forget) "密码重设失败" else "注册失败")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val bean = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                    if (bean.ok) {
                        ToastUtils.showShort(if (forget) "密码重设成功，请登录" else "注册成功，请登录")
                        finish()
                    } else {
                        ToastUtils.showShort(bean.msg.toString())
                    }
                } else {
                    ToastUtils.showShort(response.code.toString())
                }
            }
        })
    }
}
