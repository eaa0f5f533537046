/*
 * Creates a sub-topic under an existing one. The commit handler checks the name and builds a JSON
 * map with the parent id, level, name, synopsis and the stored user's id. It posts that map and
 * closes the screen only when the server replies with ok true.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Request

/**
 * 创建子话题: extras plateId (上级话题) 与 level (新话题的层级), 名称与简介发到 co/circle/app.
 */
class CreateChildPlateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_child_plate)
        val plateId = intent.getStringExtra("plateId")
        // A missing level extra defaults to 1, and the value is sent unchanged as the new topic's
        // level.
        val level = intent.getIntExtra("level", 1)
        findViewById<View>(R.id.childPlateBack).setOnClickListener { finish() }
        findViewById<View>(R.id.childPlateCommit).setOnClickListener {
            val name = findViewById<EditText>(R.id.childPlateName).text.toString().trim()
            val synopsis = findViewById<EditText>(R.id.childPlateSynopsis).text.toString().trim()
            // Only the name is required; an empty synopsis is still sent, as an empty string.
            if (name.isEmpty()) {
                ToastUtils.showShort("请输入话题名称")
                return@setOnClickListener
            }
            // The user id comes from the user JSON saved in preferences under "user".
            val user = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)
            val json = Gson().toJson(mapOf("parentId" to plateId, "level" to level, "name" to name, "synopsis" to synopsis, "userId" to user.id))
            HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/co/circle/app", json, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    // A non-200 code shows the same network message as a transport error.
                    if (response.code != 200) {
                        ToastUtils.showShort("网络不给力")
                        return
                    }
                    val back = JsonParser.parseString(response.data.toString()).asJsonObject
                    // A reply with no ok member counts as failure, and the server's msg is shown,
                    // or "创建失败" when there is none.
                    if (back.get("ok")?.asBoolean == true) {
                        ToastUtils.showShort("创建成功")
                        finish()
                    } else {
                        ToastUtils.showShort(back.get("msg")?.asString ?: "创建失败")
                    }
                }
            })
        }
    }
}
