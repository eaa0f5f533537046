/*
 * Callback contract with a single no-argument notification method, onNotify.
 */
package com.fl.livesports.activity.listener

interface NotifyListener {
    fun onNotify()
}
