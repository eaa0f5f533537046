/*
 * Handles a make-reservation reply, mirroring the cancel case. A 200 code with an ok nested result
 * sets the bound LiveBean's isReserve to true and shows the yiyuyue icon. Anything else is
 * reported by toast.
 */
package com.fl.livesports.fragment

import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class ReserveCallback(private val bean: LiveBean, private val view: ImageView) : ResultCallback<BaseData>() {
    override fun onError(request: Request, exception: Exception) {
        logE(exception)
        // A failure text is shown when the request does not complete.
        ToastUtils.showShort("预约失败")
    }

    override fun onSuccess(response: BaseData) {
        logE(response.data)
        if (response.code == 200) {
            // As in the cancel case, the data string is parsed a second time, and only its ok flag
            // marks success.
            val result = response.data as String
            val data = Gson().fromJson(result, ResponseDataBean::class.java)
            if (data.ok) {
                bean.isReserve = true
                view.setImageResource(R.mipmap.yiyuyue)
            } else {
                ToastUtils.showShort(data.msg.toString())
            }
        } else {
            // The toast shows only the numeric code.
            ToastUtils.showShort(response.code.toString())
        }
    }
}
