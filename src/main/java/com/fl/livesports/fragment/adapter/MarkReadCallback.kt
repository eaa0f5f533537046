/*
 * Handles the reply to a mark-as-read request for one message. On a 200 response it parses the
 * data string as a ReadSuccess. If ok is set, it flags the bean as read and hides the supplied
 * ImageView. Otherwise it toasts the server message or the response code, and a network failure is
 * logged and toasted.
 */
package com.fl.livesports.fragment.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.Message
import com.fl.livesports.model.ReadSuccess
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class MarkReadCallback(private val bean: Message.DataBean, private val view:ImageView):
    ResultCallback<BaseData>() {

    override fun onError(request: Request, exception: Exception) {
        exception.logE()
        ToastUtils.showShort("网络不给力")
    }

    override fun onSuccess(response: BaseData) {
        response.data.logE()
        if (response.code == 200) {
            // The payload comes back as a JSON string inside BaseData, so Gson decodes it a second
            // time into ReadSuccess.
            val readSuccess = Gson().fromJson(response.data as String, ReadSuccess::class.java)
            if (readSuccess.ok) {
                bean.read = true
                view.visibility = View.GONE
            } else {
                ToastUtils.showShort(readSuccess.msg.toString())
            }
        } else {
            ToastUtils.showShort(response.code.toString())
        }
    }


}
