/*
 * Callback contract with one no-argument hook that signals completed work.
 */
package com.fl.livesports.fragment.callback

interface CompleteCallback {
    fun onComplete()
}
