/*
 * Touch listener that consumes every event, so none reaches the view's own handling.
 */
package com.fl.livesports.activity

import android.view.MotionEvent
import android.view.View

object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
