/*
 * Callback contract with a single no-argument method, onAction.
 */
package com.fl.livesports.activity.listener

interface ActionCallback {
    fun onAction()
}
