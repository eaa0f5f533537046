/*
 * Lets the signed-in user set a new password. Save stays greyed and disabled until both fields
 * hold text. A click then checks that the trimmed entries are non-empty and equal before calling
 * updateUserInfo. That method hashes the password and posts it with the uid taken from the user
 * JSON stored under "user" in SPUtils. On a successful reply the stored user is rewritten with
 * haspwd set to true, the static pswRefresh listener receives true, and the screen closes.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.listener.BooleanListener
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.RequestUpdataUserBean
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.HashUtils
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson

import okhttp3.Request

class SetPswActivity : BaseAppActivity() {


    companion object {
        /**
         * Lives in the companion object so a caller can register it before this activity exists.
         * Each bindPswRefresh call replaces the previous listener, and while it is null the
         * success path notifies nobody.
         */
        var pswRefresh: BooleanListener? = null

        fun bindPswRefresh(listener: BooleanListener) {
            pswRefresh = listener
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.nav_back).setOnClickListener {
            finish()
        }
        // Save starts disabled, and the two watchers below are the only code that re-enables it.
        findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_999999))
        findViewById<TextView>(R.id.save).isEnabled = false
        findViewById<EditText>(R.id.new_psw).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Both watchers run the same check on both fields, so editing either one updates the
            // button. The check uses untrimmed text, so "  " enables Save; the click handler then
            // trims it to "" and shows the empty-password toast.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.new_psw).text.toString()
                        .isNotEmpty() && findViewById<EditText>(R.id.confirm_psw).text.toString()
                        .isNotEmpty()
                ) {
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_0070f5))
                    findViewById<TextView>(R.id.save).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_999999))
                    findViewById<TextView>(R.id.save).isEnabled = false
                }
            }
        })
        findViewById<EditText>(R.id.confirm_psw).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.new_psw).text.toString()
                        .isNotEmpty() && findViewById<EditText>(R.id.confirm_psw).text.toString()
                        .isNotEmpty()
                ) {
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_0070f5))
                    findViewById<TextView>(R.id.save).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_999999))
                    findViewById<TextView>(R.id.save).isEnabled = false
                }
            }
        })
        findViewById<TextView>(R.id.save).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                // Both values are trimmed before comparing, so "abc " and "abc" match and "abc" is
                // what gets hashed.
                val newPsw = findViewById<EditText>(R.id.new_psw).text.toString().trim()
                val confirmPsw = findViewById<EditText>(R.id.confirm_psw).text.toString().trim()
                if (newPsw != "") {
                    if (newPsw == confirmPsw) {
                        updateUserInfo(newPsw)
                    } else {
                        ToastUtils.showShort("两次输入的密码不一致")
                    }
                } else {
                    ToastUtils.showShort("请输入新密码")
                }
            }
        }
    }

    fun updateUserInfo(newPsw: String) {
        // When offline nothing is hashed or sent; the user only sees the toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort("网络不给力")
            return
        }
        // Requires a user JSON saved under "user"; the id sent as uid comes from it.
        val userStr = SPUtils.get(this, "user", "").toString()
        val userBean = Gson().fromJson<UserBean>(userStr, UserBean::class.java)
        // Only newPassword, uid and from carry values, and every other field goes out as an empty
        // string. The password is hashed with HashUtils before sending, and !! throws if the hash
        // comes back null.
        val bean = RequestUpdataUserBean(
            trueName = "",
            email = "",
            phone = "",
            avatar = "",
            description = "",
            newPassword = HashUtils.hash(newPsw)!!,
            authcode = "",
            uid = userBean.id,
            from = 6
        )
        val body = Gson().toJson(bean)
        // The reply is checked in two layers: BaseData.code must be 200, and then its data string
        // is parsed again as ResponseDataBean, whose ok flag decides success.
        HttpClient.post(
            "https://api.livesports.example/sport-api/v2.3.0/user/updateUserInfo",
            body,
            object : ResultCallback<BaseData>() {
                // A failed request only logs and shows a toast; the fields and the enabled Save
                // button stay as they are, so the user can tap again.
                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    ToastUtils.showShort("密码设置失败")
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    // Any other code falls through with no toast and no change.
                    if (response.code == 200) {
                        val data = response.data as String
                        val result =
                            Gson().fromJson(data, ResponseDataBean::class.java)
                        if (result.ok) {
                            ToastUtils.showShort("密码设置成功")
                            // The stored user is read again here and saved back with haspwd =
                            // true, so the stored copy records that a password now exists.
                            val str = SPUtils.get(this@SetPswActivity, "user", "")
                            val userBean =
                                Gson().fromJson<UserBean>(
                                    (str as String),
                                    UserBean::class.java
                                )
                            userBean.haspwd = true
                            val userStr = Gson().toJson(userBean)
                            SPUtils.put(
                                this@SetPswActivity,
                                "user",
                                userStr
                            )
                            // The listener is notified before finish(); the safe call skips this
                            // when no listener was bound.
                            pswRefresh?.onChecked(true)
                            finish()
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView looks up every view by id, so it must run after setContentView.
        setContentView(R.layout.set_psw_layout)
        findViewById<TextView>(R.id.top_title).text = "设置密码";
        initView()
    }
}
