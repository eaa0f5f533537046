/*
 * Confirm only calls the listener; the dialog stays open unless the listener dismisses it.
 */
package com.fl.livesports.view

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import com.fl.livesports.R

// 新人礼包弹框: a confirm button that claims the gift
class BigIntegralGIftDialog(activity: Activity) : Dialog(activity) {
    interface OnConfirmListener {
        fun onConfirm()
    }

    private var listener: OnConfirmListener? = null
    fun setOnConfirmListener(l: OnConfirmListener) { listener = l }

    init {
        setContentView(R.layout.dialog_big_integral_gift)
        // The listener is read at click time, so it may be set after construction.
        findViewById<Button>(R.id.bigGiftConfirm).setOnClickListener { listener?.onConfirm() }
    }
}
