/*
 * Receives JPush's asynchronous alias-operation results, such as those from setJPushAlias's set,
 * delete and get calls, and only logs the reported alias.
 */
package com.fl.livesports.jpush

import android.content.Context
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.fl.livesports.utils.logE

/**
 * Desc: 极光推送消息接收器
 */
class PushMessageReceiver : JPushMessageReceiver() {

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage) {
        val alias = jPushMessage.alias
        logE(alias)
    }

}
