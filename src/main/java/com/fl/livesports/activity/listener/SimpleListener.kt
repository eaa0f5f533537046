/*
 * Callback contract with a single no-argument completion method, onDone.
 */
package com.fl.livesports.activity.listener

interface SimpleListener {
    fun onDone()
}
