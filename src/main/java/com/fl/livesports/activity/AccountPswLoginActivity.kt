/*
 * Signs a user in with phone number and password. The login button checks the input and throttles
 * repeat taps, then posts a JSON body carrying the hashed password. On success it saves the user
 * and token, sets the in-memory login flag, broadcasts the change to other screens and closes.
 * Failures only show a toast and keep the screen open.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.jpush.sendACTIONCancleBuyBroadCast
import com.fl.livesports.jpush.sendLiveChatFragmentBroadCast
import com.fl.livesports.jpush.sendLoginBroadCast
import com.fl.livesports.jpush.sendMyLiveBookFragmentBroadCast
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.RequestPhonePsw
import com.fl.livesports.model.ResponseLoginAPBean
import com.fl.livesports.net.ApiPaths
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.HashUtils
import com.fl.livesports.utils.MyClearEditText
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ValidationUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * 账号密码登录
 */
class AccountPswLoginActivity : BaseAppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_psw_login)
        findViewById<ImageView>(R.id.nav_back).setOnClickListener { finish() }
        // Switching to code login replaces this screen. Register and forgot-password open on top,
        // so back returns here.
        findViewById<TextView>(R.id.code_login).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        findViewById<TextView>(R.id.go_register).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        findViewById<TextView>(R.id.forget_psw).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java).putExtra("forget", true))
        }
        findViewById<TextView>(R.id.login_btn).setOnClickListener {
            // Both fields are trimmed, so a password made only of spaces counts as empty.
            val phone = findViewById<MyClearEditText>(R.id.phone_edt).text.toString().trim()
            val psw = findViewById<EditText>(R.id.psw_edt).text.toString().trim()
            // Checks run in order and stop at the first failure. When
            // ClickThrottle.isOneSecondElapsed() returns false, the tap is ignored without a
            // message.
            when {
                !ValidationUtils.isValidMobile(phone) -> ToastUtils.showShort("请输入正确的手机号码")
                psw.isEmpty() -> ToastUtils.showShort("请输入密码")
                ClickThrottle.isOneSecondElapsed() -> loginByPsw(phone, psw)
            }
        }
    }

    private fun loginByPsw(phone: String, psw: String) {
        // The body carries the phone and HashUtils.hash of the password, not the typed password.
        val json = Gson().toJson(RequestPhonePsw(phone, HashUtils.hash(psw)))
        HttpClient.postJson(
            "https://api.backend.example/sport-api/v2.3.0/" + ApiPaths.USER_LOGIN_BY_PWD,
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    ToastUtils.showShort("登录失败")
                }

                override fun onSuccess(baseData: BaseData) {
                    if (baseData.code == 200) {
                        // data is cast to String and parsed a second time, so it must arrive as a
                        // JSON string. Any other type throws ClassCastException here.
                        val bean = Gson().fromJson(baseData.data as String, ResponseLoginAPBean::class.java)
                        if (bean.ok) {
                            // The user goes in as Gson JSON under "user" and the token separately
                            // under "userToken"; the club screens read "user" back.
                            SPUtils.put(this@AccountPswLoginActivity, "user", Gson().toJson(bean.data))
                            SPUtils.put(this@AccountPswLoginActivity, "userToken", bean.data.token)
                            SportsApplication.setAppForeground(true)
                            this@AccountPswLoginActivity.sendLoginBroadCast()
                            this@AccountPswLoginActivity.sendMyLiveBookFragmentBroadCast()
                            this@AccountPswLoginActivity.sendLiveChatFragmentBroadCast()
                            // The cancel-buy broadcast goes out only when isVip is 1.
                            if (bean.data.isVip == 1)
                                this@AccountPswLoginActivity.sendACTIONCancleBuyBroadCast()
                            finish()
                        } else {
                            ToastUtils.showShort(bean.msg.toString())
                        }
                    } else {
                        // A non-200 code is shown as the bare number; a 500 response toasts 500.
                        ToastUtils.showShort(baseData.code.toString())
                    }
                }
            })
    }
}
