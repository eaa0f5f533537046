/*
 * The tip view is found lazily on the first setData, after init has set the layout; touching
 * outside the dialog closes it.
 */
package com.fl.livesports.view

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.fl.livesports.R

// 抽奖结果弹框: shows the prize text
class DialogGiftDialog(activity: Activity) : Dialog(activity) {
    private val tip by lazy { findViewById<TextView>(R.id.dialogGiftTip) }

    init {
        setContentView(R.layout.dialog_gift)
        setCanceledOnTouchOutside(true)
    }

    fun setData(text: String) {
        tip.text = text
    }
}
