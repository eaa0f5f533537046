/*
 * Submits a coach profile. commit() requires a name and pairs it with the stored user's id and the
 * synopsis in a CreateCoach body. It posts that body and finishes only when the HTTP code is 200
 * and the parsed reply's ok flag is true.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CreateCoach
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import okhttp3.Request

//创建教练资料: 姓名和简介, 提交成功后关闭 (FindCoachActivity 的提交按钮, 需登录)
class CreateCoachActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_coach)
        findViewById<android.view.View>(R.id.createCoachBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.createCoachCommit).setOnClickListener { commit() }
    }

    private fun commit() {
        val name = findViewById<EditText>(R.id.createCoachName).text.toString().trim()
        // The name is trimmed first, so input of only spaces counts as empty.
        if (name == "") {
            ToastUtils.showToast(this, "请填写教练姓名")
            return
        }
        val user = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)
        // The synopsis is sent untrimmed and may be empty.
        val json = Gson().toJson(CreateCoach(user?.id, name, findViewById<EditText>(R.id.createCoachSynopsis).text.toString()))
        HttpClient.postJson("https://api.coaching.example/sport-api/v2.3.0/independent/coach", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@CreateCoachActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                // data is parsed before the code is checked, so the msg of a failing reply can
                // still be shown.
                val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (response.code == 200 && bean != null && bean.ok) {
                    ToastUtils.showToast(this@CreateCoachActivity, "提交成功")
                    finish()
                } else {
                    // When there is no msg, for example on a non-200 code whose data carries none,
                    // the fallback "提交失败" is shown.
                    ToastUtils.showToast(this@CreateCoachActivity, bean?.msg ?: "提交失败")
                }
            }
        })
    }
}
