/*
 * Lets the stored user send a written application for a role on a plate. onCreate reads plateId,
 * plateName and identity from the intent and picks the title texts by identity. It then wires the
 * submit button, which calls ApplyI only when the input is not empty. ApplyI builds an
 * ApplyIdentity from the saved user and the typed text and posts it as JSON. It closes the screen
 * only when the server's reply has ok set.
 */
package com.fl.livesports.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.ApplyIdentity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.SuccessApply
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_apply_penis.*
import okhttp3.Request

class ApplyPenisActivity : AppCompatActivity() {

    private lateinit var plateId: String
    private lateinit var identity: String
    private lateinit var plateName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_penis)

        plateId = intent.getStringExtra("plateId").toString()
        plateName = intent.getStringExtra("plateName").toString()
        identity = intent.getStringExtra("identity").toString()
        // "01" applies for the deputy moderator role, anything else for moderator
        if (identity == "01") {
            applyPageTitle.text = "申请副版主"
            applyTitle.text = "您正在申请成为【$plateName】话题的副版主"
        } else {
            applyPageTitle.text = "申请版主"
            applyTitle.text = "您正在申请成为【$plateName】话题的版主"
        }

        applyImageBack.setOnClickListener {
            this.finish()
        }

        applyPenis.setOnClickListener {
            // Only an exactly empty string is rejected, so input made only of spaces still goes
            // through.
            if (inputPenisSync.text.toString() != "") {
                ApplyI()
            } else {
                ToastUtils.showShort("请填写申请内容")
            }
        }

    }

    fun ApplyI() {
        // Reads the user saved as JSON under the "user" key and parses it to get the id.
        val userStr = SPUtils.get(this, "user", "").toString()
        val gson = com.google.gson.Gson()
        val thisUser = gson.fromJson(userStr, UserBean::class.java)
        val userId = thisUser.id
        // The same user id fills both the second and third constructor arguments, and identity is
        // passed through unchanged from the intent.
        val applyIdentity = ApplyIdentity(plateId.toString(), userId, userId, inputPenisSync.text.toString(), identity.toString())

        val gson1 = Gson()
        val applyJson = gson1.toJson(applyIdentity)

        HttpClient.postJson("https://api.service.example/sport-api/v2.3.0/co/post/identity",
            applyJson,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val gson = Gson()
                        // The payload string is parsed again as SuccessApply, whose ok flag
                        // decides the outcome.
                        val replyInfo = gson.fromJson(response.data.toString(), SuccessApply::class.java)
                        if (replyInfo.ok) {
                            ToastUtils.showShort("申请成功，请等待官方审核")
                            this@ApplyPenisActivity.finish()
                        } else {
                            // The server's rejection message is shown and the screen stays open,
                            // so the user can edit the text and submit again.
                            ToastUtils.showShort(replyInfo.msg)
                        }
                    } else {
                        // A non-200 code gets the same message as a network error.
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
    }

}
