/*
 * Edits the text the user typed into one profile field and saves it to the server. The save button
 * stays grey and disabled until the input is non-empty. `updateUserInfo` posts an
 * `UpdateNewsUserInfo` built from the stored user. On a successful reply it writes the text into
 * the stored user's `synopsis`, notifies the static listener and closes the screen.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.listener.StringValueListener
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UpdateNewsUserInfo
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import okhttp3.Request

class PersonalProfileActivity : AppCompatActivity() {

    /**
     * The listener lives in the companion object, so it is shared across instances and outlives
     * this activity; it stays null until `registerNickNameRefresh` is called.
     */
    companion object {
        var nickNameRefresh: StringValueListener? = null

        fun registerNickNameRefresh(nickNameRefresh: StringValueListener) {
            this.nickNameRefresh = nickNameRefresh
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_profile)
        findViewById<ImageView>(R.id.nav_back).setOnClickListener {
            finish()
        }

        // Starts disabled and grey, because the input is empty when the screen opens.
        findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_999999))
        findViewById<TextView>(R.id.save).isEnabled = false
        findViewById<TextInputEditText>(R.id.change_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Re-checks the full text after each edit and switches the button between blue and
            // enabled, and grey and disabled.
            override fun afterTextChanged(editable: Editable?) {
                if (findViewById<TextInputEditText>(R.id.change_et).text.toString().length > 0) {
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_0070f5))
                    findViewById<TextView>(R.id.save).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.save).setTextColor(resources.getColor(R.color.color_999999))
                    findViewById<TextView>(R.id.save).isEnabled = false
                }
            }
        })

        findViewById<TextView>(R.id.save).setOnClickListener {
            // A second emptiness check at click time shows a prompt toast instead of sending an
            // empty value.
            if (findViewById<TextInputEditText>(R.id.change_et).text.toString() != "") {
                updateUserInfo(findViewById<TextInputEditText>(R.id.change_et).text.toString())
            } else {
                ToastUtils.showShort("请输入个人简介")
            }


        }
    }


    /**
     * Despite the parameter name, the value is sent in the nickname slot of the request and then
     * saved locally as `synopsis`.
     */
    fun updateUserInfo(nickName: String) {
        val spUser = SPUtils.get(this, "user", "").toString()
        val userBean = Gson().fromJson(spUser, UserBean::class.java)
        // Id and gender come from the stored user; the empty string and 7 are passed unchanged.
        val updateNewsUserInfo = UpdateNewsUserInfo(userBean.id, "", userBean.userInfoDto.gender, nickName, 7)
        val json = Gson().toJson(updateNewsUserInfo)
        HttpClient.post("https://api.liveapp.example/sport-api/v2.3.0/user/updateUserInfo",
            json, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    e.logE()
                    ToastUtils.showShort("更新失败")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        // `as String` throws if `data` is not a string, so the server must return
                        // the payload as a JSON string.
                        val dataBean =
                            Gson().fromJson(
                                response.data as String,
                                ResponseDataBean::class.java
                            )
                        if (dataBean.ok) {
                            // Reads the stored user again so the change is merged into the current
                            // saved copy; only `synopsis` changes.
                            val spUser = SPUtils.get(this@PersonalProfileActivity, "user", "")
                            val __userBean = Gson().fromJson(spUser as String, UserBean::class.java)
                            __userBean.userInfoDto.synopsis = nickName
                            SPUtils.put(
                                this@PersonalProfileActivity,
                                "user",
                                Gson().toJson(__userBean)
                            )
                            // Listeners are told before `finish()`, so a calling screen can show
                            // the new text when it comes back.
                            nickNameRefresh?.onValueChanged(nickName)
                            finish()

                        } else {
                            // The server answered 200 but `ok` was false, so its message is shown
                            // and the screen stays open.
                            ToastUtils.showShort(dataBean.msg.toString())
                        }
                    } else {
                        // Any non-200 code is shown as a bare number.
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            })
    }

}
