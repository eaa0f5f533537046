/*
 * Lets a signed-in user change their password. Three input fields gate a save button, the save
 * handler validates the trimmed inputs, and updateUserInfo sends the hashed old and new passwords
 * to the server. Each of the three text watchers re-runs the same emptiness check on all three
 * fields. As a result, save is enabled and blue only while every field holds at least one
 * character, and it greys out again when any field is cleared. The user id comes from a JSON user
 * record kept in shared preferences, and a reply reporting success closes the screen.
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
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

import okhttp3.Request

class ChangePswActivity : BaseAppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_psw_layout)
        findViewById<TextView>(R.id.top_title).text = "修改密码"
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.nav_back).setOnClickListener {
            finish()
        }
        // Save starts disabled and grey because all three fields are empty when the layout is
        // inflated; the watchers below change this only once text is edited.
        findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_999999))
        findViewById<TextView>(R.id.save).setEnabled(false)
        findViewById<TextInputEditText>(R.id.old_psw).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Checks all three fields rather than just the one edited, so typing in any field
                // re-evaluates the whole form; e.g. with old and new filled but confirm empty,
                // save stays disabled.
                if(findViewById<TextInputEditText>(R.id.old_psw).text.toString().length==0 ||
                    findViewById<EditText>(R.id.new_psw).text.toString().length==0 ||
                    findViewById<EditText>(R.id.confirm_psw).text.toString().length==0
                ){
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_999999))
                    findViewById<TextView>(R.id.save).setEnabled(false)
                }else{
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_0070f5))
                    findViewById<TextView>(R.id.save).setEnabled(true)
                }
            }

        })

        findViewById<EditText>(R.id.new_psw).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Same three-field check as the old-password watcher, so the button state does not
                // depend on which field was edited last.
                if(findViewById<TextInputEditText>(R.id.old_psw).text.toString().length==0 ||
                    findViewById<EditText>(R.id.new_psw).text.toString().length==0 ||
                    findViewById<EditText>(R.id.confirm_psw).text.toString().length==0
                ){
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_999999))
                    findViewById<TextView>(R.id.save).setEnabled(false)
                }else{
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_0070f5))
                    findViewById<TextView>(R.id.save).setEnabled(true)
                }
            }

        })
        findViewById<EditText>(R.id.confirm_psw).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Same three-field check again; the confirm field gets no extra rule here, and
                // whether it matches is tested only on save.
                if(findViewById<TextInputEditText>(R.id.old_psw).text.toString().length==0 ||
                    findViewById<EditText>(R.id.new_psw).text.toString().length==0 ||
                    findViewById<EditText>(R.id.confirm_psw).text.toString().length==0
                ){
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_999999))
                    findViewById<TextView>(R.id.save).setEnabled(false)
                }else{
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_0070f5))
                    findViewById<TextView>(R.id.save).setEnabled(true)
                }
            }

        })

        findViewById<TextView>(R.id.save).setOnClickListener {
            // Proceeds only when ClickThrottle.isOneSecondElapsed() returns true; otherwise the
            // tap does nothing.
            if(ClickThrottle.isOneSecondElapsed()){
                // Values are trimmed before testing, so a field holding only spaces enables the
                // button (the watchers test untrimmed length) but is then rejected here as empty.
                val newPsw = findViewById<EditText>(R.id.new_psw).text.toString().trim()
                val confirmPsw = findViewById<EditText>(R.id.confirm_psw).text.toString().trim()
                val oldPsw = findViewById<TextInputEditText>(R.id.old_psw).text.toString().trim()
                // Checks run in order: old present, new present, then new equals confirm. Only the
                // first failing one shows a toast; e.g. an empty old password plus a mismatched
                // new one reports only the missing old password.
                if(oldPsw != ""){
                    if(newPsw!=""){
                        if(newPsw== confirmPsw){
                            updateUserInfo(newPsw,  oldPsw)
                        }else{
                            ToastUtils.showShort("两次输入的密码不一致")

                        }
                    }else{
                        ToastUtils.showShort("请输入新密码")
                    }
                }else{
                    ToastUtils.showShort("请输入旧密码")
                }

            }

        }


    }

    /*
                * 更新用户信息
                * */
    fun updateUserInfo(
        newPsw:String,
        old: String
    ){
        // Returns before reading preferences or hashing when there is no network, so nothing is
        // sent and the screen stays open.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort("网络不给力")
            return
        }

        // The stored user record supplies the id sent with the request, so it must already be
        // saved under "user" before a save is attempted.
        var userJson = SPUtils.get(this,"user", "").toString()
        val gson = Gson()
        val user: UserBean = gson.fromJson(userJson, UserBean::class.java)

        // Only the two hashed passwords, the user id and the fixed 6 are filled in; the five
        // leading fields go out as empty strings. The !! asserts that HashUtils.hash returned
        // non-null and throws otherwise.
        val data = RequestUpdataUserBean(
            "",
            "",
            "",
            "",
            "",
            HashUtils.hash(newPsw)!!,
            HashUtils.hash(old)!!,
            user.id,
            6

        )
        val json = Gson().toJson(data)

        // Posts the JSON body through HttpClient; a failure is logged and shown as a toast, while
        // a reply is parsed below.
        HttpClient.post(
            "https://api.sportsapp.example/sport-api/v2.3.0/user/updateUserInfo",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    e.logE()
                    ToastUtils.showShort("密码修改失败")
                }

                override fun onSuccess(response: BaseData) {
                    response.data.logE()
                    // Only a 200 code is inspected further; other codes end here with no message.
                    // The data payload is itself a JSON string, so it is cast to String and parsed
                    // a second time into ResponseDataBean.
                    if (response.code == 200) {
                        val data = response.data as String

                        val gson = Gson()
                       val result: ResponseDataBean = gson.fromJson(data, ResponseDataBean::class.java)
                        // When ok is true, a success toast is shown and the activity finishes.
                        // Otherwise the server's msg is shown and the fields keep their text for
                        // another try.
                        if(result.ok){
                            ToastUtils.showShort("密码修改成功")
                            finish()
                        }else{
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }
            }
        )
    }
}
