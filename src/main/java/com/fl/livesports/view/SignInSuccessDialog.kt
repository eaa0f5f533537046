/*
 * Builds a two-line message from both counts; a null count prints as the text null.
 */
package com.fl.livesports.view

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.fl.livesports.R

// 签到成功弹窗: today's points and tomorrow's
class SignInSuccessDialog(activity: Activity) : Dialog(activity) {
    /**
     * Looked up lazily, after init has set the layout.
     */
    private val tip by lazy { findViewById<TextView>(R.id.signInSuccessTip) }

    init {
        setContentView(R.layout.dialog_sign_in_success)
        setCanceledOnTouchOutside(true)
    }

    fun setData(integral: Int?, tomorrowIntegral: Int?) {
        tip.text = "签到成功 +${integral}积分\n明日签到可得${tomorrowIntegral}积分"
    }
}
