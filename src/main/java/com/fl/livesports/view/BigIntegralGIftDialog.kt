package com.fl.livesports.view

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

// 新人礼包弹框: a confirm button that claims the gift
class BigIntegralGIftDialog(activity: Activity) : Dialog(activity) {
    interface OnConfirmListener {
        fun onConfirm()
    }

    private var listener: OnConfirmListener? = null
    fun setOnConfirmListener(l: OnConfirmListener) { listener = l }

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 40, 40, 40)
            addView(TextView(activity).apply { text = "新人礼包" })
            addView(Button(activity).apply { text = "立即领取"; setOnClickListener { listener?.onConfirm() } })
        })
    }
}
