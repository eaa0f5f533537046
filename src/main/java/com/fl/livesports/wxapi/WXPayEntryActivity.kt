/*
 * Started with WeChat's result intent, it passes that intent to the WeChat API, which calls
 * onResp. A payment response shows a toast and reports true or false to the static FlagListener;
 * on success, three broadcasts go out first. The activity finishes after any response.
 */
package com.fl.livesports.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.activity.listener.FlagListener
import com.fl.livesports.jpush.sendACTIONCancleBuyBroadCast
import com.fl.livesports.jpush.sendLiveCancleVipBroadCast
import com.fl.livesports.jpush.sendVIPPayFragmentBroadCast
import com.fl.livesports.utils.logE
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果页: 微信支付结束后由微信启动, 把结果交给 VIPListActivity 设的 FlagListener
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        /**
         * Static, so it outlives the activity that set it and stays until replaced; when it is
         * null, results are only toasted and broadcast.
         */
        private var flagListener: FlagListener? = null
        fun setFlagListener(listener: FlagListener) {
            flagListener = listener
        }
    }

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, null)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the intent just handled when the activity is reused.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    // errCode 0 成功, -2 用户取消, 其他失败
    override fun onResp(resp: BaseResp) {
        logE(resp.errCode)
        // Other response types skip the result handling but still reach finish.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                0 -> {
                    ToastUtils.showShort("支付成功")
                    // Broadcasts go out before the listener call, and even when no listener is
                    // set.
                    sendVIPPayFragmentBroadCast()
                    sendLiveCancleVipBroadCast()
                    sendACTIONCancleBuyBroadCast()
                    flagListener?.onFlag(true)
                }
                -2 -> {
                    ToastUtils.showShort("取消支付")
                    flagListener?.onFlag(false)
                }
                else -> {
                    ToastUtils.showShort("支付失败")
                    flagListener?.onFlag(false)
                }
            }
        }
        finish()
    }
}
