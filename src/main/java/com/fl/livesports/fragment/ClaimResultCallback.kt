/*
 * Handles the app config response. On code 200 it parses the response data as AppConfigSetting and
 * shows a long toast ending with its zixunWX value. Errors are only logged.
 */
package com.fl.livesports.fragment

import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.model.AppConfigSetting
import com.fl.livesports.model.BaseData
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class ClaimResultCallback : ResultCallback<BaseData>() {
    override fun onError(request: Request, exception: Exception) {
        logE(exception)
    }

    override fun onSuccess(response: BaseData) {
        if (response.code == 200) {
            ToastUtils.showLong(
                    "领取成功,请联系云帆客服微信" + Gson().fromJson(
                            response.data.toString(),
                            AppConfigSetting::class.java
                    ).zixunWX
            )
        }

    }
}
