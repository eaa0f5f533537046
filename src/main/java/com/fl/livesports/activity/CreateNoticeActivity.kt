/*
 * Publishes a club notice. commit() requires a title and sends the clubId extra, the stored user's
 * id, the title and the content as a CreateNotice body. It finishes only when the HTTP code is 200
 * and the reply's ok flag is true.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CreateNotice
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import okhttp3.Request

//发布俱乐部公告 (extra clubId): 标题和内容
class CreateNoticeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notice)
        findViewById<android.view.View>(R.id.createNoticeBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.createNoticeCommit).setOnClickListener { commit() }
    }

    private fun commit() {
        val title = findViewById<EditText>(R.id.createNoticeTitle).text.toString().trim()
        // Only the trimmed title is checked; the content may be empty and is sent untrimmed.
        if (title == "") {
            ToastUtils.showToast(this, "请填写公告标题")
            return
        }
        val user = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)
        // clubId is read from the intent at commit time, and the screen does not check it before
        // sending.
        val json = Gson().toJson(CreateNotice(intent.getStringExtra("clubId"), user?.id, title,
            findViewById<EditText>(R.id.createNoticeContent).text.toString()))
        HttpClient.postJson("https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/notice", json, object : ResultCallback<BaseData>() {
            // A transport error only shows a toast and leaves the form as typed, so the user can
            // tap again.
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@CreateNoticeActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                // The reply data is parsed into ResponseDataBean before the code check, so its msg
                // is used for the failure toast, with "发布失败" as the fallback.
                val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (response.code == 200 && bean != null && bean.ok) {
                    ToastUtils.showToast(this@CreateNoticeActivity, "发布成功")
                    finish()
                } else {
                    ToastUtils.showToast(this@CreateNoticeActivity, bean?.msg ?: "发布失败")
                }
            }
        })
    }
}
