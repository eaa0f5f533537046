/*
 * Listener contract that reports a single integer index through onIndexChanged.
 */
package com.fl.livesports.activity.listener

interface IntListener {
    fun onIndexChanged(index: Int)
}
