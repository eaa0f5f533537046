/*
 * Listener contract that delivers one String event through onEvent.
 */
package com.fl.livesports.activity.listener

interface StringEventListener {
    fun onEvent(event: String)
}
