/*
 * Listener contract with separate start and stop callbacks, each taking a position.
 */
package com.fl.livesports.activity.listener

interface IntPairListener {
    fun onStart(position: Int)
    fun onStop(position: Int)
}
