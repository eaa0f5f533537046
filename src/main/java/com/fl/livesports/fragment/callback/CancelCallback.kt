/*
 * Callback contract with one no-argument hook that signals cancellation.
 */
package com.fl.livesports.fragment.callback

interface CancelCallback {
    fun onCancel()
}
