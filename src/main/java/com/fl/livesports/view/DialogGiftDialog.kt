package com.fl.livesports.view

import android.app.Activity
import android.app.Dialog
import android.widget.TextView

// 抽奖结果弹框: shows the prize text
class DialogGiftDialog(activity: Activity) : Dialog(activity) {
    private val tip = TextView(activity).apply { setPadding(40, 40, 40, 40); textSize = 16f }

    init {
        setContentView(tip)
        setCanceledOnTouchOutside(true)
    }

    fun setData(text: String) {
        tip.text = text
    }
}
