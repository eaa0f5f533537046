/*
 * Implements IntBoolIntListener with a handler that ignores all three arguments.
 */
package com.fl.livesports.activity

import com.fl.livesports.activity.listener.IntBoolIntListener

class NoOpOptionListenerA : IntBoolIntListener {
    override fun onStateChanged(i: Int, b: Boolean, j: Int) {
        // nothing
    }
}
