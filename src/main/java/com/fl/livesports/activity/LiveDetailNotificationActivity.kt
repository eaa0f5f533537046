/*
 * Turns a live id into the detail screen. onCreate posts the id together with the user id, or an
 * empty user id when logged out. On an ok reply it starts LiveLiveDetailActivity with the room id,
 * the pull URL, the live record as JSON and its status. It sets no layout and finishes on every
 * path, whether the request fails, is rejected or succeeds.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.SportsApplication
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.RequestAddReserve
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Request

/**
 * 推送或 deep link 按 liveId 打开直播间: 先取直播详情, 再进 LiveLiveDetailActivity
 */
class LiveDetailNotificationActivity : BaseAppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing liveId is sent as an empty string.
        val liveId = intent.getStringExtra("liveId").orEmpty()
        val userId = if (SportsApplication.isLogin())
            Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java).id
        else ""
        // 请求体与预约相同: liveId + userId
        HttpClient.postJson("https://api.sports-app.example/sport-api/v2.3.0/live/selectLiveDetail",
            Gson().toJson(RequestAddReserve(liveId, userId)), object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    ToastUtils.showShort("网络不给力")
                    finish()
                }

                override fun onSuccess(response: BaseData) {
                    // The body is parsed only for code 200; otherwise result stays null and the
                    // toast shows the code, e.g. "500".
                    val result = if (response.code == 200) JsonParser.parseString(response.data as String).asJsonObject else null
                    if (result == null || !result.get("ok").asBoolean) {
                        ToastUtils.showShort(result?.get("msg")?.asString ?: "${response.code}")
                        finish()
                        return
                    }
                    val live = Gson().fromJson(result.get("data"), LiveBean::class.java)
                    startActivity(Intent(this@LiveDetailNotificationActivity, LiveLiveDetailActivity::class.java).apply {
                        putExtra("ROOM_ID", live.roomId)
                        // Only the first pull URL is passed; when there is none, toString turns
                        // the null into the text "null".
                        putExtra("liveUrl", live.pullUrl?.content?.firstOrNull()?.url.toString())
                        putExtra("liveBean", live.toJson())
                        // A missing status falls back to 0, which LiveLiveDetailActivity treats as
                        // not started.
                        putExtra("liveState", live.liveStatus?.value ?: 0)
                    })
                    finish()
                }
            })
    }
}
