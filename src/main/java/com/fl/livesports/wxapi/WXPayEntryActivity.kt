package com.fl.livesports.wxapi

import android.app.Activity
import android.os.Bundle
import com.fl.livesports.activity.listener.FlagListener

/**
 * 微信支付结果页: 微信回到这里, 结果 (errCode 0 为已支付) 报给发起支付的页面
 */
class WXPayEntryActivity : Activity() {
    companion object {
        private var flagListener: FlagListener? = null

        @JvmStatic
        fun setFlagListener(listener: FlagListener) {
            flagListener = listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flagListener?.onFlag(intent.getIntExtra("_wxapi_baseresp_errcode", -1) == 0)
        finish()
    }
}
