/*
 * Callback contract with a single no-argument completion method, onComplete.
 */
package com.fl.livesports.activity.listener

interface VoidCallback {
    fun onComplete()
}
