/*
 * Application entry point. It stores itself as a global context, then starts SonicEngine,
 * AdManager and push setup in onCreate. Its companion keeps process-wide login flags in memory
 * only, so both flags start false again in a new process, whatever SPUtils holds.
 */
package com.fl.livesports

import android.app.Application
import android.content.Context
import com.fl.livesports.jpush.initJPush
import com.fl.livesports.sonic.SonicRuntimeImpl
import com.fl.livesports.utils.AdManager
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine

/**
 * 应用: 持有登录状态 (登录后 setAppForeground(true), 退出 setAppForeground(false); 用户与 token 存于 SPUtils 的 user / userToken)
 */
class SportsApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        SonicEngine.createInstance(SonicRuntimeImpl(this), SonicConfig.Builder().build())
        AdManager.init(this)
        initJPush()
    }

    companion object {
        @JvmStatic
        var context: Context? = null
        private var login = false
        private var third = false

        //是否已登录
        @JvmStatic
        fun isLogin(): Boolean = login

        //登录状态
        @JvmStatic
        fun setAppForeground(login: Boolean) {
            this.login = login
        }

        //是否第三方登录
        @JvmStatic
        fun setAppVisible(third: Boolean) {
            this.third = third
        }
    }
}
