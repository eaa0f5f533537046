/*
 * Runs the login screen, which offers three ways in: phone number plus SMS code, a link to
 * password login, and third-party authorization through UMShareAPI for WeChat, Weibo and QQ. Text
 * watchers enable the code and login buttons as the fields fill in. Each server call posts
 * Gson-serialized JSON through HttpClient and gets back a BaseData envelope whose data field is
 * itself a JSON string, so it is parsed a second time into a response bean. A successful login
 * stores the user JSON and token in SPUtils, sends login broadcasts and finishes the screen.
 * Third-party login goes from a click through umAuthListener.onComplete into loginByOther and then
 * isBindPhone. UMShareAPI needs onActivityResult forwarded to it and is released in onDestroy.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.jpush.sendACTIONCancleBuyBroadCast
import com.fl.livesports.jpush.sendLiveChatFragmentBroadCast
import com.fl.livesports.jpush.sendLoginBroadCast
import com.fl.livesports.jpush.sendMyLiveBookFragmentBroadCast
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.IsBingPhone
import com.fl.livesports.model.PhoneCode
import com.fl.livesports.model.PhoneNo
import com.fl.livesports.model.RequestThirdLogin
import com.fl.livesports.model.ResponseBooleanDataBean
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.ResponseLoginAPBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.MyClearEditText
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.ValidationUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

import okhttp3.Request

import ui.util.status.bar.compat.StatusBarUtil

class LoginActivity : BaseAppActivity() {
    /**
     * Counts down 60 seconds in 1-second ticks for the resend label. Integer division truncates,
     * so 45300 ms left shows "(45)". It is started only after the server confirms the code was
     * sent, and onFinish is the only place that enables the button again.
     */
    private val countDownTimer = object : CountDownTimer(60000L, 1000L) {
        override fun onFinish() {
            findViewById<TextView>(R.id.phone_code_bt).text = "重新获取"
            findViewById<TextView>(R.id.phone_code_bt).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.phone_code_bt).text =
                "(${millisUntilFinished / 1000}) 重新获取"
        }

    }

    /**
     * Looks up every view with findViewById, so it has to run after setContentView. onCreate calls
     * it once.
     */
    private fun initView() {
        findViewById<TextView>(R.id.go_register).setOnClickListener {
            startActivity(Intent().apply {
                setClass(this@LoginActivity, RegisterActivity::class.java)
            })
        }
        // Sets the initial enabled state before the watchers exist, because the watchers only
        // react to later edits.
        if (findViewById<MyClearEditText>(R.id.edit_code).text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.login_btn).isEnabled = false
        }

        if (findViewById<MyClearEditText>(R.id.phone_edt).text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.phone_code_bt).isEnabled = false
        }
        findViewById<MyClearEditText>(R.id.phone_edt).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Runs before the edit is applied, so it checks the text as it was before the
                // keystroke.
                if (findViewById<MyClearEditText>(R.id.phone_edt).text.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.phone_code_bt).isEnabled = false
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Enables the code button only when the trimmed text is exactly 11 characters. For
            // example, 10 digits leave it disabled and grey, and the 11th digit turns it on and
            // black. trim removes only leading and trailing spaces, so spaces inside the number
            // count toward the length.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<MyClearEditText>(R.id.phone_edt).text.isNullOrEmpty()){
                    findViewById<TextView>(R.id.phone_code_bt).isEnabled = false
                    findViewById<TextView>(R.id.phone_code_bt).setTextColor(resources.getColor(R.color.color_999999, null))
                }else{
                    if (findViewById<MyClearEditText>(R.id.phone_edt).text.toString().trim().length == 11){
                        findViewById<TextView>(R.id.phone_code_bt).isEnabled = true
                        findViewById<TextView>(R.id.phone_code_bt).setTextColor(resources.getColor(R.color.black, null))
                    }else {
                        findViewById<TextView>(R.id.phone_code_bt).isEnabled = false
                        findViewById<TextView>(R.id.phone_code_bt).setTextColor(resources.getColor(R.color.color_999999, null))
                    }
                }
            }

        })

        // ClickThrottle drops repeated taps. The untrimmed field text is passed on without the
        // 11-character check being repeated.
        findViewById<TextView>(R.id.phone_code_bt).setOnClickListener {
            if (!ClickThrottle.isOneSecondElapsed()) return@setOnClickListener
            getLoginCode(findViewById<MyClearEditText>(R.id.phone_edt).text.toString())
        }

        findViewById<MyClearEditText>(R.id.edit_code).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (findViewById<MyClearEditText>(R.id.edit_code).text.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.login_btn).isEnabled = false
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Turns on the login button as soon as the code field has any text, whatever the phone
            // field holds. The real checks happen in the click handler.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<MyClearEditText>(R.id.edit_code).text.isNullOrEmpty()){
                    findViewById<TextView>(R.id.login_btn).isEnabled = false
                    findViewById<TextView>(R.id.login_btn).background = getDrawable(R.drawable.login_bt_bg_unchose)
                }else{
                    findViewById<TextView>(R.id.login_btn).background = getDrawable(R.drawable.login_bt_bg_second_chose)
                    findViewById<TextView>(R.id.login_btn).isEnabled = true
                }
            }

        })


        findViewById<TextView>(R.id.login_btn).setOnClickListener {
            // Logs in only when both fields are non-empty and the agreement box is checked. The
            // mobile-format check runs before the throttle, so an invalid number always gets its
            // toast. If the box is checked but a field is empty, nothing happens.
            if (!findViewById<MyClearEditText>(R.id.phone_edt).text.isNullOrEmpty() && !findViewById<MyClearEditText>(R.id.edit_code).text.isNullOrEmpty() && findViewById<CheckBox>(R.id.loginAgree).isChecked) {
                if (!ValidationUtils.isValidMobile(findViewById<MyClearEditText>(R.id.phone_edt).text.toString())) {
                    UtilCodeToastUtils.showShort("请输入正确的手机号码")
                    return@setOnClickListener
                }
                if (!ClickThrottle.isOneSecondElapsed()) return@setOnClickListener
                getLoginByPhone(findViewById<MyClearEditText>(R.id.phone_edt).text.toString(), findViewById<MyClearEditText>(R.id.edit_code).text.toString())
            }  else {
                if (!findViewById<CheckBox>(R.id.loginAgree).isChecked) {
                    UtilCodeToastUtils.showShort("请同意用户协议以登录")
                }
            }
        }
        findViewById<ImageView>(R.id.nav_back).setOnClickListener {
            finish()
        }


        // Finishes this screen after opening password login, so Back does not return here.
        findViewById<TextView>(R.id.app_login).setOnClickListener {
            startActivity(Intent().apply {
                setClass(this@LoginActivity, AccountPswLoginActivity::class.java)
            })
            finish()
        }


        // Only the WeChat path puts isNeedAuthOnGetUserInfo(true) into the config before
        // requesting platform info. The result comes back through umAuthListener.
        findViewById<ImageView>(R.id.wechat).setOnClickListener {
            if (!ClickThrottle.isOneSecondElapsed()) return@setOnClickListener
            val config: UMShareConfig = UMShareConfig()
            config.isNeedAuthOnGetUserInfo(true)
            UMShareAPI.get(this).setShareConfig(config)
            UMShareAPI.get(this)
                .getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener)

        }

        findViewById<ImageView>(R.id.weibo).setOnClickListener {
            if (!ClickThrottle.isOneSecondElapsed()) return@setOnClickListener
            // Weibo is requested as SHARE_MEDIA.SINA, which onComplete maps to bindType 2.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener)
        }

        findViewById<ImageView>(R.id.qq).setOnClickListener {
            if (!ClickThrottle.isOneSecondElapsed()) return@setOnClickListener
            // QQ results go through the same umAuthListener and map to bindType 3.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener)

        }

        findViewById<TextView>(R.id.user_agreement).setOnClickListener {
            startActivity(Intent().apply {
                setClass(this@LoginActivity, UserTermsActivity::class.java)
                // Opens the terms screen and passes the page to load as the "webUrl" extra.
                putExtra("webUrl", "https://api.backend.example/sport-api/v2.3.0/privacy.html")
            })
        }
        // Makes the text from index 12 to the end of the string resource clickable, red and not
        // underlined. The resource must be at least 12 characters long, since setSpan rejects a
        // start beyond the length. LinkMovementMethod is what lets taps reach the ClickableSpan.
        val spannableString = SpannableString(getString(R.string.login_agree_agreement))
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent().apply {
                    setClass(this@LoginActivity, UserTermsActivity::class.java)
                    putExtra(
                        "webUrl",
                        "https://api.backend.example/sport-api/v2.3.0/privacy.html"
                    )
                })
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = resources.getColor(R.color.color_F20000, theme)
            }

        }, 12, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.loginAgreement).text = spannableString
        findViewById<TextView>(R.id.loginAgreement).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // UMShareAPI gets the authorization result through this forward. Without it the
        // umAuthListener callbacks would not be driven by the returning platform activity.
        UMShareAPI.get(this@LoginActivity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the loading overlay when authorization starts. onError and onCancel hide it
     * themselves, while the success path leaves hiding it to loginByOther.
     */
    private var umAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA?) {
            findViewById<View>(R.id.login_loading).visibility = View.VISIBLE
        }

        override fun onComplete(
            share_media: SHARE_MEDIA?,
            action: Int,
            data: MutableMap<String, String>?
        ) {
            // The platform's uid becomes the account sent to the server. A missing uid is handled
            // in loginByOther.
            val uid = data?.get("uid")
            val iconurl = data?.get("iconurl")
            val name = data?.get("name")
            // Maps the platform name to the server's bind type: WEIXIN is 1, SINA is 2 and QQ is
            // 3. Any other or null platform stays at 0.
            var bindType = 0
            if (share_media?.name == "QQ") {
                bindType = 3
            } else if (share_media?.name == "WEIXIN") {
                bindType = 1
            } else if (share_media?.name == "SINA") {
                bindType = 2
            }
            logE(" bindType = $bindType + uid = $uid + name = $name + img = $iconurl")
            loginByOther(iconurl, name, uid, bindType)

        }

        override fun onError(share_media: SHARE_MEDIA?, action: Int, t: Throwable?) {
            if (t != null) {
                logE(t)
            }
            // Hides the overlay because no server request follows a failed authorization.
            findViewById<View>(R.id.login_loading).visibility = View.GONE
            UtilCodeToastUtils.showShort("授权失败")
        }

        override fun onCancel(share_media: SHARE_MEDIA?, action: Int) {
            // Cancelling also ends the flow, so the overlay is hidden here as well.
            findViewById<View>(R.id.login_loading).visibility = View.GONE
            UtilCodeToastUtils.showShort("取消授权")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before initView runs its findViewById lookups.
        setContentView(R.layout.activity_login)
        StatusBarUtil.setTransparentForWindow(this)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the UMShareAPI instance tied to this activity once the screen is gone.
        UMShareAPI.get(this).release();
    }

    /**
     * 发送验证码
     * @param phoneNo 手机号
     */
    fun getLoginCode(phoneNo: String) {
        // Returns early with a toast when there is no network, so no request is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UtilCodeToastUtils.showShort("网络不给力")
            return
        }
        // The local name shadows the parameter from here on, so phoneNo refers to the PhoneCode
        // request object.
        val phoneNo = PhoneCode(phoneNo)
        val json = Gson().toJson(phoneNo)
        HttpClient.postJson(
            "https://api.backend.example/sport-api/v2.3.0/sms/getLoginCode",
            json,
            object : ResultCallback<BaseData>() {

                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    UtilCodeToastUtils.showShort("验证码获取失败")
                }

                // A code of 200 means the envelope arrived. The nested JSON's ok flag then decides
                // success. Any other code is shown to the user as a bare number.
                override fun onSuccess(baseData: BaseData) {
                    if (baseData.code == 200) {
                        val baseData1 = baseData.data as String
                        val bean = Gson().fromJson(baseData1, ResponseDataBean::class.java)
                        if (bean.ok) {
                            // The countdown starts and the button is disabled only on a confirmed
                            // send, so a failed send leaves the button usable.
                            countDownTimer.start()
                            findViewById<TextView>(R.id.phone_code_bt).isEnabled = false
                            UtilCodeToastUtils.showShort("验证码已发送，请注意查收")
                        } else {
                            UtilCodeToastUtils.showShort(bean.msg.toString())
                        }

                    } else {
                        UtilCodeToastUtils.showShort(baseData.code.toString())
                    }
                }
            })
    }

    /**
     * 根据手机号登陆
     * @param phoneNo 手机号
     * @param phoneCode 验证码
     */
    fun getLoginByPhone(phoneNo: String, phoneCode: String) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UtilCodeToastUtils.showShort("网络不给力")
            return
        }
        // PhoneNo carries the number and the code together as the request body.
        val phoneNumber = PhoneNo(phoneNo, phoneCode)
        val json = Gson().toJson(phoneNumber)
        HttpClient.postJson(
            "https://api.backend.example/sport-api/v2.3.0/user/loginByPhone",
            json,
            object : ResultCallback<BaseData>() {

                override fun onError(request: Request, e: Exception) {
                    // A transport failure on phone login is only logged, and no toast is shown.
                    logE(e)
                }

                override fun onSuccess(baseData: BaseData) {
                    if (baseData.code == 200) {
                        val baseData1 = baseData.data as String
                        val bean = Gson().fromJson(baseData1, ResponseLoginAPBean::class.java)
                        if (bean.ok) {
                            // "user" holds the whole data object re-serialized as JSON, which
                            // isBindPhone later reads back. "userToken" holds only the token
                            // string.
                            val userToken = Gson().toJson(bean.data)
                            SPUtils.put(this@LoginActivity, "user", userToken)
                            SPUtils.put(
                                this@LoginActivity,
                                "userToken",
                                bean.data.token
                            )
                            SportsApplication.setAppForeground(true)
                            // Tells other screens about the login through broadcasts. Users with
                            // isVip equal to 1 also get the cancel-buy broadcast.
                            this@LoginActivity.sendLoginBroadCast()
                            this@LoginActivity.sendMyLiveBookFragmentBroadCast()
                            this@LoginActivity.sendLiveChatFragmentBroadCast()
                            if (bean.data.isVip == 1)
                                this@LoginActivity.sendACTIONCancleBuyBroadCast()
                            // Finishes only on success. Otherwise the server's msg is shown and
                            // the user stays on this screen.
                            finish()
                        } else {
                            UtilCodeToastUtils.showShort(bean.msg.toString())
                        }

                    } else {
                        UtilCodeToastUtils.showShort(baseData.code.toString())
                    }
                }
            })
    }





    /**
     * 第三方登入
     */
    fun loginByOther(headImage: String?, nickname: String?, otherAccount: String?, otherType: Int) {
        // A null uid ends the flow here, hiding the overlay that umAuthListener.onStart showed.
        if (otherAccount == null) {
            findViewById<View>(R.id.login_loading).visibility = View.GONE
            UtilCodeToastUtils.showShort("登录失败")
            return
        }
        // Head image and nickname may be null and are passed on as they are. Only otherAccount has
        // been checked.
        val thirdLogin = RequestThirdLogin(headImage, nickname, otherAccount, otherType)
        logE(thirdLogin)
        val json = Gson().toJson(thirdLogin)
        HttpClient.postJson(
            "https://api.backend.example/sport-api/v2.3.0/user/loginByOther",
            json,
            object : ResultCallback<BaseData>() {

                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    // Hides the overlay on failure so the screen is usable again.
                    findViewById<View>(R.id.login_loading).visibility = View.GONE
                    UtilCodeToastUtils.showShort("登录失败")
                }

                override fun onSuccess(baseData: BaseData) {
                    // Hides the overlay on every server response, before the result is looked at.
                    findViewById<View>(R.id.login_loading).visibility = View.GONE
                    if (baseData.code == 200) {
                        val baseData1 = baseData.data as String
                        val bean = Gson().fromJson(baseData1, ResponseLoginAPBean::class.java)
                        if (bean.ok) {
                            val userToken = Gson().toJson(bean.data)
                            SPUtils.put(this@LoginActivity, "user", userToken)
                            SPUtils.put(
                                this@LoginActivity,
                                "userToken",
                                bean.data.token
                            )
                            SportsApplication.setAppForeground(true)
                            // Unlike phone login, this path also stores "isThird" as true and
                            // marks the app visible.
                            SPUtils.put(this@LoginActivity, "isThird", true)
                            SportsApplication.setAppVisible(true)
                            this@LoginActivity.sendLoginBroadCast()
                            this@LoginActivity.sendMyLiveBookFragmentBroadCast()
                            this@LoginActivity.sendLiveChatFragmentBroadCast()
                            if (bean.data.isVip == 1)
                                this@LoginActivity.sendACTIONCancleBuyBroadCast()
                            // isBindPhone reads the "user" entry written just above, so it has to
                            // come after those puts. Its request is asynchronous and finish() runs
                            // straight away, so any bind-phone screen is opened later, from its
                            // callback.
                            isBindPhone()
                            finish()
                        } else {
                            UtilCodeToastUtils.showShort(bean.msg.toString())
                        }

                    } else {
                        UtilCodeToastUtils.showShort(baseData.code.toString())
                    }
                }
            })
    }

    /**
     * 检测是否绑定手机
     */

    fun isBindPhone() {
        // Expects loginByOther to have stored "user" as the JSON of a UserBean. Only its id is
        // used.
        val user = SPUtils.get(this, "user", "").toString()
        val userId = Gson().fromJson(user, UserBean::class.java).id
        // Builds the bind-check request from the user id and a fixed second argument.
        val phoneBing = IsBingPhone(userId, "00")
        val json = Gson().toJson(phoneBing)
        HttpClient.postJson(
            "https://api.backend.example/sport-api/v2.3.0/us/bind/one",
            json,
            object : ResultCallback<BaseData>() {
                // A user is sent to BindingPhoneActivity only when the envelope code is 200, ok is
                // true and data is false. In this code a false data means no phone is bound.
                override fun onSuccess(baseData: BaseData) {
                    if (baseData.code == 200) {
                        val json = baseData.data as String
                        val bean = Gson().fromJson(json, ResponseBooleanDataBean::class.java)
                        if (bean.ok) {
                            if (!bean.data) {
                                startActivity(Intent(this@LoginActivity, BindingPhoneActivity::class.java))
                            }
                        } else {
                            // Shows the server's message when ok is false. A non-200 code is
                            // ignored without any message.
                            ToastUtils.showToast(this@LoginActivity, bean.msg)
                        }
                    }
                }

                // Request failures are ignored, so login still counts as done even when the bind
                // check fails.
                override fun onError(request: Request, e: Exception) {

                }
            })
    }

}
