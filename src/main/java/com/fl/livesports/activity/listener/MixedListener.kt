/*
 * Listener contract pairing a flag-with-count callback and a count-only callback.
 */
package com.fl.livesports.activity.listener

interface MixedListener {
    fun onFlagged(flag: Boolean, count: Int)
    fun onCount(count: Int)
}
