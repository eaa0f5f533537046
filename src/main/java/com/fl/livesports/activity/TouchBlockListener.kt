/*
 * Consumes every touch event on its view by always returning true.
 */
package com.fl.livesports.activity

import android.view.MotionEvent
import android.view.View

class TouchBlockListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

}
