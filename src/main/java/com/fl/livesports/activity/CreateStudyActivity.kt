/*
 * Publishes a club training session. commit() requires a title and a time, and reads the title,
 * content, address and time fields through text(). It posts them with the clubId extra and the
 * stored user id as a CreateStudy body, and finishes only when the HTTP code is 200 and the
 * reply's ok flag is true.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CreateStudy
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import okhttp3.Request

//发布俱乐部训练 (extra clubId): 标题, 内容, 地点, 时间
class CreateStudyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_study)
        findViewById<android.view.View>(R.id.createStudyBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.createStudyCommit).setOnClickListener { commit() }
    }

    /**
     * Returns the trimmed text of the EditText with the given id, so a field holding only spaces
     * reads as empty.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun commit() {
        // Content and address are optional and may be sent as empty strings.
        if (text(R.id.createStudyTitle) == "" || text(R.id.createStudyTime) == "") {
            ToastUtils.showToast(this, "请填写训练标题和时间")
            return
        }
        val user = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)
        // The fields are read from the views again here, so the values sent are the ones present
        // when the button was tapped.
        val json = Gson().toJson(CreateStudy(intent.getStringExtra("clubId"), user?.id, text(R.id.createStudyTitle),
            text(R.id.createStudyContent), text(R.id.createStudyAddress), text(R.id.createStudyTime)))
        HttpClient.postJson("https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/train", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@CreateStudyActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (response.code == 200 && bean != null && bean.ok) {
                    ToastUtils.showToast(this@CreateStudyActivity, "发布成功")
                    finish()
                } else {
                    // The msg from the reply is shown, or "发布失败" when none was parsed.
                    ToastUtils.showToast(this@CreateStudyActivity, bean?.msg ?: "发布失败")
                }
            }
        })
    }
}
