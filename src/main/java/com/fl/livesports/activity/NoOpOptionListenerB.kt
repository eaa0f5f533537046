/*
 * Supplies an IntBoolIntListener whose state-change callback does nothing with its arguments.
 */
package com.fl.livesports.activity

import com.fl.livesports.activity.listener.IntBoolIntListener

class NoOpOptionListenerB : IntBoolIntListener {

    override fun onStateChanged(i: Int, b: Boolean, j: Int) {
        // nothing
    }
}
