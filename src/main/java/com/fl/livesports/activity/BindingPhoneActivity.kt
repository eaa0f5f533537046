/*
 * Binds a phone number to the logged-in account. The user enters a number, requests an SMS code,
 * then submits the number and code together. Requesting a code takes two chained requests: the
 * first asks whether the number is already bound, and only when the server says it is not does the
 * second ask for a code to be sent; that starts a 60-second countdown on the code button.
 * Submitting posts the number, the code and the id from the cached "user" JSON, and a successful
 * bind finishes the activity. Leaving by back or the nav arrow while flag is false clears the
 * cached login and broadcasts the change.
 */
package com.fl.livesports.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.jpush.sendLoginBroadCast
import com.fl.livesports.jpush.sendMyLiveBookFragmentBroadCast
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.BindPhone
import com.fl.livesports.model.BindPhoneDetail
import com.fl.livesports.model.IsPhoneCode
import com.fl.livesports.model.PhoneCode
import com.fl.livesports.model.ResponseBooleanDataBean
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.MyClearEditText
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.ValidationUtils
import com.google.gson.Gson

import okhttp3.Request

class BindingPhoneActivity : AppCompatActivity() {

    /**
     * 为 false 时，离开本页会清除登录缓存
     * */
    private var flag = false

    /**
     * super runs first, so the activity is already finishing when the cleanup below runs; this
     * block must stay in step with the nav_back handler, which repeats it.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (!flag){
            SPUtils.remove(this, "user")
            SPUtils.remove(this, "isThird")

            SportsApplication.setAppForeground(false)
            this.sendLoginBroadCast()
            this.sendMyLiveBookFragmentBroadCast()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_phone)

        // A missing extra gives false, so by default leaving this page logs the user out locally.
        flag = intent.getBooleanExtra("flag", false)

        // Same cleanup as onBackPressed, followed by an explicit finish(); a successful bind also
        // calls finish() but bypasses both paths, so the cache is kept then.
        findViewById<ImageView>(R.id.nav_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!flag){
                    SPUtils.remove(this@BindingPhoneActivity, "user")
                    SPUtils.remove(this@BindingPhoneActivity, "isThird")

                    SportsApplication.setAppForeground(false)
                    this@BindingPhoneActivity.sendLoginBroadCast()
                    this@BindingPhoneActivity.sendMyLiveBookFragmentBroadCast()
                }
                finish()
            }
        })

        findViewById<TextView>(R.id.login_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Empty fields return silently with no toast; the button's background already
                // shows the unfilled state.
                if (findViewById<MyClearEditText>(R.id.phone_edt).text.isNullOrEmpty())
                    return
                if (findViewById<MyClearEditText>(R.id.edit_code).text.isNullOrEmpty())
                    return

                // The mobile check runs before the throttle, so invalid numbers always get the
                // toast; only valid submissions are subject to ClickThrottle.
                if (ValidationUtils.isValidMobile(findViewById<MyClearEditText>(R.id.phone_edt).text.toString())){
                    if (ClickThrottle.isOneSecondElapsed()){
                        bindPhone(findViewById<MyClearEditText>(R.id.phone_edt).text.toString(),
                            findViewById<MyClearEditText>(R.id.edit_code).text.toString())
                    }
                }else{
                    UtilCodeToastUtils.showShort("请输入正确的手机号码")
                }
            }
        })

        // Only the button background changes here; the button stays clickable either way, which is
        // why the click handler repeats the emptiness checks.
        findViewById<MyClearEditText>(R.id.edit_code).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<MyClearEditText>(R.id.phone_edt).text.isNullOrEmpty()){
                    findViewById<TextView>(R.id.login_btn).background = getDrawable(R.drawable.login_bt_bg_unchose)
                    return
                }
                if (findViewById<MyClearEditText>(R.id.edit_code).text.isNullOrEmpty()){
                    findViewById<TextView>(R.id.login_btn).background = getDrawable(R.drawable.login_bt_bg_unchose)
                    return
                }

                findViewById<TextView>(R.id.login_btn).background = getDrawable(R.drawable.login_bt_bg_second_chose)
            }
        })

        // Mirrors the edit_code watcher, because either field may be the one filled last; both
        // checks read the fields directly rather than using s.
        findViewById<MyClearEditText>(R.id.phone_edt).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<MyClearEditText>(R.id.phone_edt).text.isNullOrEmpty()){
                    findViewById<TextView>(R.id.login_btn).background = getDrawable(R.drawable.login_bt_bg_unchose)
                    return
                }
                if (findViewById<MyClearEditText>(R.id.edit_code).text.isNullOrEmpty()){
                    findViewById<TextView>(R.id.login_btn).background = getDrawable(R.drawable.login_bt_bg_unchose)
                    return
                }

                findViewById<TextView>(R.id.login_btn).background = getDrawable(R.drawable.login_bt_bg_second_chose)
            }
        })

        findViewById<TextView>(R.id.phone_code_bt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The throttle is checked before validation here, the reverse of the login button,
                // so a rejected tap is dropped with no message.
                if (ClickThrottle.isOneSecondElapsed()){
                    var mobileEdt = findViewById<MyClearEditText>(R.id.phone_edt)
                    if (ValidationUtils.isValidMobile(mobileEdt.text.toString())){
                        // 判断手机号是否已被绑定
                        var phoneBind = findViewById<MyClearEditText>(R.id.phone_edt)
                        var bindPhone = IsPhoneCode(phoneBind.text.toString())

                        var gson = Gson()
                        var jsonBindPhone = gson.toJson(bindPhone).toString()
                        // Step one asks whether the number is already bound; the code request
                        // below is only sent from inside this callback.
                        HttpClient.post(
                            "https://api.sportsapp.example/sport-api/v2.3.0/us/bind/phone/one",
                            jsonBindPhone,
                            object : ResultCallback<BaseData>() {
                                override fun onError(request: Request, exception: Exception) {
                                    UtilCodeToastUtils.showShort("验证码获取失败")
                                }

                                override fun onSuccess(response: BaseData) {
                                    // A response code other than 200 is ignored at both levels,
                                    // with no toast.
                                    if (response.code == 200){
                                        // The cast requires response.data to be a JSON string; it
                                        // is parsed a second time into the boolean envelope.
                                        var bindPhone = Gson().fromJson(response.data as String, ResponseBooleanDataBean::class.java)
                                        if (bindPhone.ok){
                                            // data false means the number is still free, so a code
                                            // is requested; true shows the already-bound message
                                            // instead.
                                            if (!bindPhone.data){
                                                // 执行获取验证码
                                                var edt = findViewById<MyClearEditText>(R.id.phone_edt)

                                                // The number is read again from the field at
                                                // callback time, so an edit made while step one was
                                                // in flight is what gets sent.
                                                var phoneCode = PhoneCode(edt.text.toString())
                                                var gson = Gson()
                                                var post = gson.toJson(phoneCode).toString()
                                                HttpClient.post(
                                                    "https://api.sportsapp.example/sport-api/v2.3.0/sms/getBindingCode",
                                                    post,
                                                    object : ResultCallback<BaseData>() {
                                                        override fun onError(request: Request, exception: Exception) {
                                                            UtilCodeToastUtils.showShort("验证码获取失败")
                                                        }

                                                        override fun onSuccess(response: BaseData) {
                                                            if (response.code == 200){
                                                                var five = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                                                                if (five.ok){
                                                                    // The countdown starts and the button is disabled
                                                                    // only after the server confirms the code was sent;
                                                                    // onFinish re-enables it.
                                                                    countDownTimer.start()
                                                                    var btn = findViewById<TextView>(R.id.phone_code_bt)
                                                                    btn.isEnabled = false
                                                                    ToastUtils.showToast(this@BindingPhoneActivity, "验证码已发送，请注意查收")
                                                                }else{
                                                                    ToastUtils.showToast(this@BindingPhoneActivity, five.msg)
                                                                }
                                                            }
                                                        }
                                                    }
                                                )
                                            }else{
                                                ToastUtils.showToast(this@BindingPhoneActivity, "该手机号已被绑定")
                                            }
                                        }else{
                                            ToastUtils.showToast(this@BindingPhoneActivity, bindPhone.msg)

                                        }
                                    }
                                }
                            }
                        )
                    }else{
                        UtilCodeToastUtils.showShort("请输入正确的手机号码")
                    }
                }

            }

        })
    }

    /**
     * Requires the "user" preference to hold a UserBean JSON; its id is sent as the provider,
     * alongside the phone, the code and a fixed "00".
     */
    private fun bindPhone(phone: String, code: String) {
        var userStr = SPUtils.get(this, "user", "").toString()
        var gson = Gson()
        var provider = gson.fromJson(userStr, UserBean::class.java).id

        var bindPhone = BindPhone(phone, code, provider, "00")
        var gson1 = Gson().toJson(bindPhone)

        HttpClient.post(
            "https://api.sportsapp.example/sport-api/v2.3.0/us/bind/phone",
            gson1,
            object : ResultCallback<BaseData>(){
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200){
                        var bindPhone = Gson().fromJson(response.data as String, BindPhoneDetail::class.java)
                        // Both branches show the server's msg; only ok also closes the page,
                        // leaving the user free to retry with another code otherwise.
                        if (bindPhone.ok){
                            ToastUtils.showToast(this@BindingPhoneActivity, bindPhone.msg)
                            finish()
                        }else{
                            ToastUtils.showToast(this@BindingPhoneActivity, bindPhone.msg)
                        }
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                }
            }
        )
    }

    /**
     * 60000 ms total with a tick every 1000 ms; the timer is shared by every code request, and the
     * button stays disabled while it runs, so it cannot be restarted mid-count.
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onFinish() {
            // Restores the button so a new code can be requested, and swaps the countdown text for
            // the plain retry label.
            var btn = findViewById<TextView>(R.id.phone_code_bt)
            btn.isEnabled = true
            findViewById<TextView>(R.id.phone_code_bt).text = "重新获取"
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
           // Integer division truncates the seconds, e.g. 45999 ms left shows (45), and the last
           // tick before onFinish shows a small number such as (1) or (0).
           findViewById<TextView>(R.id.phone_code_bt).text = "("+millisUntilFinished/1000+") 重新获取"
        }
    }
}
