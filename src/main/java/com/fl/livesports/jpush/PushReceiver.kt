/*
 * Handles JPush system intents and the explicit broadcasts sent by the PushBroadcasts helpers. On
 * ACTION_LOGIN or a new JPush registration it refreshes the alias through setJPushAlias. On login
 * with a user signed in, it also posts the device registration id and user id to the server. When
 * a notification is tapped, it parses the JSON extra into PushStartType, picks a detail or
 * message-center screen from type and contentType, and starts that screen only if isAppRunning
 * finds a task of this package. Every branch runs inside one try block whose catch discards the
 * exception, so a bad payload simply ends handling.
 */
package com.fl.livesports.jpush

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.MessageCenterActivity
import com.fl.livesports.activity.PostDetailActivity
import com.fl.livesports.activity.PostVideoDetailActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.JiGuangRegiser
import com.fl.livesports.model.PushStartType
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class PushReceiver : BroadcastReceiver() {

    /**
     * This holds the message-center tab index passed as the "current" extra. Only the "02" branch
     * changes it, and an unmatched contentType leaves the previous value in place, which is 0 on a
     * new instance.
     */
    var current = 0

    override fun onReceive(context: Context, intent: Intent) {
        try {
            logE("Action：${intent.action}")
            // A broadcast whose action matches no branch, such as ACTION_LIVE from PushBroadcasts,
            // is only logged above.
            when (intent.action) {
                ACTION_LOGIN /* 更新极光别名并上报注册id */ -> {
                    // The alias is refreshed even when no one is logged in, which lets
                    // setJPushAlias delete it, while the server report below happens only for a
                    // logged-in user.
                    context.setJPushAlias()
                    if (SportsApplication.isLogin()) {
                        val user = SPUtils.get(context, "user", "").toString()
                        // A missing or unparsable stored user makes this line or the next one
                        // throw, and the outer catch absorbs the error, so the report is skipped.
                        val userBean = Gson().fromJson(user, UserBean::class.java)
                        val id = userBean.id
                        val jiGuanId = JPushInterface.getRegistrationID(context)
                        // The JiGuangRegiser built from the registration id and the user id is
                        // serialised as the JSON body of the POST.
                        val body = Gson().toJson(JiGuangRegiser(jiGuanId, id))
                        HttpClient.post(
                            "https://api.livesports.example/sport-api/v2.3.0/sys/push",
                            body,
                            PushRegisterCallback()
                        )
                    }
                }
                JPushInterface.ACTION_REGISTRATION_ID /* JPush用户注册 */ -> {
                    // When JPush reports a registration id, the alias is reapplied from the stored
                    // user.
                    context.setJPushAlias()
                    logE("激光推送注册id：" + (intent.extras?.getString(cn.jpush.android.api.JPushInterface.EXTRA_REGISTRATION_ID)
                        ?: ""))
                }
                JPushInterface.ACTION_NOTIFICATION_OPENED /* 点击推送消息*/ -> {
                    val jsonStr = intent.getStringExtra(JPushInterface.EXTRA_EXTRA)
                    // A tap without an extras payload starts nothing.
                    if (!jsonStr.isNullOrEmpty()) {
                        val noticeBean = Gson().fromJson(jsonStr, PushStartType::class.java)
                        // The type field selects the screen family: "00" for video or news detail,
                        // "01" for post detail and "02" for the message center, while any other
                        // type does nothing.
                        when (noticeBean.type) {
                            "00" -> // 点击跳转视频或资讯详情
                            {
                                // If no task of this app exists, the tap starts nothing here.
                                if (isAppRunning(context)) {
                                    // A contentType of "1" opens the video page and "0" opens the
                                    // web news page, both keyed by the "id" extra, while other
                                    // values open nothing.
                                    if (noticeBean.contentType == "1") {
                                        val intentVd = Intent(context, VideoDetailActivity::class.java).apply {
                                            // NEW_TASK is required because the receiver's Context
                                            // is not an Activity.
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            action = Intent.ACTION_VIEW
                                            putExtra("id", noticeBean.id)
                                        }
                                        context.startActivity(intentVd)
                                    } else if (noticeBean.contentType == "0") {
                                        val intentWd =
                                            Intent(context, WebNewsDetailActivity5::class.java).apply {
                                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                action = Intent.ACTION_VIEW
                                                putExtra("id", noticeBean.id)
                                            }
                                        context.startActivity(intentWd)
                                    }
                                }
                            }
                            "01" -> // 点击跳转帖子详情
                            {
                                if (isAppRunning(context)) {
                                    // Posts are keyed by the "postId" extra instead, with "1"
                                    // opening the video post page and "0" the plain post page.
                                    if (noticeBean.contentType == "1") {
                                        val intentPd2 = Intent(context, PostVideoDetailActivity::class.java).apply {
                                            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            action = Intent.ACTION_VIEW
                                        }
                                        context.startActivity(
                                            intentPd2.putExtra(
                                                "postId",
                                                noticeBean.id
                                            )
                                        )
                                    } else if (noticeBean.contentType == "0") {
                                        val intentPd = Intent(context, PostDetailActivity::class.java).apply {
                                            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            action = Intent.ACTION_VIEW
                                        }
                                        context.startActivity(
                                            intentPd.putExtra(
                                                "postId",
                                                noticeBean.id
                                            )
                                        )
                                    }
                                }
                            }
                            "02" -> // 点击跳转消息中心
                            {
                                // The contentType maps to a tab index: "01" to 0, "02" to 1, "03"
                                // to 2, "04" to 3 and "00" to 4, so for example "00" sends current
                                // 4.
                                when (noticeBean.contentType) {
                                    "01" -> {
                                        current = 0
                                    }
                                    "02" -> {
                                        current = 1
                                    }
                                    "03" -> {
                                        current = 2
                                    }
                                    "04" -> {
                                        current = 3
                                    }
                                    "00" -> {
                                        current = 4
                                    }
                                }
                                // The index is computed before the running check, but it is used
                                // only if the app has a task.
                                if (isAppRunning(context)) {
                                    val intentM =
                                        Intent(context, MessageCenterActivity::class.java).apply {
                                            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            action = Intent.ACTION_VIEW
                                            putExtra("current", current)
                                        }
                                    context.startActivity(intentM)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns true when any of up to 100 running tasks reported by ActivityManager has a base
     * activity from this package, and an empty or null list gives false.
     */
    fun isAppRunning( context : Context):Boolean{
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val infos = if (activityManager != null) activityManager.getRunningTasks(100) else null
        if (infos != null && !infos.isEmpty()) {
            for (info in infos) {
                if (info.baseActivity.packageName == context.packageName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * This is the callback for the registration POST, and both handlers are empty, so the outcome
     * is ignored whether the call succeeds or fails.
     */
    class PushRegisterCallback : ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {

        }

        override fun onSuccess(response: BaseData) {

        }

    }
}
