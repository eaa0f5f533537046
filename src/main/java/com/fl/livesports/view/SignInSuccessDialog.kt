package com.fl.livesports.view

import android.app.Activity
import android.app.Dialog
import android.widget.TextView

// 签到成功弹窗: today's points and tomorrow's
class SignInSuccessDialog(activity: Activity) : Dialog(activity) {
    private val tip = TextView(activity).apply { setPadding(40, 40, 40, 40); textSize = 16f }

    init {
        setContentView(tip)
        setCanceledOnTouchOutside(true)
    }

    fun setData(integral: Int?, tomorrowIntegral: Int?) {
        tip.text = "签到成功 +${integral}积分\n明日签到可得${tomorrowIntegral}积分"
    }
}
