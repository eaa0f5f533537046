/*
 * Listener contract passing two integers around one Boolean, in that order.
 */
package com.fl.livesports.activity.listener

interface IntBoolIntListener {
    fun onStateChanged(first: Int, enabled: Boolean, second: Int)
}
