/*
 * Touch listener that consumes only move events and lets every other action pass on to the view.
 */
package com.fl.livesports.activity

import android.view.MotionEvent
import android.view.View

object MoveTouchListener : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return motionEvent.action == MotionEvent.ACTION_MOVE
    }
}
