/*
 * Defines the broadcast action strings, a JPush start-up hook, helpers that announce app events,
 * and the routine that keeps the JPush alias in step with the stored user. Each send helper fires
 * its action twice. The first copy is an explicit system broadcast addressed by component name to
 * the PushReceiver class. The second goes through LocalBroadcastManager, so receivers registered
 * inside this process hear it too. PushReceiver calls setJPushAlias when it handles the login
 * action and when JPush reports a registration id.
 */
package com.fl.livesports.jpush

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.jpush.android.api.JPushInterface
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson

/**
 * These strings double as the when-branch keys in PushReceiver, but only ACTION_LOGIN has a branch
 * there, so PushReceiver just logs the explicit copies of the other actions.
 */
const val ACTION_LOGIN = "com.fl.livesports.refresh.login"

const val ACTION_LIVE = "com.fl.livesports.refresh.live"

const val ACTION_LIVE_CHAT = "com.fl.livesports.refresh.live.chat"

const val ACTION_LIVE_CANCEL_VIP = "com.fl.livesports.refresh.live.cancelvip"

const val ACTION_COURSE_CANCEL_BUY = "com.fl.livesports.refresh.course.cancelbuy"

const val ACTION_APP_DOWNLOAD = "com.fl.livesports.refresh.app.download"

/**
 * This action is distinct from ACTION_COURSE_CANCEL_BUY, so a listener for one never receives the
 * other.
 */
const val ACTION_COURSE_CANCEL_ACTION_BUY =
    "com.fl.livesports.refresh.course.cancelactionbuy"

const val ACTION_COURSE_VIDEO_LIST = "com.fl.livesports.refresh.course.videolist"

const val ACTION_VIP_PAY = "com.fl.livesports.refresh.vip.pay"

/**
 *  初始化极光推送
 */
fun Application.initJPush() {
    // Debug mode is switched on before init, so JPush's own start-up is logged too.
    JPushInterface.setDebugMode(true)
    JPushInterface.init(this)
}

/**
 * 发送登陆相关推送广播
 */
fun Context.sendLoginBroadCast() {
    val intent = Intent(ACTION_LOGIN).apply {
        // Setting the component makes the intent explicit, so among system receivers only the
        // named class gets it, whatever intent filters other receivers declare.
        component = ComponentName(
            this@sendLoginBroadCast,
            "com.fl.livesports.jpush.PushReceiver"
        )
    }
    sendBroadcast(intent)
    // This is a fresh intent without a component, dispatched only inside this process to receivers
    // registered with LocalBroadcastManager.
    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(Intent(ACTION_LOGIN))
}

/**
 *  发布我的赛事预约广播
 */
fun Context.sendMyLiveBookFragmentBroadCast() {
    val intent = Intent(ACTION_LIVE).apply {
        component = ComponentName(
            this@sendMyLiveBookFragmentBroadCast,
            "com.fl.livesports.jpush.PushReceiver"
        )
    }
    sendBroadcast(intent)
    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(Intent(ACTION_LIVE))
}

/**
 *  发布赛事聊天数刷新广播
 */
fun Context.sendLiveChatFragmentBroadCast() {
    val intent = Intent(ACTION_LIVE_CHAT).apply {
        component = ComponentName(
            this@sendLiveChatFragmentBroadCast,
            "com.fl.livesports.jpush.PushReceiver"
        )
    }
    sendBroadcast(intent)
    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(Intent(ACTION_LIVE_CHAT))
}

/**
 *  发送取消直播VIP广播
 */
fun Context.sendLiveCancleVipBroadCast() {
    val intent = Intent(ACTION_LIVE_CANCEL_VIP).apply {
        component = ComponentName(
            this@sendLiveCancleVipBroadCast,
            "com.fl.livesports.jpush.PushReceiver"
        )
    }
    sendBroadcast(intent)
    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(Intent(ACTION_LIVE_CANCEL_VIP))
}

/**
 *  发送课程取消购买广播
 */
fun Context.sendCourseCancleBuyBroadCast() {
    val intent = Intent(ACTION_COURSE_CANCEL_BUY).apply {
        component = ComponentName(
            this@sendCourseCancleBuyBroadCast,
            "com.fl.livesports.jpush.PushReceiver"
        )
    }
    sendBroadcast(intent)
    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(Intent(ACTION_COURSE_CANCEL_BUY))
}

/**
 *  发送课程取消购买广播
 */
fun Context.sendACTIONCancleBuyBroadCast() {
    // It follows the same two-broadcast pattern as the other helpers, but with its own action
    // string.
    val intent = Intent(ACTION_COURSE_CANCEL_ACTION_BUY).apply {
        component = ComponentName(
            this@sendACTIONCancleBuyBroadCast,
            "com.fl.livesports.jpush.PushReceiver"
        )
    }
    sendBroadcast(intent)
    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(Intent(ACTION_COURSE_CANCEL_ACTION_BUY))
}

/**
 *  发送课程视频列表变化广播
 */
fun Context.sendCourseVideoListBroadCast() {
    val intent = Intent(ACTION_COURSE_VIDEO_LIST).apply {
        component = ComponentName(
            this@sendCourseVideoListBroadCast,
            "com.fl.livesports.jpush.PushReceiver"
        )
    }
    sendBroadcast(intent)
    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(Intent(ACTION_COURSE_VIDEO_LIST))
}


/**
 *  发送VIP支付广播
 */
fun Context.sendVIPPayFragmentBroadCast() {
    val intent = Intent(ACTION_VIP_PAY).apply {
        component = ComponentName(
            this@sendVIPPayFragmentBroadCast,
            "com.fl.livesports.jpush.PushReceiver"
        )
    }
    sendBroadcast(intent)
    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(Intent(ACTION_VIP_PAY))
}

/**
 *  设置极光推送的别名
 */
fun Context.setJPushAlias() {
    // This reads the saved user JSON, and with nothing saved control falls through to the
    // deleteAlias branch below.
    val user = SPUtils.get(this, "user", "").toString()
    if (user.length > 0) {
        val userBean = Gson().fromJson(user, UserBean::class.java)
        // The Elvis operator covers both a null bean from Gson and a bean with no id; for example,
        // a stored user with id "42" leads to setAlias with "42".
        var id = userBean?.id ?: ""
        if (id.length > 0) {
            // JPush echoes sequence number 1 back in the asynchronous result it delivers to
            // PushMessageReceiver.onAliasOperatorResult.
            JPushInterface.setAlias(this, 1, id)
        } else {
            // With no usable id, the alias is removed so the device no longer carries an earlier
            // user's alias.
            JPushInterface.deleteAlias(this, 1)
        }
    } else {
        JPushInterface.deleteAlias(this, 1)
    }
    // This call only queries the alias, and the value arrives later through JPush's alias callback
    // rather than as a return value.
    JPushInterface.getAlias(this, 1)
    logE("极光推送别名：${Unit}")
}
